/*
 * Keeps one WebSocket link to the server and passes every received frame to
 * ResponseMessageBackgroundWorker. connect schedules a ConnectionTask whose onPostExecute, on the
 * UI thread, opens a socket when none exists and the network is up. onOpen then starts a 10 s
 * ping, replays messages queued while offline and reports Connected to the state listeners.
 * sendMessage goes through SendMessageTask, which writes the text as UTF-8 binary when connected,
 * or else stores it and schedules a retry with a growing delay. Shared state is guarded by locking
 * SocketConnection.class.
 */
package com.talvevik.spartanrace.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talvevik.spartanrace.application.SpartanApp;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.util.ArrayList;

public class SocketConnection implements WebSocket.ConnectionHandler {
    private static volatile SocketConnection mInstance = null;
    /**
     * Shared id counter starting at 100, so the first id ends in 101; it changes only inside the
     * static synchronized getters.
     */
    private static long GlobalMessageId = 100L;
    /**
     * Log Tag
     */
    private String TAG = "@@SOCKET@@";
    private final String HOST = "ws://socket-host.example/channel";
    /**
     * Retry delays in seconds, used in order: 1, 5, 15, 45, then 60. After five scheduled attempts
     * nothing more is scheduled until onOpen resets retryCount.
     */
    private final long[] RetryTime = new long[]{
            1, 5, 15, 45, 60};
    private int retryCount = 0;
    private volatile WebSocketConnection mWebSocket = null;
    /**
     * register socket callBack listener
     */
    private IConnectionCallBack iConnectionCallBack;
    /**
     * socket current state
     */
    private ISocketState.SocketState lastState;
    /**
     * Set after a successful open, or when a connect found no network; it lets
     * reconnectFromServices call connect before its network check.
     */
    private boolean followReconnect = false;
    private Handler timerPing;
    /**
     * Messages sent while disconnected; replayed and cleared in onOpen.
     */
    private ArrayList<String> mPendingMessageQueue = new ArrayList<String>();
    /**
     * Ping server every 10s while connected
     */
    private Runnable pinger = new Runnable() {
        @Override
        public void run() {
            sendMessage("#ping");
            // Re-posts itself, so pings repeat until stopPing removes the callback.
            timerPing.postDelayed(this, 10000);
        }
    };
    boolean closedConnection = false;
    private ArrayList<ISocketState> iSocketStates = new ArrayList<ISocketState>();

    private SocketConnection() {
    }


    /**
     * Hands the message to SendMessageTask on the thread pool (serial execute before Honeycomb);
     * the actual write happens in its onPostExecute.
     */
    void sendMessage(String message) {
        synchronized (SocketConnection.class) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new SendMessageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
                } else {
                    new SendMessageTask().execute(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean isSocketConnected() {
        return mWebSocket != null && mWebSocket.isConnected();
    }


    /**
     * Retry connect socket
     */
    private void retryConnectSocket() {
        // Example: retryCount 0 waits 1 s, 1 waits 5 s, up to 4 waiting 60 s; at 5 nothing is
        // scheduled. The new Handler binds to the calling thread's Looper, here the one running
        // onPostExecute.
        if (retryCount < RetryTime.length) {
            long time = RetryTime[retryCount++];
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, time * 1000);
        }
    }

    /**
     * Pings stop before the socket is dropped, so the pinger stops queuing messages; listeners are
     * not notified here.
     */
    public void close() {
        stopPing();
        if (mWebSocket != null) {
            mWebSocket.disconnect();
        }
        mWebSocket = null;
    }


    /**
     * A new listener is first told the last known state, with true as the second argument, and
     * only then added; this replay happens outside the lock.
     */
    public void addStateListener(ISocketState listener) {
        if (listener != null) {
            if (lastState != null) {
                listener.onConnectionStateChanged(lastState, true);
            }
            synchronized (SocketConnection.class) {
                iSocketStates.add(listener);
            }
        }
    }

    public void removeStateListener(ISocketState listener) {
        if (listener != null) {
            synchronized (SocketConnection.class) {
                iSocketStates.remove(listener);
            }

        }
    }

    /**
     * A Connecting state is reported as Disconnect when there is no network. Listeners are called
     * while the class lock is held.
     */
    public void notifySocketChanged(ISocketState.SocketState state) {
        synchronized (SocketConnection.class){
            lastState = state;
            if (lastState == ISocketState.SocketState.Connecting) {
                if (!isOnline()) {
                    lastState = ISocketState.SocketState.Disconnect;
                }
            }
            if (iSocketStates != null) {
                for (int i = 0; i < iSocketStates.size(); i++) {
                    final ISocketState iSocketState = iSocketStates.get(i);
                    iSocketState.onConnectionStateChanged(lastState, false);
                }
            }
        }

    }

    /**
     * Example: with the counter at 100, this returns Request.ID_PREFIX followed by 101; the chat
     * variant appends "-" and the current time in milliseconds.
     */
    static synchronized String getNextMessageId() {
        GlobalMessageId += 1;

        return Request.ID_PREFIX + GlobalMessageId;
    }

    public static synchronized String getNextChatMessageId() {
        GlobalMessageId += 1;

        return Request.ID_PREFIX + GlobalMessageId + "-" + System.currentTimeMillis();
    }

    public static SocketConnection getInstance() {
        if (mInstance == null) {
            synchronized (SocketConnection.class) {
                if (mInstance == null) {
                    mInstance = new SocketConnection();

                }
            }
        }
        return mInstance;
    }

    boolean isConnected() {
        return (mWebSocket != null && mWebSocket.isConnected());
    }

    /**
     * ConnectionTask does no background work; it only defers the connect to onPostExecute on the
     * UI thread.
     */
    public void connect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ConnectionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            new ConnectionTask().execute();
        }
    }

    /**
     * Branch order matters. With no socket, no connect under way and followReconnect set, it
     * connects; otherwise, with no network, it reports Disconnect and a false callback. A missing
     * socket then connects, and an existing one asks the library to reconnect.
     */
    public void reconnectFromServices() {
        synchronized (SocketConnection.class) {
            if (mWebSocket == null && lastState != ISocketState.SocketState.Connecting && followReconnect) {
                connect();
            } else if (!isOnline()) {
                SocketConnection.getInstance().notifySocketChanged(ISocketState.SocketState.Disconnect);
                if (iConnectionCallBack != null) {
                    iConnectionCallBack.onSocketConnected(false);
                }
            } else if (mWebSocket == null) {
                connect();
            } else {
                mWebSocket.reconnect();
            }
        }
    }

    private boolean isOnline() {

        // True for networks that are connected or connecting; needs the application context from
        // SpartanApp.
        ConnectivityManager cm = (ConnectivityManager) SpartanApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public void onOpen() {
        // A successful open resets the backoff, so later failures start at 1 s again.
        retryCount = 0;
        startPing();
        if (iConnectionCallBack != null) {
            iConnectionCallBack.onSocketConnected(true);
        }
        mWebSocket.stopTimerNotify();
        synchronized (SocketConnection.class) {
            // Each stored text is passed to sendMessage, which puts it into a new task, so
            // clearing the list afterwards loses nothing.
            if (mPendingMessageQueue != null) {
                for (String message : mPendingMessageQueue) {
                    sendMessage(message);
                }
                mPendingMessageQueue.clear();
            }
        }
        closedConnection = false;
        followReconnect = true;
        SocketConnection.getInstance().notifySocketChanged(ISocketState.SocketState.Connected);
    }

    /**
     * Only one Handler and pinger pair runs at a time; a second onOpen without stopPing does not
     * start another.
     */
    private void startPing() {
        if (timerPing == null) {
            timerPing = new Handler();
            timerPing.post(pinger);
        }
    }

    /**
     * Stops the pinger until the next onOpen starts it again.
     */
    private void stopPing() {
        if (timerPing != null) {
            timerPing.removeCallbacks(pinger);
            timerPing = null;
        }
    }


    @Override
    public void onClose(int code, String reason) {
        stopPing();
        if (iConnectionCallBack != null) {
            iConnectionCallBack.onSocketConnected(false);
        }
        closedConnection = true;
        SocketConnection.getInstance().notifySocketChanged(ISocketState.SocketState.Disconnect);
    }

    @Override
    public void onTextMessage(String message) {
        // All three frame kinds go into the same response queue as text.
        ResponseMessageBackgroundWorker.getInstance().queueResponse(message);

    }

    @Override
    public void onRawTextMessage(byte[] bytes) {
        // The bytes are decoded with the platform default charset, while outgoing text is encoded
        // as UTF-8.
        ResponseMessageBackgroundWorker.getInstance().queueResponse(new String(bytes));
    }

    @Override
    public void onBinaryMessage(byte[] bytes) {
        ResponseMessageBackgroundWorker.getInstance().queueResponse(new String(bytes));
    }

    public IConnectionCallBack getConnectionCallBack() {
        return iConnectionCallBack;
    }

    public void setConnectionCallBack(IConnectionCallBack iConnectionCallBack) {
        this.iConnectionCallBack = iConnectionCallBack;
    }

    public ISocketState.SocketState getLastState() {
        return lastState;
    }

    public void setLastState(ISocketState.SocketState lastState) {
        this.lastState = lastState;
    }

    static class TimeOutException extends Exception {
        TimeOutException() {
            super("Timeout");
        }
    }

    static class EmptyResponseException extends Exception {
        public EmptyResponseException() {
            super("Reponse is empty");
        }
    }

    class UnknowException extends Exception {
        public UnknowException() {
            super("Unknow exception.");
        }
    }

    /**
     * Skips when a socket exists or a connect is under way. Connecting is announced first, inside
     * the lock, so a second task run before the socket opens also skips.
     */
    private class ConnectionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            synchronized (SocketConnection.class) {
                if (mWebSocket == null && lastState != ISocketState.SocketState.Connecting) {
                    SocketConnection.getInstance().notifySocketChanged(ISocketState.SocketState.Connecting);

                    if (!isOnline()) {
                        followReconnect = true;
                        SocketConnection.getInstance().notifySocketChanged(ISocketState.SocketState.Disconnect);
                        if (iConnectionCallBack != null) {
                            iConnectionCallBack.onSocketConnected(false);
                        }
                    } else {
                        WebSocketOptions options = new WebSocketOptions();
                        // The 15 s value is passed to the library's reconnect-interval setting.
                        options.setReconnectInterval(15000);
                        mWebSocket = new WebSocketConnection();
                        try {
                            Log.d("ConnectionTask", "HOST: " + HOST);
                            mWebSocket.connect(HOST, null, SocketConnection.this, options, null);
                        } catch (WebSocketException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    private class SendMessageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(final String message) {
            super.onPostExecute(message);
            synchronized (SocketConnection.class) {
                if (!TextUtils.isEmpty(message)) {
                    // Needs a connected socket with a writer. If the writer's looper thread has
                    // died, the library is asked to reconnect and this message is not queued.
                    if (mWebSocket != null && mWebSocket.isConnected() && mWebSocket.mWriter != null) {
                        if (mWebSocket != null && mWebSocket.isConnected() && mWebSocket.mWriter != null) {
                            Log.d(TAG, "SEND: " + message);
                            if (mWebSocket.mWriter.getLooper().getThread().isAlive()) {
                                try {
                                    mWebSocket.sendBinaryMessage(message.getBytes("UTF-8"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mWebSocket.reconnect();
                            }
                        }

                    } else {
                        // Each offline message is stored and also schedules the next backoff
                        // retry, so several messages move retryCount forward several steps.
                        synchronized (SocketConnection.class) {
                            mPendingMessageQueue.add(message);
                            retryConnectSocket();
                        }
                    }
                }
            }
        }
    }
}
