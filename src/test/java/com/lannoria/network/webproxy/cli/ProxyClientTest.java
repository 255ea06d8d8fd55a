package com.lannoria.network.webproxy.cli;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lannoria.network.node.NodeMessage;
import com.lannoria.network.webproxy.proto.NetProto;
import com.lannoria.network.webproxy.util.ProxyHttpUtil;
import com.lannoria.stub.WebProxyServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A request sent as NetworkSocket sends it (UrlToPB, command 101) goes through the proxy to the
 * HTTP server and its reply comes back; with the proxy gone the client answers -1, on which
 * NetworkSocket marks the link down and the next request goes over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyClientTest {
    private HttpServer mHttp;
    private WebProxyServer mProxy;
    private final BlockingQueue<Object[]> mAnswers = new ArrayBlockingQueue<Object[]>(4);
    private final IProxyCallback mCallback = new IProxyCallback() {
        @Override
        public void onCallback(int ret, Object data) {
            mAnswers.add(new Object[] {ret, data});
        }
    };

    @Before
    public void setUp() throws Exception {
        // answers with what it was sent
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JSONObject seen = new JSONObject();
                try {
                    seen.put("method", ex.getRequestMethod());
                    seen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
                    seen.put("body", read(ex.getRequestBody()));
                } catch (Exception e) {
                    throw new IOException(e);
                }
                byte[] out = seen.toString().getBytes("UTF-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        mHttp.start();
        mProxy = new WebProxyServer();
        final int port = mProxy.start(0);
        new Thread() {
            @Override
            public void run() {
                ProxyClient.getIns().initSvr("127.0.0.1", port);
            }
        }.start();
    }

    @After
    public void tearDown() {
        mProxy.stop();
        mHttp.stop(0);
    }

    @Test
    public void requestGoesThroughProxyUntilItIsGone() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bills", "[{\"a\":1}]");
        String url = "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/report";
        ProxyClient.getIns().sendData(101, ProxyHttpUtil.UrlToPB(url, null, params, null, null), mCallback);

        Object[] answer = mAnswers.poll(5, TimeUnit.SECONDS);
        assertEquals(0, answer[0]);
        String res = NetProto.HttpResponse.parseFrom(((NodeMessage) answer[1]).getData()).getRes();
        JSONObject seen = new JSONObject(res);
        assertEquals("POST", seen.getString("method"));
        assertEquals("application/json; charset=utf-8", seen.getString("type"));
        // the same body as NetworkHttp's new JSONObject(params)
        assertEquals(new JSONObject(params).toString(), seen.getString("body"));

        mProxy.stop();
        ProxyClient.getIns().sendData(101, ProxyHttpUtil.UrlToPB(url, null, null, null, null), mCallback);
        answer = mAnswers.poll(5, TimeUnit.SECONDS);
        assertEquals(-1, answer[0]);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
