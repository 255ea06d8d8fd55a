// Stand-in for the SecNeo app packer's loader (com.secneo.mmb.Helper): nothing is packed, so
// install has nothing to do.
package com.secneo.mmb;

import android.app.Application;

public class Helper {
    public static void install(Application app) {
    }
}
