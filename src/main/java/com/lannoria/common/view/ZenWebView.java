/*
 * A JavaScript-enabled WebView that loads one URL and registers a bridge object the page can call.
 * Page-load events go to the Callback given at construction; pay, action and onEvent are handed to
 * the WebViewCallback along with an IPlatformCallback, whose result is sent back into the page as
 * a javascript: URL on the main thread. setWebViewCallback must be called before the page uses
 * those three bridge methods, since they read that field directly.
 */
package com.lannoria.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoria.platform.IPlatformCallback;
import com.lannoria.platform.WebViewCallback;
import com.lannoria.platform.define.ZenErrorCode;

import org.json.JSONObject;

/**
 * A WebView that loads a platform page and lets the page call the host.
 * <p>
 * JS bridge: {@code window.ZenBridge.pay(json, fn)}, {@code .action(type, json, fn)},
 * {@code .onEvent(type, data, fn)} and {@code .close()}; the answer comes back as a call of the
 * page's global function {@code fn(1, data)} when finished, {@code fn(0, data)} on error.
 */
public class ZenWebView extends WebView {

    public static final String JS_NAME = "ZenBridge";

    /**
     * Bridge methods run on a WebView background thread, so every answer to the page and every
     * Callback.onDismiss is posted to the main looper through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Callback mCallback;
    private WebViewCallback mWebViewCallback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ZenWebView(Context context, String url, Callback callback) {
        super(context);
        mCallback = callback;
        getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl, so window.ZenBridge exists for the page's first script.
        addJavascriptInterface(new JsBridge(), JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mCallback.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                mCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        loadUrl(url);
    }

    public void setWebViewCallback(WebViewCallback callback) {
        mWebViewCallback = callback;
    }

    /** Answers the page by calling its function fn; the bridge runs off the main thread. */
    private IPlatformCallback answer(final String fn) {
        return new IPlatformCallback() {
            @Override
            public void onFinished(String data) {
                // 1 signals finished and 0 signals error; the ZenErrorCode itself is not passed on
                // to the page.
                call(1, data);
            }

            @Override
            public void onError(ZenErrorCode code, String data) {
                call(0, data);
            }

            private void call(final int ret, final String data) {
                // A page that passes an empty function name gets no answer.
                if (TextUtils.isEmpty(fn)) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // JSONObject.quote makes data a quoted, escaped JS string literal: data
                        // a"b with fn cb becomes javascript:cb(1,"a\"b").
                        loadUrl("javascript:" + fn + "(" + ret + "," + JSONObject.quote(data) + ")");
                    }
                });
            }
        };
    }

    public class JsBridge {

        @JavascriptInterface
        public void pay(String json, String fn) {
            mWebViewCallback.pay(json, answer(fn));
        }

        @JavascriptInterface
        public void action(int type, String json, String fn) {
            mWebViewCallback.action(type, json, answer(fn));
        }

        @JavascriptInterface
        public void onEvent(int type, String data, String fn) {
            mWebViewCallback.onEvent(type, data, answer(fn));
        }

        @JavascriptInterface
        public void close() {
            // Posted like the answers, so onDismiss always runs on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onDismiss();
                }
            });
        }
    }

    public interface Callback {
        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onDismiss();
    }
}
