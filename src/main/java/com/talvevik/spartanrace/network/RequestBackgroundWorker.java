package com.talvevik.spartanrace.network;

import android.util.Log;

import com.talvevik.spartanrace.utils.AppConstants;

import java.util.LinkedList;

/**
 * Single background thread that sends queued socket requests one at a time, in queue order, until
 * stopped. Request.send may block while the socket reconnects, so it never runs on the UI thread.
 */
public class RequestBackgroundWorker extends Thread {
    public static final String TAG = "RequestBackgroundWorker";
    private static final LinkedList<Request> queueRequest = new LinkedList<>();
    private static volatile RequestBackgroundWorker worker = null;

    private RequestBackgroundWorker() {
        super(TAG);
        start();
    }

    /**
     * Double-checked so only one thread is ever started; the constructor starts it.
     */
    public static void startWaitingForRequest() {
        if (worker == null) {
            synchronized (RequestBackgroundWorker.class) {
                if (worker == null) {
                    worker = new RequestBackgroundWorker(); //start waiting for requests (it is in Background Thread)
                }
            }
        }
    }

    /**
     * Requests queued before startWaitingForRequest are dropped without notice.
     */
    public static void queueRequest(Request request) {
        if (worker != null) {
            synchronized (worker) {
                queueRequest.add(request);
                worker.notify();
            }
        }
    }

    @Override
    public void run() {
        if (AppConstants.ENABLE_LOG_REQUEST) {
            Log.w(TAG, "Start RequestBackgroundWorker");
        }
        while (true) {
            try {
                Request request;
                synchronized (this) {
                    if (queueRequest.isEmpty()) {
                        if (AppConstants.ENABLE_LOG_REQUEST) {
                            Log.w(TAG, "Waiting for new requests...");
                        }
                        try {
                            this.wait();
                        } catch (Exception e) {
                            //Ignore
                        }
                    }
                    request = queueRequest.poll();
                }
                if (request != null) {
                    request.send();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
