package com.lannoria.network.node;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * One frame of the long link: a header of four big-endian ints, len (the whole frame, header included), seq,
 * option and cmdId, then len - 16 bytes of data.
 */
public class NodeMessage {
    public static final int HEADER_LEN = 16;

    /**
     * With no data a frame is a bare header: len 16.
     */
    private int mLen = HEADER_LEN;
    private int mSeq;
    private int mOption;
    private int mCmdId;
    private byte[] mData = new byte[0];

    public void setLen(int len) {
        mLen = len;
    }

    public int getSeq() {
        return mSeq;
    }

    public void setSeq(int seq) {
        mSeq = seq;
    }

    public void setOption(int option) {
        mOption = option;
    }

    public int getCmdId() {
        return mCmdId;
    }

    public void setCmdId(int cmdId) {
        mCmdId = cmdId;
    }

    /** Data read by NodeDecoder; the length stays as the header gave it. */
    public void setDataOnDecoder(byte[] data) {
        // mLen is not touched, so writeBuffer sends back the length as it was read.
        mData = data;
    }

    /** Data to send; the length follows it. */
    public void setData(byte[] data) {
        mData = data;
        // For example, 100 bytes of data give len 116.
        mLen = HEADER_LEN + data.length;
    }

    public byte[] getData() {
        return mData;
    }

    public ChannelBuffer writeBuffer(ChannelBuffer buf) {
        // The field order must match the header NodeDecoder reads.
        buf.writeInt(mLen);
        buf.writeInt(mSeq);
        buf.writeInt(mOption);
        buf.writeInt(mCmdId);
        buf.writeBytes(mData);
        return buf;
    }
}
