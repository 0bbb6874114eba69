/*
 * Broadcast receiver that ties SmackService to connectivity. It starts the service when the active
 * network is connected and stops it otherwise. Starting a service that is already running only
 * delivers another start command; it does not create a second instance.
 */
package com.talvevik.spartanrace.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvevik.spartanraces.smackcorechat.SmackService;

public class NetWatcher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case also
        // stops the service.
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                Intent smackIntent = new Intent(context, SmackService.class);
                context.startService(smackIntent);
            } else {
                Intent smackIntent = new Intent(context, SmackService.class);
                context.stopService(smackIntent);
            }
        } else {
            Intent in = new Intent(context, SmackService.class);
            context.stopService(in);
        }

    }

}
