package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.WebViewCallback;
import com.lannoria.platform.define.ZenErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page reaches the host through the ZenBridge object and gets its answers back as calls of
 * its own function; the web dialog closes when the page asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenWebViewTest {

    private final List<String> mCalls = new ArrayList<String>();
    private final List<IPlatformCallback> mListeners = new ArrayList<IPlatformCallback>();

    private final WebViewCallback mHost = new WebViewCallback() {
        @Override
        public void pay(String json, IPlatformCallback listener) {
            mCalls.add("pay " + json);
            mListeners.add(listener);
        }

        @Override
        public void action(int action, String json, IPlatformCallback listener) {
            mCalls.add("action " + action + " " + json);
            mListeners.add(listener);
        }

        @Override
        public void onEvent(int eventId, String data, IPlatformCallback listener) {
            mCalls.add("event " + eventId + " " + data);
        }
    };

    private static final ZenWebView.Callback NO_CALLBACK = new ZenWebView.Callback() {
        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public void onDismiss() {
        }
    };

    private static ZenWebView.JsBridge bridge(WebView web) {
        return (ZenWebView.JsBridge) shadowOf(web).getJavascriptInterface(ZenWebView.JS_NAME);
    }

    @Test
    public void pageCallsReachHostAndAnswersReachPage() {
        ZenWebView web = new ZenWebView(RuntimeEnvironment.getApplication(), "http://127.0.0.1/shop", NO_CALLBACK);
        web.setWebViewCallback(mHost);
        assertEquals("http://127.0.0.1/shop", shadowOf(web).getLastLoadedUrl());

        bridge(web).pay("{\"goodsid\":\"g1\"}", "onPay");
        bridge(web).action(7, "{}", "onAction");
        bridge(web).onEvent(108, "d", null);
        assertEquals(Arrays.asList("pay {\"goodsid\":\"g1\"}", "action 7 {}", "event 108 d"), mCalls);

        mListeners.get(0).onFinished("{\"errorCode\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onPay(1,\"{\\\"errorCode\\\":1}\")", shadowOf(web).getLastLoadedUrl());

        mListeners.get(1).onError(ZenErrorCode.SDK_PAY_FAILURE, "no");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAction(0,\"no\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void dialogClosesOnPageRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZenWebDialog dialog = new ZenWebDialog(activity, "http://127.0.0.1/activity/mobile/activity", mHost);
        final boolean[] dismissed = new boolean[1];
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dismissed[0] = true;
            }
        });
        dialog.show();
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        bridge(web).onEvent(1, "x", null);
        assertEquals(Arrays.asList("event 1 x"), mCalls);
        assertTrue(dialog.isShowing());

        bridge(web).close();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);
    }
}
