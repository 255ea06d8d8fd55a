package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Every number of the table names the method its constant is named after (GET_OS_VERSION ->
 * getOSVersion), each method once; web pay keeps 35 for pay; unknown numbers name nothing.
 */
public class JNIDefineTest {

    @Test
    public void eachConstantNamesItsMethod() throws Exception {
        Set<String> names = new HashSet<String>();
        for (Field field : JNIDefine.class.getFields()) {
            // Only static int fields are table numbers. Other constants are skipped.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                String name = JNIDefine.getMethodName(field.getInt(null));
                // Underscores are dropped and case is ignored, so GET_OS_VERSION matches
                // getOSVersion.
                assertTrue(field.getName(), field.getName().replace("_", "").equalsIgnoreCase(name));
                names.add(name);
            }
        }
        // Two constants naming the same method would shrink this set below 97.
        assertEquals(97, names.size());
        assertEquals("pay", JNIDefine.getMethodName(35));
        assertNull(JNIDefine.getMethodName(0));
        // 98 is past the end of the table.
        assertNull(JNIDefine.getMethodName(98));
        assertNull(JNIDefine.getMethodName(-1));
    }
}
