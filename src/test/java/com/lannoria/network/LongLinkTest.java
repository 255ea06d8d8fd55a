package com.lannoria.network;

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
            // Port 0 lets the proxy take any free port; the proxy is added before login so the
            // init data carries it.
            start.server.addProxy("127.0.0.1", proxy.start(0));
            start.login();

            LannoRiaPlatformJNI.action(JNIDefine.REPORT_GAME_DATA_NEW, "shop|open");
            assertTrue(awaitReport(start, "shop|open", 10000));
            assertTrue(proxy.mForwarded.toString(), proxy.mForwarded.toString().contains("shop|open"));

            proxy.stop();
            // Requests sent before the link is seen gone are lost with it; then they go over HTTP.
            boolean overHttp = false;
            // Up to 20 reports with 1 s each; reports sent before the link is seen gone are lost,
            // so one report alone could fail.
            for (int i = 0; i < 20 && !overHttp; i++) {
                LannoRiaPlatformJNI.action(JNIDefine.REPORT_GAME_DATA_NEW, "shop|buy" + i);
                overHttp = awaitReport(start, "shop|buy" + i, 1000);
            }
            assertTrue(overHttp);
        } finally {
            start.stop();
        }
    }

    private static boolean awaitReport(GameStart start, String bills, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Reports are told apart by their "bills" value, which is unique per send here.
            for (Map<String, String> report : start.server.received(REPORT)) {
                if (bills.equals(report.get("bills"))) {
                    return true;
                }
            }
            GameStart.idle();
            Thread.sleep(20);
        }
        return false;
    }
}
