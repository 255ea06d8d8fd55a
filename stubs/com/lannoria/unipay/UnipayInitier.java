// Stand-in for com.lannoria.unipay.UnipayInitier, a project class missing from the tree that
// starts China Unicom billing after the unipay shell; that billing is not rebuilt, so init does
// nothing but keep the app it was given, for a run to show.
package com.lannoria.unipay;

import android.app.Application;

public class UnipayInitier {
    public static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }
}
