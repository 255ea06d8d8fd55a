/*
 * Splits the incoming byte stream into NodeMessage frames for a Netty 3 pipeline. Each frame
 * starts with a four-byte length that counts the whole frame, followed by seq, option and cmdId
 * ints and then the payload. Returning null tells FrameDecoder to wait for more bytes.
 */
package com.lannoria.network.node;

import java.nio.ByteBuffer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * netty 长连接的decoder
 */
public class NodeDecoder extends FrameDecoder {
    @Override
    protected Object decode(ChannelHandlerContext context, Channel channel,
            ChannelBuffer buffer) throws Exception {

        ByteBuffer bb = buffer.toByteBuffer();
        NodeMessage msg = null;

        if (bb.remaining() < 4) {
            // wait for the whole length
            msg = null;
        } else {
            buffer.markReaderIndex();
            byte[] arr = bb.array();
            int position = bb.arrayOffset() + bb.position();
            int totalLength = bb.remaining();

            try {
                // len includes its own four bytes, so a frame with len 24 needs at least 20 more
                // readable bytes before it is decoded; a len below HEADER_LEN also waits.
                final int len = bb.getInt();
                // header: len, seq, option, cmdId (4 bytes each)
                if (len < NodeMessage.HEADER_LEN || bb.remaining() < len - 4) {
                    buffer.resetReaderIndex();
                } else {
                    msg = new NodeMessage();
                    msg.setLen(len);
                    msg.setSeq(bb.getInt());
                    msg.setOption(bb.getInt());
                    msg.setCmdId(bb.getInt());

                    if (len > NodeMessage.HEADER_LEN) {
                        int dataLen = len - NodeMessage.HEADER_LEN;
                        byte[] databs = new byte[dataLen];
                        bb.get(databs);
                        msg.setDataOnDecoder(databs);
                    }
                    // The reads went through the ByteBuffer view, which does not move the
                    // ChannelBuffer's reader index, so the whole frame is skipped here explicitly.
                    buffer.skipBytes(len);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                msg = null;
            }

        }
        return msg;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
            throws Exception {
        super.exceptionCaught(ctx, e);
    }

}
