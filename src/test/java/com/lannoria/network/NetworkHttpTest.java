/*
 * Checks what happens to two game requests after login: one whose reply comes back but is no JSON,
 * and one the server answers with 404. setUp starts the program and tearDown stops it around the
 * test. The test polls until the 404 record is kept under the prefs key http_collect and an
 * httpCollect report has arrived, then checks the reported record and the kept one.
 */
package com.lannoria.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannoria.basic.GameStart;
import com.lannoria.common.BasePrefsUtils;
import com.lannoria.platform.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Failed requests from the program's start: the data file switches http collection on for game
 * 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkHttpTest {
    private GameStart mStart;

    @Before
    public void setUp() throws Exception {
        mStart = GameStart.start();
    }

    @After
    public void tearDown() {
        mStart.stop();
    }

    @Test
    public void failedRequestsAreReportedOrKept() throws Exception {
        mStart.login();
        String server = "https://" + ZGPlatform.getInstance().getApp().getBaseInfo().getHost() + "/";
        // A game build is no JSON (a parse error, reported at once); an unknown call is kept.
        LannoRiaPlatformJNI.action(JNIDefine.REPORT_GAME_DATA, server + PlatformServer.FILES + "1001_101.zip");
        LannoRiaPlatformJNI.action(JNIDefine.REPORT_GAME_DATA, server + "game/none");
        String kept = "";
        // Up to 500 rounds of 10 ms: the loop stops once the kept text names the unknown call and
        // at least one httpCollect report has come in.
        for (int i = 0; i < 500 && (!kept.contains("none?") || mStart.server.received("report/mobile/report/httpCollect").isEmpty()); i++) {
            GameStart.idle();
            Thread.sleep(10);
            kept = BasePrefsUtils.getInstance().getString("http_collect", "");
        }
        // Only the first httpCollect report is read; its info field is a JSON string holding the
        // url and the code.
        JsonObject reported = JsonParser.parseString(
                mStart.server.received("report/mobile/report/httpCollect").get(0).get("info")).getAsJsonObject();
        assertTrue(reported.get("url").getAsString(), reported.get("url").getAsString().startsWith(server + PlatformServer.FILES + "1001_101.zip?"));
        assertEquals("200", reported.get("code").getAsString());
        // The reported parse failure must not also be kept.
        assertFalse(kept, kept.contains("1001_101.zip"));
        JSONObject record = null;
        // The kept text holds one JSON record per line; the last line that contains none? is the
        // one checked.
        for (String line : kept.split("\n")) {
            record = line.contains("none?") ? new JSONObject(line) : record;
        }
        assertTrue(record.getString("url"), record.getString("url").startsWith(server + "game/none?"));
        assertEquals("404", record.getString("code"));
    }
}
