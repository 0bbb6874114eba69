/*
 * Callback told through one boolean whether a socket connection attempt succeeded.
 */
package com.talvevik.spartanrace.network;

public interface IConnectionCallBack {
	void onSocketConnected(boolean success);
}
