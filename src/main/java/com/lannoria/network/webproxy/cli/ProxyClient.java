/*
 * Keeps one TCP link to the proxy and pairs each reply with its request by seq. sendData numbers a
 * frame, stores its callback under that seq and arms a timeout, then either sends the frame or
 * queues it until initSvr has a connect. ReplyHandler answers from Netty's threads. answer removes
 * the callback before calling it, so whichever of reply, send failure, link close or timeout comes
 * first wins and later ones find nothing. initSvr blocks its thread for the life of the link.
 */
package com.lannoria.network.webproxy.cli;

import android.util.Log;

import com.lannoria.network.node.NodeDecoder;
import com.lannoria.network.node.NodeEncoder;
import com.lannoria.network.node.NodeMessage;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * Client of the long-link proxy: sends NodeMessage frames and hands each reply to the callback
 * waiting on its seq.
 */
public class ProxyClient {
    public static final String TAG = "PROXY_CLIENT";
    /** Time for a reply and for the connect, as NetworkHttp's default timeout. */
    private static final int TIMEOUT_MS = 10000;

    private static ProxyClient sIns;

    /**
     * incrementAndGet makes the first seq 1; after Integer.MAX_VALUE sends it wraps to negative
     * values.
     */
    private final AtomicInteger mSeq = new AtomicInteger();
    /**
     * Concurrent because callers, the timer thread and Netty's I/O threads all add or remove
     * entries.
     */
    private final Map<Integer, IProxyCallback> mCallbacks = new ConcurrentHashMap<Integer, IProxyCallback>();
    /**
     * A daemon thread, so pending timeouts don't keep the process alive. Each timeout still runs
     * after TIMEOUT_MS when the reply already came, and then finds no callback.
     */
    private final Timer mTimer = new Timer(TAG, true);
    /** The link's connect; null until initSvr runs, and the frames sent before wait in mWaiting. */
    private ChannelFuture mConnect;
    /**
     * Guarded by this together with mConnect, so a frame is either queued before initSvr drains
     * the list or sent on the connect, never dropped in between.
     */
    private final List<NodeMessage> mWaiting = new ArrayList<NodeMessage>();

    private ProxyClient() {
    }

    public static synchronized ProxyClient getIns() {
        if (null == sIns) {
            sIns = new ProxyClient();
        }
        return sIns;
    }

    /**
     * Connects to the proxy, then blocks until the link closes.
     */
    public void initSvr(String ip, int port) {
        ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                // ReplyHandler casts every message to NodeMessage, so the decoder ahead of it must
                // yield NodeMessage objects.
                return Channels.pipeline(new NodeDecoder(), new NodeEncoder(), new ReplyHandler());
            }
        });
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("connectTimeoutMillis", TIMEOUT_MS);
        // Returns at once; the listeners added in send run when the connect completes.
        ChannelFuture connect = bootstrap.connect(new InetSocketAddress(ip, port));
        List<NodeMessage> waiting;
        synchronized (this) {
            mConnect = connect;
            // Copied and cleared under the lock, then sent outside it, so listeners that run
            // immediately on a finished connect call callbacks without holding this.
            waiting = new ArrayList<NodeMessage>(mWaiting);
            mWaiting.clear();
        }
        for (NodeMessage msg : waiting) {
            send(connect, msg);
        }
        // Blocks the calling thread until the channel closes, so initSvr must run off the main
        // thread.
        connect.getChannel().getCloseFuture().awaitUninterruptibly();
        Log.i(TAG, "proxy link closed " + ip + ":" + port);
        // mConnect still holds this finished connect, so later sends reach send and are answered
        // -1 there.
        bootstrap.releaseExternalResources();
    }

    /**
     * Sends payload under cmdId; the callback gets exactly one answer (see IProxyCallback).
     */
    public void sendData(int cmdId, byte[] payload, IProxyCallback cb) {
        final NodeMessage msg = new NodeMessage();
        final int seq = mSeq.incrementAndGet();
        msg.setSeq(seq);
        msg.setCmdId(cmdId);
        msg.setData(payload);
        // Stored before the timer and the send, so an immediate failure or reply still finds it.
        mCallbacks.put(seq, cb);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                answer(seq, -2, null);
            }
        }, TIMEOUT_MS);

        ChannelFuture connect;
        synchronized (this) {
            connect = mConnect;
            if (connect == null) {
                mWaiting.add(msg);
                return;
            }
        }
        send(connect, msg);
    }

    /** Writes msg once the connect is done, without blocking the caller. */
    private void send(ChannelFuture connect, final NodeMessage msg) {
        final int seq = msg.getSeq();
        connect.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                // isConnected is checked too, since the link may have closed after the connect
                // succeeded.
                if (!future.isSuccess() || !future.getChannel().isConnected()) {
                    answer(seq, -1, null);
                    return;
                }
                // Only a failed write answers here; after a good write the reply or the timer
                // does.
                future.getChannel().write(msg).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture write) {
                        if (!write.isSuccess()) {
                            answer(seq, -1, null);
                        }
                    }
                });
            }
        });
    }

    private void answer(int seq, int ret, Object data) {
        // remove is atomic, so of racing answers for one seq only the first gets the callback.
        IProxyCallback cb = mCallbacks.remove(seq);
        if (cb != null) {
            cb.onCallback(ret, data);
        }
    }

    private class ReplyHandler extends SimpleChannelUpstreamHandler {
        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            NodeMessage nm = (NodeMessage) e.getMessage();
            answer(nm.getSeq(), 0, nm);
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
            for (Integer seq : mCallbacks.keySet()) {
                answer(seq, -1, null);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            Log.e(TAG, "proxy link error", e.getCause());
            // Closing fires channelClosed, which answers the pending callbacks with -1.
            e.getChannel().close();
        }
    }
}
