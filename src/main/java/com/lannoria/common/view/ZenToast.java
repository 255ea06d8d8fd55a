package com.lannoria.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread without a Context: the text is shown on the main looper with the current
 * Application, taken from android.app.ActivityThread.currentApplication(). A new toast replaces
 * the one still showing.
 */
public class ZenToast {
    /**
     * Bound to the main looper, so toasts work from threads that have no looper.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void showToast(CharSequence text) {
        show(text, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        show(null, resId, duration);
    }

    /** Hides the toast still showing, if any. */
    public static void dismissCustomToast(Context context) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    // Like show, this runs on the main looper, so sToast is touched only on the
                    // main thread.
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    private static void show(final CharSequence text, final int resId, final int duration) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getApplication();
                // Before an Application exists, or if the lookup fails, the toast is dropped
                // without error.
                if (context == null) {
                    return;
                }
                // The previous toast is cancelled so that quick calls replace each other instead
                // of queueing.
                if (sToast != null) {
                    sToast.cancel();
                }
                // A non-zero resId wins; 0 means text is used.
                sToast = Toast.makeText(context, resId != 0 ? context.getText(resId) : text, duration);
                sToast.show();
            }
        });
    }

    private static Context getApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
