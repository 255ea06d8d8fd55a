/*
 * Wraps a ZenWebView in a translucent, full-screen dialog with no title. Page-load events are
 * ignored; the bridge's close() reaches onDismiss, which dismisses the dialog, and the page's pay,
 * action and onEvent calls go to the given WebViewCallback.
 */
package com.lannoria.common.view;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.lannoria.platform.WebViewCallback;

/**
 * A full-screen dialog showing a platform page; the page closes it through the bridge's close().
 */
public class ZenWebDialog extends Dialog {

    public ZenWebDialog(Context context, String url, WebViewCallback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        ZenWebView web = new ZenWebView(context, url, new ZenWebView.Callback() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
            }

            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        // Attached after the page has begun loading in the ZenWebView constructor.
        web.setWebViewCallback(callback);
        setContentView(web);
    }
}
