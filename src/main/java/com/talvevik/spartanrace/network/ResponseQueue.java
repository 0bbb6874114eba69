package com.talvevik.spartanrace.network;

import java.util.LinkedList;

/**
 * FIFO of raw frames received from the socket; every method locks the queue itself.
 */
class ResponseQueue {
    private final LinkedList<String> queue = new LinkedList<>();

    synchronized void addRessposeData(String data) {
        queue.add(data);
    }

    synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Removes and returns the oldest frame, or null when the queue is empty.
     */
    synchronized String getFirst() {
        return queue.poll();
    }

    synchronized void clear() {
        queue.clear();
    }
}
