package com.lannoria.plugin.sdk;

import android.content.Context;

/**
 * Crash and exception reporting calls of a plugin.
 */
public interface IException {
    void initApp(Context context);

    void setUserId(String userId);

    /**
     * This receives both the stack text and the Throwable itself.
     */
    void uploadException(Context context, String stack, Throwable throwable);

    void leaveBreadcrumb(String bug);
}
