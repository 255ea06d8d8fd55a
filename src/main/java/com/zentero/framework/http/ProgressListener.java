package com.zentero.framework.http;

/**
 * Told how many bytes of a request body are written; total is -1 when unknown.
 */
public interface ProgressListener {
    /**
     * transferred is the bytes written so far; compare it with total only when total is not -1.
     */
    void sendRequestProgressMessage(int transferred, int total);
}
