// Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocketOptions (not served): only the
// reconnect interval, in ms (0 = no automatic reconnect).
package de.tavendo.autobahn;

public class WebSocketOptions {

    private int mReconnectInterval;

    public int getReconnectInterval() {
        return mReconnectInterval;
    }

    public void setReconnectInterval(int reconnectInterval) {
        mReconnectInterval = reconnectInterval;
    }
}
