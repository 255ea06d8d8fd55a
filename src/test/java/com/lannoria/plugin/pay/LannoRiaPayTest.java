/*
 * Drives ZGPlatform.pay end to end under Robolectric after a real init and login, and checks what
 * the game's callback gets and what the client reports to the local PlatformServer. Each test
 * calls pay, which waits past the debounce and clears old results. It then steps the UI with
 * confirm or idle and collects the outcome with await, which runs the main looper until a callback
 * lands. report polls the server's notifyPayResult requests by arrival index. Every callback from
 * record writes to the shared mResults, so a test must await one result before starting the next
 * pay.
 */
package com.lannoria.plugin.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

import com.google.gson.Gson;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.R;
import com.lannoria.platform.ZGApp;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.define.ZenErrorCode;
import com.lannoria.platform.model.ZenPayInfo;
import com.lannoria.stub.PlatformServer;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The pay branches through ZGPlatform.pay after the app's start and login (mobile SIM): the
 * server stand-in picks the type (SMS up to 10 yuan, China Mobile billing up to 30, else 360) and
 * keeps the orders; the billing stand-ins answer unpaid unless a test says otherwise. The game's
 * own calls are in PayJNITest.
 */
@RunWith(RobolectricTestRunner.class)
public class LannoRiaPayTest {
    private ZGApp mApp;
    private PlatformServer mServer;
    private Activity mActivity;
    /**
     * Filled by every callback record hands out and cleared by pay and by await; tests read it
     * only through await, which returns the last entry.
     */
    private final List<String> mResults = new ArrayList<>();
    /**
     * The process-wide singleton, so the init and login done in setUp are still in place when each
     * test body runs.
     */
    private final ZGPlatform mPlatform = ZGPlatform.getInstance();

    @Before
    public void setUp() throws Exception {
        mApp = (ZGApp) RuntimeEnvironment.getApplication();
        // Started on the host named by the app's base info, so the client's requests land here;
        // tearDown stops it after each test.
        mServer = PlatformServer.start(mApp.getBaseInfo().getHost());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // A SIM operator and one active subscription with id 1: the SMS tests look up the
        // SmsManager for subscription 1 to find the message the pay sent.
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        shadowOf((SubscriptionManager) mApp.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo());
        // init must finish before login, so await runs the looper until its callback arrives; its
        // result is not checked.
        mPlatform.init(mActivity, true, record());
        await();
        // Queued before login so that the login answers with an access token; the assertion below
        // needs a result that starts with "ok".
        Matrix.answer(257, "{\"data\":{\"access_token\":\"token-pay\"}}");
        mPlatform.login(mActivity, record(), new JSONObject());
        assertTrue(await().startsWith("ok"));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void failedPayRetriesTheDefaultSdkOnce() throws Exception {
        // The Matrix and GameInterface answers are set before paying. Price 50 gives type 9 first,
        // the type the dispatcher test gives QIHOO, with payRet 1010. That pay is retried once as
        // type 3, SMS_ANDGAME's type, whose payRet is 1.
        Matrix.answer(1025, "{\"error_code\":1}");
        GameInterface.answer(1);
        pay("{goodsid:1,goodscount:1,price:50,goodsdesc:'5000金币'}", null);
        String result = await();
        // The game gets a single result: "ok" followed by the retry's paymentId, the second report
        // the server received.
        assertEquals("ok " + report(1, "paymentId"), result);
        assertEquals("9 1010 3 1", report(0, "payType") + " " + report(0, "payRet") + " "
                + report(1, "payType") + " " + report(1, "payRet"));
        // Running the looper longer shows that no second callback follows the retry.
        idle();
        assertTrue(mResults.isEmpty());
    }

    @Test
    public void smsPayGoesOutThroughTheFirstSim() throws Exception {
        // Price 6 falls in the SMS tier, so the pay waits on a confirm dialog before anything is
        // sent.
        pay("{goodsid:2,goodscount:1,price:6,goodsdesc:'600金币'}", null);
        confirm();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        assertEquals("1065800810", sms.getDestinationAddress());
        // Fires the sent PendingIntent with RESULT_OK, as the radio would; only then does the game
        // get its result, whose data is the SMS text minus its first two characters.
        sms.getSentIntent().send(Activity.RESULT_OK);
        assertEquals("ok " + sms.getText().substring(2), await());
        // Type 7 with payRet 1 is what the server received for this SMS pay.
        assertEquals("7 1", report(0, "payType") + " " + report(0, "payRet"));
    }

    @Test
    public void customPayUiShowsTheOrderAndTheGameCancels() throws Exception {
        final List<String> shown = new ArrayList<>();
        ICustomPayUI ui = new ICustomPayUI() {
            @Override
            public void onShow(String order, JSONObject extra) {
                shown.add(order + " " + extra.optString("payTypeName") + " " + extra.optString("recommendPay")
                        + " " + extra.optString("descr"));
            }
        };
        // With personalized set, onShow gets the order id and an extra JSON; idle gives the pay
        // time to reach it.
        pay("{goodsid:3,goodscount:1,price:20,goodsdesc:'2000金币',personalized:true}", ui);
        idle();
        // The game's cancel ends the pending pay, and the pay's callback gets PAY_CANCEL.
        mPlatform.payCustomCancel("");
        assertTrue(await().startsWith("error PAY_CANCEL"));
        // Price 20 lands in China Mobile billing's tier, so payTypeName is ANDGAME with 360_QIHOO
        // recommended, and the order shown is the paymentId the server got.
        assertEquals(report(0, "paymentId") + " ANDGAME 360_QIHOO 您将购买：2000金币，需支付20.0元", shown.get(0));
    }

    @Test
    public void platCoinsPayWhenTheyCoverThePrice() throws Exception {
        // 0.5 yuan is covered by platform coins, so confirming spends them; the result data is
        // null and 50 coins remain afterwards.
        pay("{goodsid:1,goodscount:1,price:0.5,goodsdesc:'50金币'}", null);
        confirm();
        assertEquals("ok null", await());
        assertEquals(50.0, mApp.getUserInfo().getPlatCoin(), 0);

        // 60 coins are more than the user has left: the server's type (SMS) asks instead.
        pay("{goodsid:1,goodscount:1,price:0.6,goodsdesc:'60金币'}", null);
        idle();
        // The dialog's message text must name SMS pay; the failure message prints the text
        // actually shown.
        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.contentPanel);
        assertTrue(message.getText().toString(), message.getText().toString().contains("短信支付"));
    }

    @Test
    public void offlinePayUsesTheSimGroupElseAnOfflineSdkId() throws Exception {
        // A market channel with no active network makes this pay offline; the channel's last seven
        // digits end the order id asserted at the bottom.
        mApp.getBaseInfo().setMarketChannel("0123456789");
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay("{goodsid:2,goodscount:1,price:6,itemtype:1,goodsdesc:'600金币'}", null);
        confirm();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        // Offline, the game's result data is the whole SMS text, unlike the online test, which
        // drops its first two characters.
        assertEquals("LR0600", sms.getText());
        sms.getSentIntent().send(Activity.RESULT_OK);
        assertEquals("ok LR0600", await());

        // No price tier for 7 yuan: China Mobile billing offline, its id fitted to 16 characters.
        final List<String> orders = new ArrayList<>();
        pay("{goodsid:7,goodscount:1,price:7,itemtype:1,goodsdesc:'700金币',personalized:true}", new ICustomPayUI() {
            @Override
            public void onShow(String order, JSONObject extra) {
                orders.add(order);
            }
        });
        idle();
        assertEquals("sc10010073456789", orders.get(0));
    }

    private void pay(String json, ICustomPayUI ui) throws InterruptedException {
        // Past LannoRiaPay's debounce of the game's taps (wall-clock time).
        Thread.sleep(1000);
        // Drops leftovers from earlier steps so that await sees only this pay's callbacks.
        mResults.clear();
        // Gson's fromJson reads leniently, so the unquoted keys and single-quoted strings in the
        // tests parse into ZenPayInfo.
        mPlatform.pay(mActivity, record(), new Gson().fromJson(json, ZenPayInfo.class), ui);
    }

    private void confirm() throws InterruptedException {
        // Runs the looper until the pay's dialog is shown, then clicks the view with id button0 in
        // the latest dialog.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.button0).performClick();
    }

    /**
     * A parameter of the index-th pay result the server got (the client sends it on its own).
     */
    private String report(int index, String key) throws InterruptedException {
        // Up to 300 polls 10 ms apart, about 3 seconds, because the report is sent off the test
        // thread; if it never arrives, get(index) throws.
        for (int i = 0; i < 300 && mServer.received("pay/mobile/pay/notifyPayResult").size() <= index; i++) {
            Thread.sleep(10);
        }
        return mServer.received("pay/mobile/pay/notifyPayResult").get(index).get(key);
    }

    private IPlatformCallback record() {
        return new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                mResults.add("ok " + data);
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                mResults.add("error " + code + " " + data);
            }
        };
    }

    private String await() throws InterruptedException {
        // Up to 300 rounds, each advancing the main looper's clock 100 ms and sleeping 10 ms of
        // wall-clock time for background threads; returns null on timeout.
        for (int i = 0; i < 300 && mResults.isEmpty(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Only the last result counts, and the list is emptied so the next await starts clean.
        String result = mResults.isEmpty() ? null : mResults.get(mResults.size() - 1);
        mResults.clear();
        return result;
    }

    private void idle() throws InterruptedException {
        // A fixed 50 rounds, 5 seconds of looper time, for steps that end in no callback to wait
        // on.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
