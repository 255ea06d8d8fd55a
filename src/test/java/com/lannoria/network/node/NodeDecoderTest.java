/*
 * Checks that NodeDecoder rebuilds NodeMessage frames from a byte stream however it is split. Two
 * messages are encoded with writeBuffer into one buffer. Then, for every split point, the bytes
 * are fed to a fresh decoder in two pieces, and the decoded messages are compared with those sent.
 */
package com.lannoria.network.node;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * TCP hands the long link's bytes over in any pieces: two frames cut at any byte must come out
 * whole and in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NodeDecoderTest {

    @Test
    public void framesSplitAtAnyByteAreDecodedWhole() {
        ChannelBuffer wire = ChannelBuffers.dynamicBuffer();
        frame(7, new byte[] {1, 2, 3}).writeBuffer(wire);
        frame(8, new byte[0]).writeBuffer(wire);
        byte[] bytes = new byte[wire.readableBytes()];
        wire.readBytes(bytes);

        // Each cut from 1 to length-1 leaves at least one byte in each piece, so every boundary is
        // tried once: inside either frame and exactly between them.
        for (int cut = 1; cut < bytes.length; cut++) {
            // A new decoder for each cut, so bytes buffered from the previous split cannot affect
            // this one.
            DecoderEmbedder<NodeMessage> decoder = new DecoderEmbedder<NodeMessage>(new NodeDecoder());
            decoder.offer(ChannelBuffers.wrappedBuffer(bytes, 0, cut));
            decoder.offer(ChannelBuffers.wrappedBuffer(bytes, cut, bytes.length - cut));

            NodeMessage first = decoder.poll();
            assertEquals("cut at " + cut, 7, first.getSeq());
            assertEquals(101, first.getCmdId());
            assertArrayEquals(new byte[] {1, 2, 3}, first.getData());
            NodeMessage second = decoder.poll();
            assertEquals("cut at " + cut, 8, second.getSeq());
            assertEquals(0, second.getData().length);
            // Nothing beyond the two frames may come out.
            assertNull(decoder.poll());
        }
    }

    private static NodeMessage frame(int seq, byte[] data) {
        NodeMessage msg = new NodeMessage();
        msg.setSeq(seq);
        msg.setCmdId(101);
        msg.setData(data);
        return msg;
    }
}
