// Stand-in for the China Unicom billing shell (com.unicom.shield.unipay), which cannot be had:
// install does nothing.
package com.unicom.shield;

import android.app.Application;
import android.content.Context;

public class unipay {
    public static void install(Application app, Context base) {
    }
}
