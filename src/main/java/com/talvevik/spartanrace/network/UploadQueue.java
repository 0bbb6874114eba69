package com.talvevik.spartanrace.network;

import java.util.LinkedList;

/**
 * Queue of pending S3 uploads; every method locks the queue itself.
 */
class UploadQueue {
    private final LinkedList<AmazonS3UploadItem> queue = new LinkedList<>();

    synchronized void addRequest(AmazonS3UploadItem item) {
        queue.add(item);
    }

    synchronized void addRequestFirst(AmazonS3UploadItem item) {
        queue.addFirst(item);
    }

    synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Removes and returns the head, or null when the queue is empty.
     */
    synchronized AmazonS3UploadItem getFirst() {
        return queue.poll();
    }

    synchronized void clear() {
        queue.clear();
    }
}
