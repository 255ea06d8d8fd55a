/*
 * Checks the numbered bridge from native code into Java. It collects every method name that
 * JNIDefine maps, counting up from 1 until the first unmapped number. It then requires each public
 * static PlatJNI method taking a Context and a String to be among those names. Finally it calls
 * action with the Robolectric application as context and checks two string results, plus the empty
 * string returned for an unmapped number.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The native game reaches PlatJNI/PlatEX through action(number, param): every public static
 * (Context, String) method has a number, a String result comes back, an unknown number gives "".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LannoRiaPlatformJNITest {

    @Test
    public void actionReachesEveryPlatMethod() {
        Set<String> reachable = new HashSet<String>();
        // The scan stops at the first number without a name, so a gap in the table would hide
        // every name above it from this check.
        for (int i = 1; JNIDefine.getMethodName(i) != null; i++) {
            reachable.add(JNIDefine.getMethodName(i));
        }
        for (Method method : PlatJNI.class.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 2
                    && method.getParameterTypes()[0] == Context.class && method.getParameterTypes()[1] == String.class) {
                assertTrue(method.getName(), reachable.contains(method.getName()));
            }
        }

        LannoRiaPlatformJNI.mContext = RuntimeEnvironment.getApplication();
        assertEquals(Build.MODEL, LannoRiaPlatformJNI.action(JNIDefine.GET_DEVICE_NAME, null));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                LannoRiaPlatformJNI.action(JNIDefine.GET_PACKAGE_NAME, ""));
        // GOTO_DIAL plus 1000 serves as a number with no method, and action must return the empty
        // string for it.
        assertEquals("", LannoRiaPlatformJNI.action(JNIDefine.GOTO_DIAL + 1000, ""));
    }
}
