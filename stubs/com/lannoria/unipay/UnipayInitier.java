// Stand-in for com.lannoria.unipay.UnipayInitier, a project class missing from the tree that
// starts China Unicom billing after the unipay shell; that billing is not rebuilt, so init does
// nothing.
package com.lannoria.unipay;

import android.app.Application;

public class UnipayInitier {
    public static void init(Application app) {
    }
}
