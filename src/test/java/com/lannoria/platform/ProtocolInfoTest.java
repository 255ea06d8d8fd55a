/*
 * Checks that ProtocolInfo reads the platType query value from a protocol string and returns the
 * string itself unchanged. A numeric platType of 1 or 2 comes back as given. A missing or
 * non-numeric platType, a protocol with no query, or a null protocol yields 0.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ProtocolDispatcher sends a protocol to the SDK (1) or the game (2) by its platType; the game
 * gets the protocol back whole, push marker included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolInfoTest {

    @Test
    public void platTypes() {
        ProtocolInfo push = new ProtocolInfo("lannoria://open?page=shop&platType=2&protocol_source=push");
        assertEquals(2, push.getPlatType());
        // The protocol_source parameter stays in the returned string and is not stripped.
        assertEquals("lannoria://open?page=shop&platType=2&protocol_source=push", push.getProtocol());
        assertEquals(1, new ProtocolInfo("lannoria://download?platType=1").getPlatType());
    }

    @Test
    public void withoutAPlatTypeNobodyHandlesIt() {
        assertEquals(0, new ProtocolInfo("lannoria://open?protocol_source=push").getPlatType());
        assertEquals(0, new ProtocolInfo("lannoria://open?platType=game").getPlatType());
        assertEquals(0, new ProtocolInfo("mailto:a@b").getPlatType());
        // A null protocol must not throw; it reads as platType 0.
        assertEquals(0, new ProtocolInfo(null).getPlatType());
    }
}
