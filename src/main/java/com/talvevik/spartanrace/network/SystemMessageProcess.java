/*
 * Relays system events to the observers inherited from SystemMessageObserable, always on the main
 * thread. Every public broadcast method, and the package-level handlerMessage, posts a Runnable to
 * a Handler bound to the main looper. That Runnable calls setChanged and then notifyObservers with
 * a RequestType key and a payload. handlerMessage turns incoming JSON into an XMPPInfo or a
 * NotificationItem, and for a notification it also queues a server-side delete. init must be the
 * first call: getInstance alone creates an instance with no handler, and init then leaves that
 * instance's handler unset. Follow and unfollow use one key for success and for failure, so
 * observers tell the two apart by payload type.
 */
package com.talvevik.spartanrace.network;

import android.content.Context;
import android.os.Handler;

import com.talvevik.spartanrace.dataitem.NotificationItem;
import com.talvevik.spartanrace.dataitem.XMPPInfo;
import com.talvevik.spartanrace.observer.SystemMessageObserable;
import com.talvevik.spartanrace.request.DeleteNotificationRequest;
import com.talvevik.spartanrace.request.SpartanError;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageProcess extends SystemMessageObserable {
    private static SystemMessageProcess instance = null;
    private Handler handler;

    public static void init(Context context) {
        if (instance == null) {
            synchronized (SystemMessageProcess.class) {
                if (instance == null) {
                    instance = new SystemMessageProcess();
                    // The handler is assigned only here, when init itself creates the instance.
                    // Binding it to the main looper makes every posted Runnable run on the UI
                    // thread.
                    instance.handler = new Handler(context.getMainLooper());
                }
            }
        }
    }

    public static SystemMessageProcess getInstance() {
        if (instance == null) {
            synchronized (SystemMessageProcess.class) {
                if (instance == null) {
                    instance = new SystemMessageProcess();
                }
            }
        }
        return instance;
    }

    /**
     * Moves the work to the main thread before dispatching on the type. Request types other than
     * XMPP_INFO and NOTIFICATION are ignored.
     */
    void handlerMessage(final String requestType, final JSONObject jsonObject) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case RequestType.XMPP_INFO:
                        xmppInfo(jsonObject);
                        break;
                    case RequestType.NOTIFICATION:
                        try {
                            // A JSONException from parsing is only printed, so in that case no
                            // delete is queued and no observer hears of the notification.
                            processNotification(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    private void processNotification(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            NotificationItem item = new NotificationItem(jsonObject);
            // The notification is cleared on the server by its id as soon as it arrives, before
            // observers are told about it.
            DeleteNotificationRequest deleteNotificationRequest = new DeleteNotificationRequest(item.nId);
            RequestBackgroundWorker.queueRequest(deleteNotificationRequest);
            setChanged();
            notifyObservers(RequestType.NOTIFICATION, item);
        }
    }

    private void xmppInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            setChanged();
            notifyObservers(RequestType.XMPP_INFO, new XMPPInfo(jsonObject));
        }
    }

    /**
     * Sends a null payload, so observers act on the TOKEN_FAIL key alone.
     */
    public void broadcastTokenInvalid() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(RequestType.TOKEN_FAIL, null);
            }
        });
    }

    public void broadcastNotifyReceive() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(RequestType.NOTIFY_RECEIVED, null);
            }
        });
    }

    /**
     * A null profile is dropped without notifying anyone.
     */
    public void broadcastFollowSuccess(final ProfileInfoItem profileInfoItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (profileInfoItem != null) {
                    setChanged();
                    notifyObservers(RequestType.FOLLOW_USER, profileInfoItem);
                }
            }
        });
    }

    public void broadcastUnFollowSuccess(final ProfileInfoItem profileInfoItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (profileInfoItem != null) {
                    setChanged();
                    notifyObservers(RequestType.UNFOLLOW_USER, profileInfoItem);
                }
            }
        });
    }

    /**
     * Uses the same FOLLOW_USER key as broadcastFollowSuccess; here the payload is a SpartanError
     * instead of a ProfileInfoItem.
     */
    public void broadcastFollowFail(final SpartanError spartanError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (spartanError != null) {
                    setChanged();
                    notifyObservers(RequestType.FOLLOW_USER, spartanError);
                }
            }
        });
    }

    public void broadcastUnFollowFail(final SpartanError spartanError) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (spartanError != null) {
                    setChanged();
                    notifyObservers(RequestType.UNFOLLOW_USER, spartanError);
                }
            }
        });
    }
}
