package com.lannoria.plugin.sdk;

import android.app.Application;

/**
 * Application-level hooks of a plugin.
 */
public interface IApplication {
    void initApp(Application app);

    /**
     * Both hooks receive the Application. ThirdSdkAdapter leaves them empty.
     */
    void attachBaseContext(Application app);
}
