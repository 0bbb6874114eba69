/*
 * Callback that receives a message type string with its payload object.
 */
package com.talvevik.spartanrace.observer;

public interface SystemMessageObserver {
    void onMessageRecived(String type, Object item);
}
