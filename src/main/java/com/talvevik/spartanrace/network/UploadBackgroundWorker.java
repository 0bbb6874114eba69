/*
 * Runs one background thread that takes AmazonS3UploadItem entries from a shared queue one at a
 * time, uploads each, marks its state and reports the result through its callback.
 * startWaitingForRequest creates and starts the thread once. queueRequest and queueRequestFirst
 * add to the back or the front of the queue and wake the thread. The worker object is the shared
 * monitor: producers add and notify under its lock, and run waits on it only while the queue is
 * empty. Items queued while worker is null, before start or after the thread ends, are silently
 * dropped.
 */
package com.talvevik.spartanrace.network;

import android.util.Log;

import com.talvevik.spartanrace.utils.AppConstants;

public class UploadBackgroundWorker extends Thread {
    public static final String TAG = "UploadBackgroundWorker";
    /**
     * Static so that the static enqueue methods can reach it; the constructor creates it.
     */
    private static UploadQueue queueRequest = null;
    private volatile boolean running = true;
    private static volatile UploadBackgroundWorker worker = null;

    private UploadBackgroundWorker() {
        super(TAG);
        queueRequest = new UploadQueue();
        // queueRequest is assigned before start, so run never sees it unset.
        start();
    }

    public static void startWaitingForRequest() {
        if (worker == null) {
            synchronized (UploadBackgroundWorker.class) {
                if (worker == null) {
                    worker = new UploadBackgroundWorker(); //start waiting for requests (it is in Background Thread)
                }
            }
        }
    }

    public static void queueRequest(AmazonS3UploadItem request) {
        if (worker != null) {
            synchronized (worker) {
                queueRequest.addRequest(request);
                worker.notify();
            }
        }
    }

    public static void queueRequestFirst(AmazonS3UploadItem request) {
        if (worker != null) {
            synchronized (worker) {
                queueRequest.addRequestFirst(request);
                worker.notify();
            }
        }
    }

    @Override
    public void run() {
        if (AppConstants.ENABLE_LOG_REQUEST) {
            Log.w(TAG, "Start UploadBackgroundWorker");
        }
        while (running) {
            try {
                synchronized (this) {
                    // The emptiness check and the wait share the lock that producers hold while
                    // adding, so a notify cannot fall between them and be missed.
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
                }
                // running is false only after stopThread, which also notifies, so the loop leaves
                // here instead of taking another item.
                if (running) {
                    AmazonS3UploadItem request = queueRequest.getFirst();
                    if (request != null) {
                        request.setState(AmazonS3UploadItem.UploadState.UPLOADING);
                        // The upload blocks this thread. Success is judged afterwards only by
                        // whether an uploaded URL was set.
                        request.upload();

                        if(request.getUploadedUrl() != null) {
                            request.setState(AmazonS3UploadItem.UploadState.UPLOADED);
                            if(request.getCallBack() != null) {
                                request.getCallBack().onDone(request);
                            }
                        } else {
                            request.setState(AmazonS3UploadItem.UploadState.ERROR);
                            if(request.getCallBack() != null) {
                                request.getCallBack().onError();
                            }
                        }

                    }
                } else break;
            } catch (Exception ex) {
                // A failure on one item is printed and the loop goes on with the next.
                ex.printStackTrace();
            }
        }
        if (AppConstants.ENABLE_LOG_REQUEST) {
            Log.w(TAG, "Stop RequestBackgroundWorker");
        }
        // Clearing worker lets a later startWaitingForRequest create a fresh thread.
        worker = null;
    }

    /**
     * Drops pending items and ends the loop. interrupt is also sent, to break a wait or a blocking
     * upload.
     */
    public static void stopThread() {
        if (worker != null) {
            if (AppConstants.ENABLE_LOG_REQUEST) {
                Log.w(TAG, "Try to stop RequestBackgroundWorker");
            }
            synchronized (worker) {
                queueRequest.clear();
                worker.running = false;
                worker.notify();
            }
            if (worker != null) {
                worker.interrupt();
            }
        }
    }

    /**
     * Drops pending items but keeps the thread alive; an upload already running is not affected.
     */
    public static void clearOldRequests() {
        if (worker != null) {
            if (AppConstants.ENABLE_LOG_REQUEST) {
                Log.w(TAG, "Clear old requests in RequestBackgroundWorker");
            }
            synchronized (worker) {
                queueRequest.clear();
                worker.notify();
            }
        }
    }
}
