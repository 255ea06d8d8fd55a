/*
 * Deserialises sample platform-server JSON into the model classes with one shared Gson and checks
 * their getters against the fields they came from. Beyond plain mapping it covers ZenUserInfo's
 * Parcel round trip, the lookups OfflinePayGroup derives from its recom string and pay lists, the
 * nested SMS pay objects, and the two update reply types. JSON fields that are absent fall back to
 * Java defaults, as the empty PlatConfig shows.
 */
package com.lannoria.platform.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.Gson;
import com.lannoria.platform.model.init.CarrierInfo;
import com.lannoria.platform.model.init.PlatConfig;
import com.lannoria.platform.model.init.SDKSwitchInfo;
import com.lannoria.platform.model.init.WProxyAddress;
import com.lannoria.platform.model.pay.OfflinePayGroup;
import com.lannoria.platform.model.pay.SMSPayType;
import com.lannoria.platform.model.update.UpdateApk;
import com.lannoria.platform.model.update.UpdateGame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The platform server's replies are read with Gson under the JSON names below; the server
 * stand-in answers with the same names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformModelsTest {
    private final Gson mGson = new Gson();

    @Test
    public void loginUserSurvivesTheUserInfoExtra() {
        // The JSON carries more fields than the copy is checked for; username is parsed but not
        // asserted after the round trip.
        ZenUserInfo user = mGson.fromJson("{\"userId\":\"u1\",\"username\":\"n\",\"mobile\":\"138\","
                + "\"eKey\":\"k\",\"platCoin\":12.5,\"platType\":60,\"deviceToken\":\"t\"}", ZenUserInfo.class);

        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required; otherwise CREATOR would start reading at the end of
        // the written data.
        parcel.setDataPosition(0);
        ZenUserInfo copy = ZenUserInfo.CREATOR.createFromParcel(parcel);

        assertEquals("u1", copy.getUserId());
        assertEquals("138", copy.getMobile());
        assertEquals("k", copy.getEKey());
        assertEquals(12.5, copy.getPlatCoin(), 0);
        assertEquals(60, copy.getPlatType());
        assertEquals("t", copy.getDeviceToken());
    }

    @Test
    public void initReplyParts() {
        SDKSwitchInfo sdkSwitch = mGson.fromJson("{\"startCollect\":1,\"httpCollect\":1,\"needHttp\":true}",
                SDKSwitchInfo.class);
        assertEquals(1, sdkSwitch.getStartCollect());
        assertEquals(1, sdkSwitch.getHttpCollect());
        assertTrue(sdkSwitch.needHttp());
        assertTrue(mGson.fromJson("{\"drawerUnlocked\":true}", PlatConfig.class).isDrawerUnlocked());
        // An empty object leaves the boolean at its default, false.
        assertFalse(mGson.fromJson("{}", PlatConfig.class).isDrawerUnlocked());
        // mobile holds several codes separated by a comma, and the model keeps them as one string.
        CarrierInfo carrier = mGson.fromJson("{\"mobile\":\"46000,46002\",\"unicom\":\"46001\",\"telecom\":\"46003\"}",
                CarrierInfo.class);
        assertEquals("46000,46002", carrier.getMobile());
        assertEquals("46001", carrier.getUnicom());
        assertEquals("46003", carrier.getTelecom());
        WProxyAddress address = mGson.fromJson("{\"ip\":\"127.0.0.1\",\"port\":9000}", WProxyAddress.class);
        assertEquals("127.0.0.1", address.getIp());
        assertEquals(9000, address.getPort());
    }

    /**
     * ZGApp.setOfflinePayGroup builds the lookups LannoRiaPay reads; a bad recom entry is skipped.
     */
    @Test
    public void offlinePayGroupBuildsItsLookups() {
        OfflinePayGroup group = mGson.fromJson("{\"carrier\":\"MOBILE\",\"recom\":\"3, x,7\",\"payLists\":"
                + "[{\"payType\":3,\"payInfos\":[{\"so\":\"s1\",\"msg\":\"m1\",\"port\":\"1065\",\"money\":2.0}]}]}",
                OfflinePayGroup.class);
        // The lookups are built by explicit calls after parsing, and the assertions below read
        // what these calls produced.
        group.buildRecomList();
        group.buildPayListArray();

        assertEquals("MOBILE", group.getCarrier());
        // recom "3, x,7" yields [3, 7]: the entry " x" is not a number and is skipped, while 3 and
        // 7 are kept.
        assertEquals(Arrays.asList(3, 7), group.getRecomList());
        // getPayListArray is indexed by payType, so key 3 gives the parsed pay list. 7 is listed
        // in recom but has no entry in payLists, so it maps to null.
        assertEquals("s1", group.getPayListArray().get(3).getPayInfos().get(0).getSo());
        assertEquals(2.0, group.getPayListArray().get(3).getPayInfos().get(0).getMoney(), 0);
        assertNull(group.getPayListArray().get(7));
    }

    @Test
    public void smsPayType() {
        SMSPayType type = mGson.fromJson("{\"payType\":3,\"paymentId\":\"p1\",\"confirm\":true,\"payCancelPopUp\":true,"
                + "\"msg\":\"tip\",\"payJump\":{\"timeout\":30,\"tips\":\"t\",\"htmlTip\":\"PGI+\"},"
                + "\"payInfos\":[{\"so\":\"s1\",\"msg\":\"m1\",\"port\":\"1065\"}]}", SMSPayType.class);

        assertEquals(3, type.getPayType());
        assertEquals("p1", type.getPaymentId());
        assertTrue(type.isConfirm());
        assertTrue(type.isPayCancelPopUp());
        assertEquals("tip", type.getMsg());
        // payJump is a nested object; htmlTip is kept as the raw string, with no decoding.
        assertEquals(30, type.getPayJump().getTimeout());
        assertEquals("t", type.getPayJump().getTips());
        assertEquals("PGI+", type.getPayJump().getHtmlTip());
        assertEquals("1065", type.getPayInfos().get(0).getPort());
        assertEquals("m1", type.getPayInfos().get(0).getMsg());
    }

    @Test
    public void updateReplies() {
        // newestVer is a string in UpdateApk but an int in UpdateGame below, so the same JSON key
        // is read with different types.
        UpdateApk apk = mGson.fromJson("{\"ret\":2,\"auto\":1,\"newestVer\":\"3\",\"announce\":\"a\","
                + "\"newUrl\":\"http://h/d/\",\"url\":\"http://h/d/x.apk\",\"iconUrl\":\"http://h/i.png\"}", UpdateApk.class);
        assertEquals(2, apk.getRet());
        assertEquals(1, apk.getAuto());
        assertEquals("3", apk.getNewestVer());
        assertEquals("a", apk.getAnnounce());
        assertEquals("http://h/d/", apk.getNewUrl());
        assertEquals("http://h/d/x.apk", apk.getUrl());
        assertEquals("http://h/i.png", apk.getIconUrl());

        UpdateGame game = mGson.fromJson("{\"ret\":1,\"auto\":2,\"newestVer\":5,\"announce\":\"a\",\"isPatch\":1,"
                + "\"patchUrl\":\"http://h/p.patch\",\"allUrl\":\"http://h/g.zip\"}", UpdateGame.class);
        assertEquals(1, game.getRet());
        assertEquals(2, game.getAuto());
        assertEquals(5, game.getNewestVer());
        // isPatch is an int flag, 1 in this sample, and the reply carries both a patch URL and a
        // full archive URL.
        assertEquals(1, game.getIsPatch());
        assertEquals("http://h/p.patch", game.getPatchUrl());
        assertEquals("http://h/g.zip", game.getAllUrl());
    }
}
