// Stand-in for smack-android-extensions' org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager
// (not served at 4.1.9): while enabled, a timer asks the connection's PingManager every half hour
// to ping the server if nothing was received lately.
package org.jivesoftware.smackx.ping.android;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class ServerPingWithAlarmManager extends Manager {

    private static final long INTERVAL = 30 * 60 * 1000L;
    private static final Map<XMPPConnection, ServerPingWithAlarmManager> INSTANCES = new WeakHashMap<>();

    private Timer timer;

    private ServerPingWithAlarmManager(XMPPConnection connection) {
        super(connection);
    }

    public static synchronized ServerPingWithAlarmManager getInstanceFor(XMPPConnection connection) {
        ServerPingWithAlarmManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new ServerPingWithAlarmManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    /**
     * This stub pings only after setEnabled(true), using a daemon Timer for each manager, whereas
     * Smack's class enables each instance by default and pings them all from one shared
     * AlarmManager alarm.
     */
    public synchronized void setEnabled(boolean enabled) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (enabled) {
            timer = new Timer("ServerPingWithAlarmManager", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    XMPPConnection connection = connection();
                    if (connection != null && connection.isAuthenticated()) {
                        PingManager.getInstanceFor(connection).pingServerIfNecessary();
                    }
                }
            }, INTERVAL, INTERVAL);
        }
    }
}
