package com.lannoria.platform.model.init;

import com.google.gson.annotations.SerializedName;

/**
 * One address of the long-link proxy ("wpList" of the init reply), for NetworkManager.initSocket.
 */
public class WProxyAddress {

    private static final String FIELD_IP = "ip";
    private static final String FIELD_PORT = "port";

    @SerializedName(FIELD_IP)
    private String mIp;
    /**
     * Reads as 0 when the reply has no port.
     */
    @SerializedName(FIELD_PORT)
    private int mPort;

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }
}
