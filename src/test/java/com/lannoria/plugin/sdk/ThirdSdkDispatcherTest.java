/*
 * Checks how ThirdSdkDispatcher and ThirdSdkReflect resolve SDK names through the map ZGInit
 * builds, then drives two adapters through init, login and pay. A single callback records only
 * error codes, in call order. setUp builds a fresh ZGApp, fills its SDK name map and pay types
 * from the application, and installs it on the ZGPlatform singleton before any dispatcher is made.
 */
package com.lannoria.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGInit;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * SDK names from build_sdk_name.properties reach their adapters through the dispatcher, and the
 * adapters answer through the 360 and China Mobile stand-ins (closed login, unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdSdkDispatcherTest {

    private final ArrayList<ZenErrorCode> mCodes = new ArrayList<>();
    /**
     * Codes pile up across every call in a test, so each asserted list follows the order of the
     * calls.
     */
    private final IPluginCallback mCallback = (code, data) -> mCodes.add(code);
    private Activity mActivity;

    @Before
    public void setUp() {
        ZGApp app = new ZGApp();
        // Fills the new app's SDK name adapter and pay types; setApp then makes this app the one
        // the platform holds.
        ZGInit.buildSDKNameAdapter(RuntimeEnvironment.getApplication(), app.getSDKNameAdapter(), app.getPayTypes());
        ZGPlatform.getInstance().setApp(app);
        mActivity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void namesReachTheirAdapters() {
        assertEquals(com.lannoria.qihoo.ThirdPartySdk.class, ThirdSdkReflect.getSDKClass("360_QIHOO"));
        assertEquals(com.lannoria.andgame.ThirdPartySdk.class, ThirdSdkReflect.getSDKClass("SMS_ANDGAME"));
        // Each name maps to a numeric type: 3 for SMS_ANDGAME and 9 for QIHOO. An unknown name
        // gives no class and type 0, not an exception.
        assertEquals(3, new ThirdSdkDispatcher("SMS_ANDGAME").getType());
        assertEquals(9, new ThirdSdkDispatcher("QIHOO").getType());
        assertNull(ThirdSdkReflect.getSDKClass("NO_SUCH_SDK"));
        assertEquals(0, new ThirdSdkDispatcher("NO_SUCH_SDK").getType());
    }

    @Test
    public void chinaMobileBillingIsInitialisedAndAnswersUnpaid() throws Exception {
        ThirdSdkDispatcher andgame = new ThirdSdkDispatcher("ANDGAME");
        andgame.init(mActivity, mCallback, null);
        andgame.pay(mActivity, mCallback, new JSONObject().put("payCode", "001"), "P0001", new ZenPayInfo());
        // init reports SUCCEED; the pay with payCode 001 then reports SDK_PAY_FAILURE.
        assertEquals(Arrays.asList(ZenErrorCode.SUCCEED, ZenErrorCode.SDK_PAY_FAILURE), mCodes);
    }

    @Test
    public void qihooClosedLoginAndPayReachTheCaller() throws Exception {
        ThirdSdkDispatcher qihoo = new ThirdSdkDispatcher("QIHOO");
        ZenPayInfo payInfo = new ZenPayInfo();
        payInfo.setPrice(6);
        payInfo.setGoodscount(1);
        qihoo.init(mActivity, mCallback, null);
        qihoo.login(mActivity, mCallback, null);
        qihoo.pay(mActivity, mCallback, new JSONObject().put("notifyUrl", "http://127.0.0.1/notify"), "P0002", payInfo);
        // The login closes without a user, giving LOGIN_CANCLE, yet the pay after it still reaches
        // the adapter and answers SDK_PAY_CANCEL.
        assertEquals(Arrays.asList(ZenErrorCode.SUCCEED, ZenErrorCode.LOGIN_CANCLE, ZenErrorCode.SDK_PAY_CANCEL), mCodes);
    }
}
