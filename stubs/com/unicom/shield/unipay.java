// Stand-in for the China Unicom billing shell (com.unicom.shield.unipay), which cannot be had:
// install only keeps the app it was given, for a run to show.
package com.unicom.shield;

import android.app.Application;
import android.content.Context;

public class unipay {
    public static Application sApp;

    public static void install(Application app, Context base) {
        sApp = app;
    }
}
