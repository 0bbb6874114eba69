/*
 * Runs one background thread that takes raw server text off a queue and routes it. A reply
 * carrying a request_id is matched to a pending Request in a weak map, then completed or failed;
 * anything else, or an id with no match, goes to SystemMessageProcess by its type field. Producers
 * call queueResponse, directly or through onSocketCompeleted, which adds to ResponseQueue and
 * notifies the thread; run waits on the same monitor while the queue is empty. Requests must be
 * registered with putRequest before their reply arrives. Map access is guarded by locking the map
 * itself.
 */
package com.talvevik.spartanrace.network;

import android.text.TextUtils;
import android.util.Log;

import com.talvevik.spartanrace.utils.AppConstants;

import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMessageBackgroundWorker extends Thread {

    public static final String TAG = "ResponseMessageWorker";
    /**
     * Volatile, so the double-checked creation in startWaitingResponse publishes a fully built
     * instance to other threads.
     */
    private static volatile ResponseMessageBackgroundWorker worker = null;
    /**
     * Pending requests keyed by getRequestId(); incoming ids are cut at the first '_' before
     * lookup, so a stored key must equal that prefix.
     */
    private volatile WeakHashMap<String, Request> mRequestMap = new WeakHashMap<String, Request>();
    private volatile ResponseQueue responseQueue = null;

    /**
     * The queue is created before start() because the thread reads it as soon as it runs.
     */
    private ResponseMessageBackgroundWorker() {
        super("ResponseMessageBackgroundWorker");
        responseQueue = new ResponseQueue();
        start();
    }

    public static ResponseMessageBackgroundWorker startWaitingResponse() {
        if (worker == null) {
            synchronized (ResponseMessageBackgroundWorker.class) {
                if (worker == null) {
                    worker = new ResponseMessageBackgroundWorker();

                }
            }
        }
        return worker;
    }


    /**
     * Logs and returns null when startWaitingResponse has not run; SocketConnection's message
     * callbacks call queueResponse on this result and then throw NullPointerException.
     */
    public static ResponseMessageBackgroundWorker getInstance() {
        if (worker == null) {
            Log.d(TAG, "Please startWaitingResponse first");

        }
        return worker;
    }

    /**
     * Appends under the worker's monitor and notifies it, pairing with the wait in run; when no
     * worker exists, the message is dropped.
     */
    void queueResponse(String request) {
        if (worker != null) {
            synchronized (worker) {
                Log.d("queueResponse", "request: " + request);
                Log.d("queueResponse", "request: " + request);
                responseQueue.addRessposeData(request);
                worker.notify();
            }
        }
    }

    @Override
    public void run() {
        if (AppConstants.ENABLE_LOG_REQUEST) {
            Log.w(TAG, "Start ResponseMessageBackgroundWorker");
        }
        // Nested loops: if anything escapes the inner loop, the outer one restarts it, so the
        // thread keeps going.
        while (true) {
            try {
                while (true) {
                    synchronized (this) {
                        // Emptiness is checked under the monitor so a notify from queueResponse
                        // cannot slip in between the check and the wait; a null from getFirst
                        // after waking is skipped below.
                        if (responseQueue.isEmpty()) {
                            if (AppConstants.ENABLE_LOG_REQUEST) {
                                Log.w(TAG, "Waiting for new response...");
                            }
                            try {
                                wait();
                            } catch (Exception e) {
                            }
                        }
                    }

                    // Taken outside the lock, so handling one response does not block producers
                    // adding more.
                    String resposeData = responseQueue.getFirst();
                    if (resposeData != null) {
                        try {

                            Log.w(TAG, "processResponse..." + resposeData);
                            processResponse(resposeData);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Discards queued responses, wakes the waiting thread, then interrupts it.
     */
    public void stopThread() {
        if (worker != null) {
            if (AppConstants.ENABLE_LOG_REQUEST) {
                Log.w(TAG, "Try to stop ResponseMessageBackgroundWorker");
            }
            synchronized (worker) {
                responseQueue.clear();
                worker.notify();
            }

            if (worker != null)
                worker.interrupt();
        }

    }

    /**
     * Like stopThread without the interrupt: unprocessed responses are dropped, while Request
     * entries in the map stay.
     */
    public void clearOldRequests() {
        if (worker != null) {
            if (AppConstants.ENABLE_LOG_REQUEST) {
                Log.w(TAG, "Clear old requests in ResponseMessageBackgroundWorker");
            }
            synchronized (worker) {
                responseQueue.clear();
                worker.notify();
            }
        }
    }

    /**
     * Only requests that want a reply are stored; with a duplicate id the first request is kept
     * and the new one is just logged.
     */
    void putRequest(Request request) {
        if (request != null) {
            synchronized (mRequestMap) {

                if (request.needWaitingResponse()) {
                    if (!mRequestMap.containsKey(request.getRequestId())) {
                        mRequestMap.put(request.getRequestId(), request);
                    } else {
                        Log.d(TAG, "RUN TYPE: " + request.getRequestType());
                        Log.d(TAG, "RUN ID: " + request.getRequestId());
                    }
                } else {
                    Log.d(TAG, "RUN TYPE: " + request.getRequestType());
                    Log.d(TAG, "RUN ID: " + request.getRequestId());
                }
            }
        }
    }

    /**
     * Null data, a missing error_code or a non-integer one all give 0, which processResponse
     * treats as success; only negative codes count as errors.
     */
    private int getErrorCode(JSONObject data) {
        if (data != null) {
            if (data.has("error_code")) {
                try {
                    return data.getInt("error_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * Empty ids and the literal text "null" give null, as does an id not in the map.
     */
    public Request removeRequestId(String id) {
        synchronized (mRequestMap) {
            Request r = null;
            if (!TextUtils.isEmpty(id) && !id.equals("null")) {
                if (mRequestMap.containsKey(id)) {
                    r = mRequestMap.remove(id);
                }
            }

            return r;
        }
    }

    /**
     * Keeps the text before the first underscore, e.g. "abc_12" becomes "abc"; ids with no '_',
     * empty ones and "null" come back unchanged.
     */
    private String preProcessId(String id) {
        if (!TextUtils.isEmpty(id) && !id.equals("null")) {
            int index = id.indexOf('_');
            if (index != -1) {
                return id.substring(0, index);
            }
        }
        return id;
    }

    public boolean isACKMessage(JSONObject data) {
        return data != null && data.has("ack");
    }

    private void printMap() {
        try {
            Log.e("MAP_LISTENER", "" + mRequestMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All routing, including the Request callbacks, runs while holding the map lock, so putRequest
     * and removeRequestId wait until the response is handled.
     */
    private void processResponse(String responseData) {

        Log.d("@@triet@@", "mess: " + responseData);
        synchronized (mRequestMap) {

            if (responseData != null) {
                try {
                    printMap();
                    // Text starting with #ping is ignored before any JSON parsing.
                    if (responseData.startsWith("#ping")) {

                    } else {
                        JSONObject data = new JSONObject(responseData);
                        String requestId = "";
                        if (data.has("request_id")) {
                            requestId = data.getString("request_id");
                        }

                        // response for request
                        if (!TextUtils.isEmpty(requestId)) {
                            // Example: request_id "abc_12" looks up key "abc"; if no key matches,
                            // the message is handled as a system message instead.
                            String id = preProcessId(requestId);
                            Log.d(TAG, "id : " + id);
                            Request request = null;
                            if (!TextUtils.isEmpty(id) && !id.equals("null") && mRequestMap.containsKey(id)) {
                                request = mRequestMap.get(id);
                            } else {
                                processSystemMessage(data);
                                return;
                            }
                            if (request != null) {
                                int errorCode = getErrorCode(data);
                                // For a negative code an invalid token is first broadcast, then
                                // the request's error callback runs. Neither branch removes the
                                // map entry; removeRequestId does that.
                                if (errorCode < 0) {
                                    if (errorCode == RequestError.INVALID_TOKEN) {
                                        SystemMessageProcess.getInstance().broadcastTokenInvalid();
                                        requestError(errorCode, RequestError.getMessageError(errorCode), id);
                                    } else {
                                        String messageError = RequestError.getMessageError(errorCode);
                                        requestError(errorCode, messageError, id);
                                    }
                                } else {
                                    // The flag is set before completion, so the request already
                                    // sees that it has a response during its own callback.
                                    request.setHasResponse(true);
                                    request.requestCompleted(data);
                                }
                            }
                        } else {
                            // Message from system. Process it !
                            processSystemMessage(data);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Messages without a type field are dropped silently.
     */
    private void processSystemMessage(JSONObject data) throws JSONException {
        if (data.has("type")) {
            String type = data.getString("type");
            SystemMessageProcess.getInstance().handlerMessage(type, data);
        }
    }

    /**
     * Exceptions from the error callback are swallowed here so they cannot reach the worker loop.
     */
    private void requestError(int code, String error, String id) {
        synchronized (mRequestMap) {
            try {
                if (error != null) {
                    if (!TextUtils.isEmpty(id) && !id.equals("null")) {
                        Request request = null;
                        if (mRequestMap.containsKey(id)) {
                            request = mRequestMap.get(id);
                        }
                        if (request != null) {
                            request.setHasResponse(true);
                            request.requestError(code, error);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Null responses are ignored; others take the same queue path as socket frames.
     */
    public void onSocketCompeleted(String response) {
        if (response != null) {
            queueResponse(response);
        }
    }

    public void onSocketError(Exception e, byte[] data) {

    }
}
