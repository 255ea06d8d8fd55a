/*
 * Places a single web view inside a given FrameLayout at a pixel position and size taken from a
 * JSON object, with a centered spinner on top until the page finishes or fails. Only one such
 * overlay exists at a time: the layout is kept in a static field, and show removes any previous
 * one before adding the new one. The web view is built unfocusable, and the load callbacks later
 * remove the spinner and give it focus.
 */
package com.lannoria.common.view;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lannoria.platform.WebViewCallback;

import org.json.JSONObject;

/**
 * 在指定位置和大小上嵌入显示一个WebView，加载完成前显示进度条。
 */
public class ZenFitWebView {
    
    /**
     * The one overlay currently attached, or null after remove; shared by show, remove and the
     * load callbacks.
     */
    private static RelativeLayout mWebViewLayout;
    
    public static void show(Context context, FrameLayout rootView, JSONObject params,
            final WebViewCallback callback) {
        // The previous overlay is removed from this rootView; if it was attached to another root
        // it only stops being tracked.
        remove(rootView);
        
        // Missing keys give 0, so a missing width or height makes a zero-size box, while -1 and -2
        // act as MATCH_PARENT and WRAP_CONTENT.
        int x = params.optInt("x");
        int y = params.optInt("y");
        int height = params.optInt("height");
        int width = params.optInt("width");
        String url = params.optString("url");

        final ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        ZenWebView web = new ZenWebView(context, url, new ZenWebView.Callback() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The null check skips removal when remove already cleared the field; finish and
                // error both end loading the same way.
                if (mWebViewLayout != null && progressBar != null) {
                    mWebViewLayout.removeView(progressBar);
                }
                view.setFocusableInTouchMode(true);
                view.requestFocus();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                if (mWebViewLayout != null && progressBar != null) {
                    mWebViewLayout.removeView(progressBar);
                }
                view.setFocusableInTouchMode(true);
                view.requestFocus();
            }

            @Override
            public void onDismiss() {
            }
        });
        web.setWebViewCallback(callback);
        
        mWebViewLayout = new RelativeLayout(context);
        // The spinner is added first, so the web view above it in z-order covers it until loading
        // ends.
        mWebViewLayout.addView(progressBar, progressBarParams);
        mWebViewLayout.addView(web, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Focus is taken only after loading, when the callbacks make the view focusable again and
        // call requestFocus.
        web.setFocusable(false);
        // For example, {"x":10,"y":20,"width":300,"height":200} gives a 300 by 200 pixel box whose
        // top-left corner is 10 pixels from the left and 20 from the top of rootView.
        rootView.addView(mWebViewLayout, buildLayoutParams(width, height, x, y));
        rootView.invalidate();
    }
    
    public static void remove(FrameLayout rootView) {
        if (mWebViewLayout != null) {
            rootView.removeView(mWebViewLayout);
            mWebViewLayout = null;
        }
    }
    
    private static FrameLayout.LayoutParams buildLayoutParams(int W, int H, int x, int y) {
        FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(W, H);
        // Margins only place the child as offsets with top-left gravity; with the default center
        // gravity they would shift it from the center.
        LP.gravity = Gravity.TOP | Gravity.LEFT;
        LP.leftMargin = x;
        LP.topMargin = y;
        return LP;
    }
    
}
