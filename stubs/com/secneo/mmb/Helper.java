// Stand-in for the SecNeo app packer's loader (com.secneo.mmb.Helper): nothing is packed, so
// install has nothing to do; it keeps the app it was given, for a run to show.
package com.secneo.mmb;

import android.app.Application;

public class Helper {
    public static Application sApp;

    public static void install(Application app) {
        sApp = app;
    }
}
