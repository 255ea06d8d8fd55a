// Stand-in for the long-link web proxy (the server that ProxyClient talks to): a netty-3 server
// on loopback that reads NodeMessage frames holding a NetProto.HttpRequest, makes that HTTP
// request and answers under the same seq with the response body in a NetProto.HttpResponse.
package com.lannoria.stub;

import com.lannoria.network.node.NodeDecoder;
import com.lannoria.network.node.NodeEncoder;
import com.lannoria.network.node.NodeMessage;
import com.lannoria.network.webproxy.proto.NetProto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class WebProxyServer {
    private final ChannelGroup mChannels = new DefaultChannelGroup("web-proxy");
    private final ExecutorService mHttp = Executors.newCachedThreadPool();
    private ServerBootstrap mBootstrap;
    /** Each request that came over the link, as "url body", for a run to show. */
    public final List<String> mForwarded = Collections.synchronizedList(new ArrayList<String>());

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) {
        mBootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        mBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                return Channels.pipeline(new NodeDecoder(), new NodeEncoder(), new ProxyHandler());
            }
        });
        Channel server = mBootstrap.bind(new InetSocketAddress("127.0.0.1", port));
        mChannels.add(server);
        return ((InetSocketAddress) server.getLocalAddress()).getPort();
    }

    /** Closes the listener and every link. */
    public void stop() {
        mChannels.close().awaitUninterruptibly();
        mBootstrap.releaseExternalResources();
        mHttp.shutdownNow();
    }

    private class ProxyHandler extends SimpleChannelUpstreamHandler {
        @Override
        public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
            mChannels.add(e.getChannel());
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, final MessageEvent e) {
            final NodeMessage req = (NodeMessage) e.getMessage();
            mHttp.execute(new Runnable() {
                @Override
                public void run() {
                    NodeMessage rsp = new NodeMessage();
                    rsp.setSeq(req.getSeq());
                    rsp.setCmdId(req.getCmdId());
                    rsp.setData(NetProto.HttpResponse.newBuilder().setRes(fetch(req.getData()))
                            .build().toByteArray());
                    e.getChannel().write(rsp);
                }
            });
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            e.getChannel().close();
        }
    }

    /** Makes the HTTP request and returns the response body ("" when it cannot be had). */
    private String fetch(byte[] data) {
        try {
            NetProto.HttpRequest req = NetProto.HttpRequest.parseFrom(data);
            mForwarded.add(req.getUrl() + " " + req.getBody().toStringUtf8());
            HttpURLConnection conn = (HttpURLConnection) new URL(req.getUrl()).openConnection();
            conn.setRequestMethod(req.getMethod());
            for (Map.Entry<String, String> h : req.getHeadersMap().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (!req.getBody().isEmpty()) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                req.getBody().writeTo(out);
                out.close();
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
