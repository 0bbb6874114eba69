package com.talvevik.spartanrace.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvevik.spartanrace.utils.Utils;

/*
	  * This broadcast receiver is triggered when the Internet connection
	  * changes
	  * Will notify app using callback-interface
	*/
public class ConnectionChangeReceiver extends BroadcastReceiver {
	public ConnectionChangeEvent notifyEvent;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (Utils.isOnline(context)) {
			notifyEvent.onNotifyConnectionChanged(true);
		} else {
			notifyEvent.onNotifyConnectionChanged(false);
		}
	}

}
