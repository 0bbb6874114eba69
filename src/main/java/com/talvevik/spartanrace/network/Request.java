/*
 * Subclasses build their JSON in buildParam and receive either requestCompleted or requestError.
 * send() first waits for the shared SocketConnection, retrying reconnection once a second. It then
 * registers the request with ResponseMessageBackgroundWorker and writes the JSON, recording the
 * send time that isTimeoutRequest compares against. processError turns the internal exceptions
 * into negative codes for requestError, and addRequestId stamps one fresh id into both the JSON
 * and this object.
 */
package com.talvevik.spartanrace.network;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import com.talvevik.spartanrace.request.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for requests sent over the socket connection
 */

public abstract class Request {
    protected JSONUtils mJsonUtils = new JSONUtils();
    public final static String ID_PREFIX = "RA";
    public final static String VER_API = "1.1";
    private final String TAG = "Request";
    // MAX RETRY_TIME
    private int MAX_RETRY_REQUEST = 3;
    public Bundle bundle = new Bundle();
    /**
     * Holds only the prefix until addRequestId replaces it with an id from SocketConnection.
     */
    private String requestId = ID_PREFIX;
    public static final int ERROR_CODE_TIME_OUT = -1130;
    protected SpartanBussinessListener bussinessListener;
    private String requestType = null;
    private boolean isTopPriority = false;
    private int retryCount = 0;
    public boolean forceExitRequest = false;
    /**
     * Counts one-second wait passes and keeps its value across the recursive send(). It is reset
     * to 0 only when the wait gives up.
     */
    int sleepCount = 0;
    /**
     * Zero means the request was never sent, which isTimeoutRequest treats as not timed out.
     */
    private long timeSendRequest = 0;
    private boolean hasResponse = false;

    public boolean isTopPriority() {
        return isTopPriority;
    }

    public void setIsTopPriority(boolean isTopPriority) {
        this.isTopPriority = isTopPriority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean needWaitingResponse() {
        return true;
    }

    /**
     * User cancel maps to -1100, unknown to -1110, empty response to -1120 and timeout to
     * ERROR_CODE_TIME_OUT (-1130). Any other exception type produces no callback.
     */
    private void processError(Exception e) {
        if (e instanceof UserCancelException) {
            requestError(-1100, "User cancel");
        } else if (e instanceof SocketConnection.UnknowException) {
            requestError(-1110, "Unknow Exception");

        } else if (e instanceof SocketConnection.EmptyResponseException) {
            requestError(-1120, "Empty ResponseE xception");
        } else if (e instanceof SocketConnection.TimeOutException) {
            requestError(ERROR_CODE_TIME_OUT, "Can't connect to server please try again");
        }
    }

    public void addRequestId(JSONObject requestObject) throws JSONException {
        String requestId = SocketConnection.getNextMessageId();
        requestObject.put("request_id", requestId);
        setRequestId(requestId);
    }

    /**
     * buildParam runs on every call, and a null result gives an empty string.
     */
    public String getBuildedParams() {
        JSONObject temp = buildParam();
        if (temp != null)
            return temp.toString();
        else
            return "";
    }

    public boolean isTimeoutRequest() {
        // Example: a request sent at 100000 ms with no response reports a timeout from 160001 ms
        // onward, while exactly 60000 ms later is still false.
        return !hasResponse && ((timeSendRequest > 0) && (System.currentTimeMillis() - timeSendRequest) > DateUtils.MINUTE_IN_MILLIS);
    }

    public void setHasResponse(boolean hasResponse) {
        this.hasResponse = hasResponse;
    }

    public void send() {
        JSONObject temp = buildParam();
        // When buildParam returns null, nothing is sent and no callback fires.
        if (temp != null) {
            //check connection
            //not connection, then do mechasim reconnect
            if (!SocketConnection.getInstance().isConnected()) {
                do {
                    if (forceExitRequest) {
                        // Checked at the top of each pass, so a cancel is noticed within about a
                        // second and reported as -1100.
                        processError(new UserCancelException());
                        return;
                    }
                    try {
                        // waiting for reconnect
                        sleepCount++;
                        Thread.sleep(1000);
                        // Trace: passes 1 to 3 each sleep and reconnect. Pass 4 also reconnects,
                        // then gives up with the timeout code even if that call connected, about
                        // four seconds after the first pass.
                        SocketConnection.getInstance().reconnectFromServices();
                        // give up after 4 attempts
                        if (sleepCount >= 4) {
                            Log.d(TAG, "Request timeout...");
                            sleepCount = 0;
                            processError(new SocketConnection.TimeOutException());
                            return;
                        }

                    } catch (InterruptedException e) {
                        // An interrupted sleep still counts as a pass but skips that pass's
                        // reconnect call, and the loop goes on.
                        e.printStackTrace();
                    }
                } while (!SocketConnection.getInstance().isConnected()); // waiting for reconnected
                // Re-send
                send();
            } else {
                // The request is handed to the worker before the message is written and
                // timestamped after it, so the one-minute timeout clock starts only once
                // sendMessage returns.
                ResponseMessageBackgroundWorker.getInstance().putRequest(this);
                SocketConnection.getInstance().sendMessage(temp.toString());
                timeSendRequest = System.currentTimeMillis();
            }
        }
    }

    public abstract JSONObject buildParam();

    public abstract void requestCompleted(JSONObject responseObj);

    public abstract void requestError(int errorCode, String errorMessage);

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public SpartanBussinessListener getBussinessListener() {
        return bussinessListener;
    }

    public void setBussinessListener(SpartanBussinessListener bussinessListener) {
        this.bussinessListener = bussinessListener;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public class UserCancelException extends Exception {
        public UserCancelException() {
            super("User cancel");
        }
    }

}
