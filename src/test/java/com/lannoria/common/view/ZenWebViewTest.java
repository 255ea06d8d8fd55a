/*
 * Covers the game's web pages. Each test starts and logs in through GameStart, so the user id and
 * game id the pages carry in their query are set. Pages are opened through
 * LannoRiaPlatformJNI.action, as the game would. The page's bridge object is taken from
 * Robolectric's WebView shadow and called directly, as page script would. Answers to the page are
 * checked as the last URL the WebView loaded, in the form javascript:function(result,json).
 */
package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lannoria.basic.GameStart;
import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.PlatJNI;
import com.lannoria.platform.WebViewCallback;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.recorder.ThirdPartySdk;
import com.lannoria.ttgdy.qihoo.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's web pages, from the program's start: a page embedded over the game or in a dialog,
 * carrying the common query; the page reaches the game and the pay through the ZenBridge object
 * and gets its answers back as calls of its own function.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenWebViewTest {
    private GameStart mStart;

    @Before
    public void setUp() throws Exception {
        // The login is needed before any page: the common query carries the logged-in user's id.
        mStart = GameStart.start();
        mStart.login();
    }

    @After
    public void tearDown() {
        mStart.stop();
    }

    /**
     * The bridge is the object registered under ZenWebView.JS_NAME. The cast fails if anything
     * else is there.
     */
    private static ZenWebView.JsBridge bridge(WebView web) {
        return (ZenWebView.JsBridge) shadowOf(web).getJavascriptInterface(ZenWebView.JS_NAME);
    }

    /**
     * userId and gameId must match the platform's current values. The URL must end with the marker
     * of its kind of page: "&embedded=1" for a fit web, "&backFlag=1" for a web dialog.
     */
    private static void assertCommonQuery(String url, String last) {
        Uri uri = Uri.parse(url);
        assertEquals(ZGPlatform.getInstance().getApp().getUserInfo().getUserId(), uri.getQueryParameter("userId"));
        assertEquals(String.valueOf(ZGPlatform.getInstance().getApp().getBaseInfo().getGameId()), uri.getQueryParameter("gameId"));
        assertTrue(url, url.endsWith(last));
    }

    @Test
    public void fitWebShowsOverTheGameAndItsPageReachesTheGame() throws Exception {
        // The JSON gives the URL and the page's position and size in pixels.
        LannoRiaPlatformJNI.action(JNIDefine.SHOW_FIT_XY_WEB,
                "{\"url\":\"http://127.0.0.1:18630/web/shop\",\"x\":10,\"y\":20,\"width\":300,\"height\":200}");
        GameStart.idle();
        FrameLayout frame = (FrameLayout) mStart.activity().findViewById(R.id.content_frame);
        // The fit web's layout is added last to content_frame, so it is the last child.
        ViewGroup layout = (ViewGroup) frame.getChildAt(frame.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // x and y become the left and top margins: 10, 20, 300, 200.
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        // The WebView is the layout's second child, at index 1.
        ZenWebView web = (ZenWebView) layout.getChildAt(1);
        assertCommonQuery(shadowOf(web).getLastLoadedUrl(), "&embedded=1");

        // An event from the page with no callback reaches the game unchanged, as "onEvent id
        // json".
        bridge(web).onEvent(1201, "{\"rank\":3}", null);
        assertEquals("onEvent 1201 {\"rank\":3}", GameStart.await("onEvent 1201"));

        // Billing answers unpaid: the page's function hears the failure (0) with the pay's code.
        bridge(web).pay("{\"goodsid\":1,\"goodsname\":\"金币\",\"goodscount\":1,\"price\":100}", "onPay");
        String answer = "javascript:onPay(0,";
        // Polls up to 200 × 20 ms = 4 seconds, running the looper each time.
        for (int i = 0; i < 200 && !shadowOf(web).getLastLoadedUrl().startsWith(answer); i++) {
            GameStart.idle();
            Thread.sleep(20);
        }
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(answer));
        // The prefix and the closing ")" are cut off, leaving a quoted JSON string. Wrapping it in
        // [ ] lets JSONArray unquote it. For example, javascript:onPay(0,"{\"errorCode\":2}")
        // becomes {"errorCode":2}.
        int code = new JSONObject(new JSONArray("[" + url.substring(answer.length(), url.length() - 1) + "]").getString(0)).getInt("errorCode");
        // Both a failure and a cancel count, since either means the goods were not paid.
        assertTrue(url, code == PlatJNI.FAILED || code == PlatJNI.CANCELED);

        // The page closes itself as the game does, with a null argument.
        bridge(web).action(JNIDefine.SHOW_FIT_XY_WEB, null, null);
        GameStart.idle();
        assertEquals(-1, frame.indexOfChild(layout));
    }

    @Test
    public void fitWebCanTakeFocusOnceItsPageHasLoaded() {
        // With no x or y given, only the size is set.
        LannoRiaPlatformJNI.action(JNIDefine.SHOW_FIT_XY_WEB, "{\"url\":\"http://127.0.0.1:18630/web/shop\",\"width\":300,\"height\":200}");
        GameStart.idle();
        FrameLayout frame = (FrameLayout) mStart.activity().findViewById(R.id.content_frame);
        WebView web = (WebView) ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(1);
        // Robolectric loads no real page, so the client's page-finished callback is called by hand
        // with the last URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView never takes focus itself: the page can take it on a touch screen.
        assertTrue(web.isFocusableInTouchMode());
    }

    @Test
    public void webDialogShowsThePageAndAnActivityPagePromotesOnClose() throws Exception {
        ThirdPartySdk.sCalls.clear();
        // Maps "promote" to RECORDER so the recorder's ThirdPartySdk receives the page's trigger.
        ZGPlatform.getInstance().getApp().getSDKNameAdapter().put("promote", "RECORDER");
        LannoRiaPlatformJNI.action(JNIDefine.SHOW_WEB_DIALOG, "http://127.0.0.1:18630/activity/mobile/activity?id=1");
        GameStart.idle();
        // The start's APK update check may show its dialog after this one.
        ZenWebDialog dialog = null;
        // The last ZenWebDialog shown wins, so an update dialog shown after it does not get in the
        // way.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof ZenWebDialog ? (ZenWebDialog) shown : dialog;
        }
        assertTrue(dialog.isShowing());
        // The dialog's WebView is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertCommonQuery(shadowOf(web).getLastLoadedUrl(), "&backFlag=1");

        // Closing an activity page dismisses the dialog and sends exit_activity, with null data,
        // to the promote SDK.
        bridge(web).close();
        GameStart.idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("onTrigger exit_activity null"), ThirdPartySdk.sCalls);
    }

    @Test
    public void aFinishedCallAnswersThePageWithOne() {
        // A one-slot array, so the anonymous callback can hand the pay callback out to the test.
        final IPlatformCallback[] listener = new IPlatformCallback[1];
        ZenWebView web = new ZenWebView(mStart.activity(), "http://127.0.0.1:18630/web/shop", null);
        web.setWebViewCallback(new WebViewCallback() {
            @Override
            public void pay(String json, IPlatformCallback callback) {
                listener[0] = callback;
            }

            @Override
            public void action(int action, String json, IPlatformCallback callback) {
            }

            @Override
            public void onEvent(int eventId, String data, IPlatformCallback callback) {
            }
        });
        // With a custom WebViewCallback set, the pay goes to it and not to billing.
        bridge(web).pay("{}", "onPay");
        // Finishing with no result code of its own answers the page with 1, and passes the JSON on
        // as a quoted string.
        listener[0].onFinished("{\"errorCode\":1}");
        GameStart.idle();
        assertEquals("javascript:onPay(1,\"{\\\"errorCode\\\":1}\")", shadowOf(web).getLastLoadedUrl());
    }
}
