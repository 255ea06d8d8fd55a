package com.lannoria.plugin.sdk;

import android.content.Context;

/**
 * Location calls of a plugin.
 */
public interface ILocation {
    void init(Context context);

    void start();

    void stop();

    /**
     * Results go to callback. LocationListener declares no methods, so the plugin defines what it
     * reports.
     */
    void requestLocation(Context context, LocationListener callback);
}
