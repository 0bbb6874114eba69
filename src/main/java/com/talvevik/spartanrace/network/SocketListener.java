/*
 * Callback pair for a socket reply tagged with a numeric request id, or for a failure.
 */
package com.talvevik.spartanrace.network;

public interface SocketListener {
    void onSocketCompeleted(long requestId, String data);

    void onSocketError(Exception e);
}
