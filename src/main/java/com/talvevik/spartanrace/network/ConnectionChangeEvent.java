/*
 * Callback taking a boolean that ConnectionChangeReceiver sets from Utils.isOnline on each
 * broadcast.
 */
package com.talvevik.spartanrace.network;

public interface ConnectionChangeEvent {
	void onNotifyConnectionChanged(boolean isConnected);
}
