package com.lannoria.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannoria.basic.GameStart;
import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.stub.WebProxyServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The long link from the program's start: with a proxy in the platform's init data, a report that
 * is not HTTP-only goes over it; once the proxy is gone, the reports go over HTTP again.
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkTest {
    private static final String REPORT = "report/mobile/report/reportBehavior";

    @Test
    public void reportsGoOverTheLinkThenBackToHttp() throws Exception {
        WebProxyServer proxy = new WebProxyServer();
        GameStart start = GameStart.start();
        try {
            start.server.addProxy("127.0.0.1", proxy.start(0));
            start.login();

            LannoRiaPlatformJNI.action(JNIDefine.REPORT_GAME_DATA_NEW, "shop|open");
            awaitReport(start, "shop|open");
            assertTrue(proxy.mForwarded.toString(), proxy.mForwarded.toString().contains("shop|open"));

            proxy.stop();
            // The first request after the drop is lost with the link; the next one goes over HTTP.
            LannoRiaPlatformJNI.action(JNIDefine.REPORT_GAME_DATA_NEW, "shop|lost");
            Thread.sleep(500);
            GameStart.idle();
            LannoRiaPlatformJNI.action(JNIDefine.REPORT_GAME_DATA_NEW, "shop|buy");
            awaitReport(start, "shop|buy");
            assertFalse(proxy.mForwarded.toString().contains("shop|buy"));
        } finally {
            start.stop();
        }
    }

    private static void awaitReport(GameStart start, String bills) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (Map<String, String> report : start.server.received(REPORT)) {
                if (bills.equals(report.get("bills"))) {
                    return;
                }
            }
            assertTrue("reports: " + start.server.received(REPORT), System.currentTimeMillis() < end);
            GameStart.idle();
            Thread.sleep(20);
        }
    }
}
