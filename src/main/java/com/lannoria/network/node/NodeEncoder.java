/*
 * Turns each outgoing NodeMessage into a growable ChannelBuffer filled by NodeMessage.writeBuffer,
 * the reverse of NodeDecoder; any other message type encodes to null.
 */
package com.lannoria.network.node;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * netty 长连接的encoder
 */
public class NodeEncoder extends OneToOneEncoder {
    @Override
    protected Object encode(ChannelHandlerContext context, Channel channel,
            Object msg) throws Exception {
        ChannelBuffer buf = null;

        if (msg instanceof NodeMessage) {
            buf = ChannelBuffers.dynamicBuffer();
            NodeMessage nm = (NodeMessage)msg;
            buf = nm.writeBuffer(buf);
            buf.slice();
        }
        return buf;
    }
}
