/*
 * Android service that owns one SmackConnection and runs all connection work on one background
 * thread that has its own Looper. start and stop post connect and disconnect work to that thread's
 * Handler, so these calls run one after another in posting order. Outcomes reach the rest of the
 * app as broadcasts whose actions are the constants declared here. getState reports the static
 * sConnectionState, or DISCONNECTED while that field is unassigned.
 */
package com.talvevik.spartanraces.smackcorechat;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class SmackService extends Service {
    public static final String AUTHED = "com.talvevik.spartanrace.authenticated";
    public static final String BUNDLE_DATA = "b_data";
    public static final String BUNDLE_FROM_JID = "b_from";
    public static final String BUNDLE_MESSAGE_BODY = "b_body";
    public static final String BUNDLE_ROSTER = "b_body";
    public static final String BUNDLE_TO = "b_to";
    public static final String CHAT_CONTENT = "com.talvevik.com.message.content";
    public static final String CHAT_JID_FROM = "com.talvevik.com.message.jid";
    public static final String CHAT_JID_TO = "com.talvevik.com.message.tojid";
    public static final String CHAT_MSG = "com.talvevik.com.message.body";
    public static final String CHAT_MSGID = "com.talvevik.com.message.msg";
    public static final String CMD_CREATE_GROUP = "com.talvevik.spartanrace.creategroup";
    public static final String CMD_DEL_MESSAGE = "com.talvevik.spartanrace.delmessage";
    public static final String CMD_DESTROY_GROUP = "com.talvevik.spartanrace.deletegroup";
    public static final String CMD_DISCONNECT = "com.talvevik.spartanrace.disconnect";
    public static final String CMD_GETINVITATION = "com.talvevik.spartanrace.getinvation";
    public static final String CMD_GETOFFLINE = "com.talvevik.spartanrace.getoffline";
    public static final String CMD_GET_HISTORY = "com.talvevik.spartanrace.gethistory";
    public static final String CMD_GET_HISTORY_1_1 = "com.talvevik.spartanrace.gethistorypersonal";
    public static final String CMD_GET_HISTORY_1_1_BEFORE = "com.talvevik.spartanrace.gethistorypersonalbefore";
    public static final String CMD_GET_HISTORY_MORE_BEEFORE_MESSAGE_ID = "com.talvevik.spartanrace.gethistorybeforeid";
    public static final String CMD_GET_HISTORY_MORE_FROM_MESSAGE_ID = "com.talvevik.spartanrace.gethistoryfromafter";
    public static final String CMD_GROUP_LIST = "com.talvevik.spartanrace.grouplist";
    public static final String CMD_INVITE = "com.talvevik.spartanrace.invite";
    public static final String CMD_JOIN_GROUP = "com.talvevik.spartanrace.joingroup";
    public static final String CMD_LEAVLE_GROUP = "com.talvevik.spartanrace.leavegroup";
    public static final String CMD_RECENT_THREAD = "com.talvevik.spartanrace.recentThread";
    public static final String CMD_RECENT_THREAD_MORE = "com.talvevik.spartanrace.recentThreadMore";
    public static final String CMD_SEARCH_GROUP = "com.talvevik.spartanrace.searchGroup";
    public static final String CMD_SENDDECIDEDINVITATION = "com.talvevik.spartanrace.senddecided";
    public static final String CMD_SEND_MESSAGE = "com.talvevik.spartanrace.sendmessage";
    public static final String CONNECTED = "com.talvevik.spartanrace.connected";
    public static final String CONNECTING = "com.talvevik.spartanrace.connecting";
    public static final String CREATE_GROUP = "com.talvevik.spartanrace.callback.creategroup";
    public static final String DESTROY_GROUP = "com.talvevik.spartanrace.callback.destroygroup";
    public static final String DISCONNECTED = "com.talvevik.spartanrace.disconnect";
    public static final String DISCONNECTED_BY_ERROR = "com.talvevik.spartanrace.disconnect_by_error";
    public static final String GETINVITATION = "com.talvevik.spartanrace.callback.getinvation";
    public static final String GETOFFLINE = "com.talvevik.spartanrace.callback.getoffline";
    public static final String GROUP_JID_FROM = "com.talvevik.com.groupmessage.jid";
    public static final String GROUP_LIST = "com.talvevik.spartanrace.callback.grouplist";
    public static final String GROUP_MSG = "com.talvevik.com.groupmessage.body";
    public static final String GROUP_MSGID = "com.talvevik.com.groupmessage.msg";
    public static final String GROUP_SEARCH_LIST = "com.talvevik.spartanrace.callback.grouplistfromsearch";
    public static final String HEADLINE_JID_FROM = "com.talvevik.com.headline.jid";
    public static final String HEADLINE_JID_TO = "com.talvevik.com.headline.tojid";
    public static final String HEADLINE_MSG = "com.talvevik.com.headline.body";
    public static final String HEADLINE_MSGID = "com.talvevik.com.headline.msg";
    public static final String HEADLINE_THREAD = "com.talvevik.com.headline.thread";

    public static final String INVITE = "com.talvevik.spartanrace.callback.invite";
    public static final String JID_TO = "com.talvevik.com.message._jid";
    public static final String JOIN_GROUP = "com.talvevik.spartanrace.callback.joingroup";
    public static final String LEAVLE_GROUP = "com.talvevik.spartanrace.callback.leavegroup";

    public static final String MAPPING_ID = "mapping_id";
    public static final String NEW_GROUP_MESSAGE = "com.talvevik.spartanrace.callback.newgroupmessage";
    public static final String NEW_MESSAGE = "com.talvevik.spartanrace.callback.newmessage";
    public static final String NEW_ROSTER = "com.talvevik.spartanrace.callback.newroster";

    public static final String RECENT_THREAD = "com.talvevik.spartanrace.callback.recentThread";
    public static final String RECONNECTING = "com.talvevik.spartanrace.reconnecting";
    public static final String SENDDECIDEDINVITATION = "com.talvevik.spartanrace.callback.senddecided";
    public static final String SEND_MESSAGE = "com.talvevik.spartanrace.callback.sendmessage";
    public static final String SENT_MESSAGE = "com.talvevik.spartanrace.callback.sentmesage";
    public static final String SYSTEM_MESSAGE = "com.talvevik.spartanrace.callback.headline";
    public static final String UNABLE_TO_CONNECT = "com.talvevik.spartanrace.unabletoconnect";
    /**
     * Static, so getState can be read without a service instance; the code shown here never
     * assigns it.
     */
    public static SmackConnection.ConnectionState sConnectionState;
    /**
     * True from the moment start begins a connection attempt until stop runs or the attempt fails;
     * while it is true, repeated starts are ignored.
     */
    private boolean mActive;
    /**
     * Created once on the first connection attempt and reused by every later attempt.
     */
    private SmackConnection mConnection;
    /**
     * Bound to mThread's Looper. It is null until that thread begins running, and every connect
     * and disconnect is posted through it.
     */
    private Handler mTHandler;
    private Thread mThread;

    public static SmackConnection.ConnectionState getState() {
        if (sConnectionState == null) {
            return SmackConnection.ConnectionState.DISCONNECTED;
        }
        return sConnectionState;
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns null, so clients cannot bind; the service is used only through startService.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every start command triggers start(). START_STICKY asks the system to recreate the service
     * after it is killed, which calls this again.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        start();
        return START_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
        stop();
        // The connection thread's looper ends after the disconnect stop() posted.
        if (this.mTHandler != null) {
            this.mTHandler.post(new Runnable() {
                public void run() {
                    // This runnable runs on the connection thread, so myLooper() returns that
                    // thread's Looper. Quitting it lets run() return and the thread end, and a
                    // later start will create a fresh thread.
                    Looper.myLooper().quit();
                }
            });
        }
    }

    /**
     * When already connected, this only re-broadcasts AUTHED. mActive stops a second start from
     * connecting again before the first attempt ends; after a stop or a failed attempt a start
     * connects again on the living thread.
     */
    public void start() {
        if (isSmackConnected()) {
            this.mConnection.broadcastToEventHandler(AUTHED, "");
        } else if (!this.mActive) {
            this.mActive = true;
            // A new thread is needed when none exists yet or when onDestroy has quit the previous
            // thread's Looper.
            if (this.mThread == null || !this.mThread.isAlive()) {
                this.mThread = new Thread(new Runnable() {
                    public void run() {
                        // The Handler is created before initConnection, so a stop issued during
                        // the first connect is queued and runs once Looper.loop starts.
                        Looper.prepare();
                        SmackService.this.mTHandler = new Handler();
                        SmackService.this.initConnection();
                        Looper.loop();
                    }
                });
                this.mThread.start();
            } else if (this.mTHandler != null) {
                // On a live thread, connecting is posted rather than called directly, so it cannot
                // run alongside a queued disconnect.
                this.mTHandler.post(new Runnable() {
                    public void run() {
                        SmackService.this.initConnection();
                    }
                });
            }
        }
    }

    /**
     * mActive is cleared at once on the caller's thread, while the disconnect waits behind any
     * connect already queued. Before the thread exists, stop only clears the flag.
     */
    public void stop() {
        this.mActive = false;
        if (this.mTHandler != null) {
            this.mTHandler.post(new Runnable() {
                public void run() {
                    if (SmackService.this.mConnection != null) {
                        SmackService.this.mConnection.disconnect();
                    }
                }
            });
        }
    }

    /**
     * Runs only on the connection thread.
     */
    private void initConnection() {
        if (this.mConnection == null) {
            this.mConnection = new SmackConnection(this);
        }
        try {
            this.mConnection.connect();
        } catch (IOException | SmackException | XMPPException e) {
            Intent i = new Intent(UNABLE_TO_CONNECT);
            i.setPackage(getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                i.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            sendBroadcast(i);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A failed attempt lets go of its command receiver, and the next start tries again.
        if (!isSmackConnected()) {
            this.mConnection.disconnect();
            this.mActive = false;
        }
    }

    /**
     * False before the first connection attempt, because mConnection is still null.
     */
    public boolean isSmackConnected() {
        return this.mConnection != null && this.mConnection.isConnected();
    }
}
