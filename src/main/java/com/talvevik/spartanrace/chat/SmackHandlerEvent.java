/*
 * Bridges app screens and a background chat service over in-app broadcasts. Public request methods
 * pack their arguments into Intent extras or small JSON strings and broadcast them to this
 * package. A single lazily registered receiver turns the service's status and result broadcasts
 * into calls on two listener lists. One instance, created by init and fetched by getInstance,
 * holds the context, the receiver and both lists. connectAndLogin must come first, since it
 * registers the receiver and starts SmackService, and disconnect tears both down; failed
 * connections are retried from the receiver after a delay, up to a fixed count.
 */
package com.talvevik.spartanrace.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvevik.spartanrace.utils.JSONUtils;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.smackcorechat.Config;
import com.talvevik.spartanraces.smackcorechat.SmackService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SmackHandlerEvent {
    /**
     * Single shared instance; init creates it once, and getInstance throws until then.
     */
    private static SmackHandlerEvent mInstance = null;
    /**
     * Upper bound for the delayed reconnect attempts in the receiver; with the post-increment
     * check, attempts run for counter values 0 to 3, so four in all.
     */
    private final int MAX_TRY_CONNECT = 3;
    /**
     * Counts delayed reconnect attempts; it is only incremented in the unabletoconnect branch, so
     * the limit spans the whole life of the instance.
     */
    private int countToTryConnectXMPP = 0;

    /**
     * Receiver for the service's broadcasts; null means it is not registered, and registerReceiver
     * only builds and registers one while this is null.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Context given to the first init call; later init calls do not replace it. Broadcasts and
     * service start and stop go through it, and receiver registration goes through its application
     * context.
     */
    private Context pContext;

    /**
     * Created on the first add; while it is null, every message notify method does nothing.
     */
    private ArrayList<SmackEventListener> smackEventListener;

    /**
     * Created on the first add; while it is null, every connection notify method does nothing.
     */
    private ArrayList<SmackConnectEventListener> smackConnectEventListener;

    /**
     * Only stores the context; no receiver is registered until connectAndLogin runs.
     */
    SmackHandlerEvent(Context context) {
        this.pContext = context;
    }

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing first calls from both constructing it. The
     * context argument matters only on the call that creates the instance.
     */
    public static SmackHandlerEvent init(Context context) {
        if (mInstance == null) {
            synchronized (SmackHandlerEvent.class) {
                if (mInstance == null) {
                    mInstance = new SmackHandlerEvent(context);
                }
            }
        }
        return mInstance;
    }


    /**
     * Precondition: init has run; otherwise this throws NullPointerException with a hint instead
     * of returning null.
     */
    public static SmackHandlerEvent getInstance() {
        if (mInstance == null) {
            throw new NullPointerException("please init...");
        }
        return mInstance;
    }

    /**
     * Adds the listener unless an equal one (by equals) is already present, so registering the
     * same object twice still yields one callback per event.
     */
    public void setSmackConnectEventListener(SmackConnectEventListener smackConnectEventListener) {
        if (this.smackConnectEventListener == null) {
            this.smackConnectEventListener = new ArrayList<>();
        }

        if (!this.smackConnectEventListener.contains(smackConnectEventListener)) {
            this.smackConnectEventListener.add(smackConnectEventListener);
        }
    }

    /**
     * Removing a listener that was never added, or before any was added, does nothing.
     */
    public void removeSmackConnectEventListener(SmackConnectEventListener smackConnectEventListener) {
        if (this.smackConnectEventListener != null) {
            this.smackConnectEventListener.remove(smackConnectEventListener);
        }
    }

    public void setSmackEventListener(SmackEventListener smackEventListener) {
        if (this.smackEventListener == null) {
            this.smackEventListener = new ArrayList<>();
        }

        if (!this.smackEventListener.contains(smackEventListener)) {
            this.smackEventListener.add(smackEventListener);
        }
    }

    public void removeSmackEventListener(SmackEventListener smackEventListener) {
        if (this.smackEventListener != null) {
            this.smackEventListener.remove(smackEventListener);
        }
    }

    /**
     * A bare user name gets the server domain appended, e.g. "alice" becomes "alice@" +
     * Config.HOST, while "alice@host" is stored unchanged. The three values go to default shared
     * preferences under the xmpp_ keys; apply writes asynchronously and returns at once.
     */
    public void putLoginInfo(String jid, String pass, String displayName) {
        if (!verifyJabberID(jid)) {
            jid = jid + "@" + Config.HOST;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        prefs.edit().putString("xmpp_jid", jid)
                .putString("xmpp_password", pass)
                .putString("xmpp_displayName", displayName)
                .apply();
    }

    public boolean verifyJabberID(String jid) {
        try {
            String[] parts = jid.split("@");
            if (parts.length != 2 || parts[0].length() == 0 || parts[1].length() == 0) {
                return false;
            }
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * Unlike the other notify methods, this catches and discards any exception thrown by a
     * listener, which also skips the listeners after it in the list. Removing a listener from
     * inside a callback changes the ArrayList during the loop, and its iterator reports that as
     * ConcurrentModificationException.
     */
    private void notifyItemRecevied(String type, Object object) {
        try {
            if (this.smackEventListener != null) {
                for (SmackEventListener ev : smackEventListener) {
                    ev.onItemRecevied(type, object);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Carries no payload, so listeners only learn that an invitation arrived.
     */
    private void notifyInviteRecieved() {
        if (this.smackEventListener != null) {
            for (SmackEventListener ev : smackEventListener) {
                ev.onReceivedInvite();
            }
        }
    }

    /**
     * Passes the raw JSON body string, not the parsed object, so listeners must parse it again if
     * they need fields beyond the type.
     */
    private void notifyChatReceviedMessage(String message, String stanzaId,String from,String to, ChatItem.ChatType chatType) {
        if (this.smackEventListener != null) {
            for (SmackEventListener ev : smackEventListener) {
                ev.chatReceviedMessage(message, stanzaId,from, to, chatType);
            }
        }
    }

    /**
     * Argument order matches onSentMessage: the service's message id arrives as msg and the body
     * extra as data.
     */
    private void notifySentMessage(String _jid, String mappingID, String msg, String data) {
        if (this.smackEventListener != null) {
            for (SmackEventListener ev : smackEventListener) {
                ev.onSentMessage(_jid, mappingID, msg, data);
            }
        }
    }

    private void notifyNewMessage(ChatItem chatItem) {
        if (this.smackEventListener != null) {
            for (SmackEventListener ev : smackEventListener) {
                ev.onNewMessage(chatItem);
            }
        }
    }

    /**
     * Connection-state notifications go only to the connect listener list, never to the message
     * listeners.
     */
    private void notifyConnected() {
        if (smackConnectEventListener != null) {
            for (SmackConnectEventListener ev : smackConnectEventListener) {
                ev.onConnected();
            }
        }
    }

    private void notifyConnecting() {
        if (smackConnectEventListener != null) {
            for (SmackConnectEventListener ev : smackConnectEventListener) {
                ev.onConnecting();
            }
        }
    }

    private void notifyDiscontected() {
        if (smackConnectEventListener != null) {
            for (SmackConnectEventListener ev : smackConnectEventListener) {
                ev.onDiscontected();
            }
        }
    }

    private void notifyReconnecting() {
        if (smackConnectEventListener != null) {
            for (SmackConnectEventListener ev : smackConnectEventListener) {
                ev.onReconnecting();
            }
        }
    }

    private void notifyAuthed() {
        if (smackConnectEventListener != null) {
            for (SmackConnectEventListener ev : smackConnectEventListener) {
                ev.onAuthed();
            }
        }
    }

    /**
     * Builds and registers the receiver only once; while mReceiver is non-null, repeated calls
     * such as each retry through connectAndLogin do nothing.
     */
    private void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    // onReceive runs on the main thread for a receiver registered without a
                    // handler, so every listener callback below does too.
                    String action = intent.getAction();
                    Parcelable pData = null;
                    // Defaults to an empty string, so item callbacks get "" rather than null when
                    // the service sends no body.
                    String data = "";

                    if (intent.hasExtra("b_data")) {
                        pData = intent.getParcelableExtra("b_data");
                    }

                    if (intent.hasExtra("b_body")) {
                        data = intent.getStringExtra("b_body");
                    }

                    if (Config.ENABLE_LOG) {
                        Log.d("SmackEventHandler", "messageBody: " + data);
                        Log.d("SmackEventHandler", "data: " + pData);
                    }

                    // Dispatches on the action; an action matching no case reaches only the final
                    // log line.
                    switch (action) {
                        case "com.talvevik.spartanrace.connected":
                            notifyConnected();
                            break;
                        case "com.talvevik.spartanrace.connecting":
                            notifyConnecting();
                            break;
                        case "com.talvevik.spartanrace.reconnecting":
                            notifyReconnecting();
                            break;
                        case "com.talvevik.spartanrace.disconnect":
                            // Order matters: the receiver is unregistered and mReceiver cleared
                            // before listeners hear of it. A listener that calls connectAndLogin
                            // from onDiscontected therefore gets a fresh registration and a new
                            // service start after the stop.
                            unregisterReceiver();
                            mReceiver = null;
                            Intent intentService = new Intent(pContext, SmackService.class);
                            pContext.stopService(intentService);
                            notifyDiscontected();
                            break;
                        case "com.talvevik.spartanrace.authenticated":
                            notifyAuthed();
                            break;
                        case "com.talvevik.spartanrace.callback.newroster":
                            break;
                        case "com.talvevik.spartanrace.callback.creategroup":
                            // Group and list results are forwarded with the action string itself
                            // as the type and the b_body text as the payload.
                            notifyItemRecevied("com.talvevik.spartanrace.callback.creategroup", data);
                            break;
                        case "com.talvevik.spartanrace.callback.joingroup":
                            notifyItemRecevied("com.talvevik.spartanrace.callback.joingroup", data);
                            break;
                        case "com.talvevik.spartanrace.callback.destroygroup":
                            notifyItemRecevied("com.talvevik.spartanrace.callback.destroygroup", data);
                            break;
                        case "com.talvevik.spartanrace.callback.leavegroup":
                            notifyItemRecevied("com.talvevik.spartanrace.callback.leavegroup", data);
                            break;
                        case "com.talvevik.spartanrace.callback.recentThread":
                            notifyItemRecevied("com.talvevik.spartanrace.callback.recentThread", data);
                            break;
                        case "com.talvevik.spartanrace.callback.history":
                            notifyItemRecevied("com.talvevik.spartanrace.callback.history", data);
                            break;
                        case "com.talvevik.spartanrace.callback.grouplist":
                            notifyItemRecevied("com.talvevik.spartanrace.callback.grouplist", data);
                            break;
                        case "com.talvevik.spartanrace.callback.grouplistfromsearch":
                            notifyItemRecevied("com.talvevik.spartanrace.callback.grouplistfromsearch", data);
                            break;
                        case "com.talvevik.spartanrace.callback.invite":
                            break;
                        case "com.talvevik.spartanrace.callback.getinvation":
                            // The invitation details in the intent are not read; only the bare
                            // event is forwarded.
                            notifyInviteRecieved();
                            break;
                        case "com.talvevik.spartanrace.callback.senddecided":
                            break;
                        case "com.talvevik.spartanrace.callback.headline":
                            String body = null;
                            String toJid = null;
                            String fromJid = null;
                            String stanzaId = null;

                            if (intent.hasExtra("com.talvevik.com.headline.body")) {
                                body = intent.getStringExtra("com.talvevik.com.headline.body");
                            }

                            if (intent.hasExtra("com.talvevik.com.headline.tojid")) {
                                toJid = intent.getStringExtra("com.talvevik.com.headline.tojid");
                            }

                            if (intent.hasExtra("com.talvevik.com.headline.jid")) {
                                fromJid = intent.getStringExtra("com.talvevik.com.headline.jid");
                            }

                            if (intent.hasExtra("com.talvevik.com.headline.msg")) {
                                stanzaId = intent.getStringExtra("com.talvevik.com.headline.msg");
                            }

                            // A headline is forwarded only when its body is non-empty JSON with a
                            // usable type field. Malformed JSON is printed and dropped, and a type
                            // read as -1, the fallback passed to getInt, is dropped too. For
                            // example, a body of {"type":2} reaches listeners with
                            // ChatType.fromInt(2) and the raw body text.
                            if (!TextUtils.isEmpty(body)) {
                                try {
                                    JSONUtils cJsonUtils = new JSONUtils();
                                    JSONObject cJsonObject = new JSONObject(body);
                                    int type = cJsonUtils.getInt(cJsonObject, "type", -1);

                                    if (type != -1 ) {
                                        notifyChatReceviedMessage(body, stanzaId, fromJid, toJid, ChatItem.ChatType.fromInt(type));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                        case "com.talvevik.spartanrace.callback.newmessage":
                            String chatId = null;
                            String senderJid = null;
                            String messageText = null;

                            if (intent.hasExtra("com.talvevik.com.message.msg")) {
                                // Here the .msg extra carries the chat id, while .jid is the
                                // sender and .body is the raw text handed to parseMessage.
                                chatId = intent.getStringExtra("com.talvevik.com.message.msg");
                            }

                            if (intent.hasExtra("com.talvevik.com.message.jid")) {
                                senderJid = intent.getStringExtra("com.talvevik.com.message.jid");
                            }

                            if (intent.hasExtra("com.talvevik.com.message.body")) {
                                messageText = intent.getStringExtra("com.talvevik.com.message.body");
                            }

                            ChatItem chatItemPersonal = new ChatItem();
                            chatItemPersonal.setSenderJid(senderJid);
                            chatItemPersonal.setChatId(chatId);
                            chatItemPersonal.parseMessage(messageText);
                            // A sender jid containing the group host keeps the chat name read back
                            // from the item after parsing. Any other sender, including a null one,
                            // has its sender name used as the chat name.
                            if (senderJid != null && senderJid.contains(Config.HOST_GROUP)) {
                                chatItemPersonal.setChatName(chatItemPersonal.getChatName());
                            } else {
                                chatItemPersonal.setChatName(chatItemPersonal.getSenderName());
                            }

                            notifyNewMessage(chatItemPersonal);
                            break;
                        case "com.talvevik.spartanrace.callback.newgroupmessage":
                            // Group messages set the chat jid rather than the sender jid, and no
                            // chat name is set here.
                            ChatItem chatItemGroup = new ChatItem();
                            String groupChatId = null;
                            String messageJid = null;
                            String groupMessageBody = null;

                            if (intent.hasExtra("com.talvevik.com.groupmessage.msg")) {
                                groupChatId = intent.getStringExtra("com.talvevik.com.groupmessage.msg");
                            }

                            if (intent.hasExtra("com.talvevik.com.groupmessage.jid")) {
                                messageJid = intent.getStringExtra("com.talvevik.com.groupmessage.jid");
                            }

                            if (intent.hasExtra("com.talvevik.com.groupmessage.body")) {
                                groupMessageBody = intent.getStringExtra("com.talvevik.com.groupmessage.body");
                            }

                            chatItemGroup.setChatId(groupChatId);
                            chatItemGroup.setChatJid(messageJid);
                            chatItemGroup.parseMessage(groupMessageBody);

                            notifyNewMessage(chatItemGroup);
                            break;
                        case "com.talvevik.spartanrace.callback.sentmesage":
                            String _jid = null;
                            String messageId = null;
                            String content = null;
                            String mappingID = null;

                            // Reads the same mapping_id key that sendMessage writes into its
                            // request intent.
                            if (intent.hasExtra("mapping_id")) {
                                mappingID = intent.getStringExtra("mapping_id");
                            }

                            if (intent.hasExtra("com.talvevik.com.message._jid")) {
                                _jid = intent.getStringExtra("com.talvevik.com.message._jid");
                            }

                            if (intent.hasExtra("com.talvevik.com.message.msg")) {
                                messageId = intent.getStringExtra("com.talvevik.com.message.msg");
                            }

                            if (intent.hasExtra("com.talvevik.com.message.body")) {
                                content = intent.getStringExtra("com.talvevik.com.message.body");
                            }

                            notifySentMessage(_jid, mappingID, messageId, content);
                            break;
                        case "com.talvevik.spartanrace.unabletoconnect":
                            // retry the connection after a delay, a limited number of times
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("SmackEventHandler", "-------------------Try to connect----------------------");
                                    // Post-increment compares the old value: counts 0, 1, 2 and 3
                                    // pass, so at most four delayed attempts run, and from the
                                    // fifth failure on only the log line appears. Each attempt is
                                    // queued 5000 ms after the failure on the looper of the thread
                                    // that ran onReceive.
                                    if (countToTryConnectXMPP++ <= MAX_TRY_CONNECT) {
                                        connectAndLogin();
                                    }
                                }
                            }, 5000);
                            break;
                    }
                    if (Config.ENABLE_LOG) {
                        Log.d("SmackHandlerEvent", "Evenrt: " + action);
                    }
                }
            };

            // An action not added to this filter never reaches onReceive, so a new case in the
            // switch also needs its action listed here.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.talvevik.spartanrace.callback.headline");
            filter.addAction("com.talvevik.spartanrace.callback.sentmesage");
            filter.addAction("com.talvevik.spartanrace.callback.newmessage");
            filter.addAction("com.talvevik.spartanrace.callback.newgroupmessage");
            filter.addAction("com.talvevik.spartanrace.callback.newroster");
            filter.addAction("com.talvevik.spartanrace.callback.getoffline");
            filter.addAction("com.talvevik.spartanrace.callback.creategroup");
            filter.addAction("com.talvevik.spartanrace.callback.joingroup");
            filter.addAction("com.talvevik.spartanrace.callback.leavegroup");
            filter.addAction("com.talvevik.spartanrace.callback.destroygroup");
            filter.addAction("com.talvevik.spartanrace.callback.grouplist");
            filter.addAction("com.talvevik.spartanrace.callback.grouplistfromsearch");
            filter.addAction("com.talvevik.spartanrace.callback.recentThread");
            filter.addAction("com.talvevik.spartanrace.callback.history");
            filter.addAction("com.talvevik.spartanrace.callback.invite");
            filter.addAction("com.talvevik.spartanrace.callback.getinvation");
            filter.addAction("com.talvevik.spartanrace.callback.senddecided");
            filter.addAction("com.talvevik.spartanrace.connected");
            filter.addAction("com.talvevik.spartanrace.connecting");
            filter.addAction("com.talvevik.spartanrace.reconnecting");
            filter.addAction("com.talvevik.spartanrace.disconnect");
            filter.addAction("com.talvevik.spartanrace.authenticated");
            filter.addAction("com.talvevik.spartanrace.unabletoconnect");

            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps cannot reach it; older versions use the plain overload. Registering on the
            // application context keeps the registration independent of any activity's lifetime.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pContext.getApplicationContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                pContext.getApplicationContext().registerReceiver(mReceiver, filter);
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered, or a null one, throws, and that exception
     * is swallowed here. This method leaves mReceiver set; both internal callers clear it right
     * afterwards, which registerReceiver needs before it will register again.
     */
    public void unregisterReceiver() {
        try {
            pContext.getApplicationContext().unregisterReceiver(mReceiver);
        } catch (Exception ex) {

        }
    }

    /**
     * Registers the receiver first so status broadcasts from the starting service are not missed,
     * then starts SmackService. Calling it while the service runs delivers another start request
     * to the running service.
     */
    public void connectAndLogin() {

        registerReceiver();

        Intent intent = new Intent(pContext, SmackService.class);
        pContext.startService(intent);

    }

    public void disconnect() {
        // Tells the service to disconnect, then unregisters the receiver and stops the service
        // directly. sendBroadcast returns before delivery and the receiver is unregistered right
        // after, so this teardown does not rely on this class's own disconnect case running.
        Intent intent = new Intent("com.talvevik.spartanrace.disconnect");
        intent.setPackage(pContext.getPackageName());
        pContext.sendBroadcast(intent);

        unregisterReceiver();
        mReceiver = null;

        Intent serviceIntent = new Intent(pContext, SmackService.class);
        pContext.stopService(serviceIntent);
    }

    /**
     * Request methods share a pattern: the action names the operation, setPackage limits delivery
     * to this app, and FLAG_RECEIVER_FOREGROUND asks for foreground-priority delivery on API 16
     * and up. Here msg travels as b_body, body as b_data, and the mapping id under mapping_id, the
     * key the sentmesage case reads.
     */
    public void sendMessage(String mappingID, String msg, String to, String body) {
        Intent intent = new Intent("com.talvevik.spartanrace.sendmessage");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_body", msg);
        intent.putExtra("b_to", to);
        intent.putExtra("mapping_id", mappingID);
        intent.putExtra("b_data", body);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);

    }

    /**
     * The message id travels in b_data, and no body is sent.
     */
    public void deleteMessage(String messageID) {
        Intent intent = new Intent("com.talvevik.spartanrace.delmessage");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_data", messageID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    public void getOfflineMessage() {
        Intent intent = new Intent("com.talvevik.spartanrace.getoffline");
        intent.setPackage(pContext.getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * Builds {groupName, nickName, extra_data, desc:{avatar, region, desc, owner, extra_data}},
     * with pass stored in both extra_data fields. JSONObject.put removes a key whose value is
     * null, so null arguments are simply absent. If a put throws, the object built so far is still
     * sent.
     */
    public void createGroup(String groupName, String groupNick, String avatar, String country, String desc, String owner, String pass) {
        Intent intent = new Intent("com.talvevik.spartanrace.creategroup");
        intent.setPackage(pContext.getPackageName());

        JSONObject object = new JSONObject();
        try {
            object.put("groupName", groupName);
            object.put("nickName", groupNick);
            object.put("extra_data", pass);

            JSONObject objSub = new JSONObject();
            objSub.put("avatar", avatar);
            objSub.put("region", country);
            objSub.put("desc", desc);
            objSub.put("owner", owner);
            objSub.put("extra_data", pass);
            object.put("desc",objSub);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("b_body", object.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);

    }

    /**
     * The three values go as one JSON string in b_body, with no other extras.
     */
    public void sendDecicedInvation(String groupJid, String inviter, String reseaon) {
        Intent intent = new Intent("com.talvevik.spartanrace.senddecided");
        intent.setPackage(pContext.getPackageName());
        JSONObject object = new JSONObject();
        try {
            object.put("groupJid", groupJid);
            object.put("inviter", inviter);
            object.put("reseaon", reseaon);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("b_body", object.toString());


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    public void sendInvite(String jid, String groupJid, String message) {
        Intent intent = new Intent("com.talvevik.spartanrace.invite");
        intent.setPackage(pContext.getPackageName());

        JSONObject object = new JSONObject();
        try {
            object.put("jid", jid);
            object.put("groupJid", groupJid);
            object.put("messsage", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("b_body", object.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * bookmark and autojoin are stored as JSON booleans, and the host argument goes under the key
     * jId.
     */
    public void joinGroup(String groupName, String host, boolean bookmark, boolean autoJoin) {
        Intent intent = new Intent("com.talvevik.spartanrace.joingroup");
        intent.setPackage(pContext.getPackageName());

        JSONObject object = new JSONObject();
        try {
            object.put("groupName", groupName);
            object.put("jId", host);
            object.put("bookmark", bookmark);
            object.put("autojoin", autoJoin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("b_body", object.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * The group name is sent twice, as b_data and under the group-message jid key, with
     * keepMessage as isStay and the user jid under the message _jid key.
     */
    public void leaveGroup(String groupName, String jid, boolean keepMessage) {
        Intent intent = new Intent("com.talvevik.spartanrace.leavegroup");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_data", groupName);
        intent.putExtra("com.talvevik.com.groupmessage.jid", groupName);
        intent.putExtra("isStay", keepMessage);
        intent.putExtra("com.talvevik.com.message._jid", jid);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * Same extras as leaveGroup, with isStay fixed to false, under the deletegroup action.
     */
    public void destroyGroup(String groupName, String jid) {
        Intent intent = new Intent("com.talvevik.spartanrace.deletegroup");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_data", groupName);
        intent.putExtra("com.talvevik.com.groupmessage.jid", groupName);
        intent.putExtra("isStay", false);
        intent.putExtra("com.talvevik.com.message._jid", jid);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    public void getGroupHistoryMessage(String data) {
        Intent intent = new Intent("com.talvevik.spartanrace.gethistory");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_body", data);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * The jid goes in b_body as plain text, not JSON.
     */
    public void getMessage1_1(String jid) {
        Intent intent = new Intent("com.talvevik.spartanrace.gethistorypersonal");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_body", jid);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    public void getMessage1_1BeforeId(String jid, String messageID) {
        Intent intent = new Intent("com.talvevik.spartanrace.gethistorypersonalbefore");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_body", jid);
        intent.putExtra("b_data", messageID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * The one-argument form sends only the query under gethistory; this overload adds a message id
     * in b_data under the gethistoryfromafter action.
     */
    public void getGroupHistoryMessage(String data, String mID) {
        Intent intent = new Intent("com.talvevik.spartanrace.gethistoryfromafter");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_body", data);
        intent.putExtra("b_data", mID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * Same extras as the paging overload above, sent under the before-id action.
     */
    public void getGroupHistoryMessageBeforeId(String data, String mID) {
        Intent intent = new Intent("com.talvevik.spartanrace.gethistorybeforeid");
        intent.setPackage(pContext.getPackageName());
        intent.putExtra("b_body", data);
        intent.putExtra("b_data", mID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    public void getGroups() {
        Intent intent = new Intent("com.talvevik.spartanrace.grouplist");
        intent.setPackage(pContext.getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    public void getRecentThread() {
        Intent intent = new Intent("com.talvevik.spartanrace.recentThread");
        intent.setPackage(pContext.getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * The paging value goes in b_body exactly as given.
     */
    public void getRecentThreadMore(String more) {
        Intent intent = new Intent("com.talvevik.spartanrace.recentThreadMore");
        intent.putExtra("b_body", more);
        intent.setPackage(pContext.getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * The search term is wrapped as {"groupName": data} rather than sent raw.
     */
    public void searchGroup(String data) {
        Intent intent = new Intent("com.talvevik.spartanrace.searchGroup");
        intent.setPackage(pContext.getPackageName());

        JSONObject object = new JSONObject();
        try {
            object.put("groupName", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("b_body", object.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        pContext.sendBroadcast(intent);
    }

    /**
     * Callbacks fired from the receiver on its thread; for onItemRecevied, the type is the action
     * that produced the event and the object is the b_body string.
     */
    public interface SmackEventListener {
        void onItemRecevied(String type, Object object);

        void onSentMessage(String _jid, String mappingID, String msg, String body);

        void onNewMessage(ChatItem chatItem);

        void chatReceviedMessage(String message, String stanzaId,String from, String to, ChatItem.ChatType chatType);

        void onReceivedInvite();

        void onNewRoster(Object object);
    }

    /**
     * Connection lifecycle callbacks, each mapped one-to-one to a status action handled in the
     * receiver.
     */
    public interface SmackConnectEventListener {
        void onConnected();

        void onAuthed();

        void onConnecting();

        void onDiscontected();

        void onReconnecting();

    }


}
