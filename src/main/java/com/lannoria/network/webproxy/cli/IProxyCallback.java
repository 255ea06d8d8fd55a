package com.lannoria.network.webproxy.cli;

/**
 * Answer of ProxyClient.sendData. ret 0: data is the reply's NodeMessage; -1: the request could
 * not be sent or the link closed before the reply; -2: no reply in time.
 */
public interface IProxyCallback {
    /**
     * May run on the caller's thread, a Netty thread or the timer thread.
     */
    void onCallback(int ret, Object data);
}
