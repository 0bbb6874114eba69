/*
 * Listener receiving each SocketState change together with a needNotify flag.
 */
package com.talvevik.spartanrace.network;

public interface ISocketState {
    public enum SocketState {Disconnect, Connecting, Connected, WaitingConnnection}
    void onConnectionStateChanged(SocketState state, boolean needNotify);
}
