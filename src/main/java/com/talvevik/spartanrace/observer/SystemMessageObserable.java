package com.talvevik.spartanrace.observer;

import java.util.ArrayList;

/**
 * Observable for system events: like java.util.Observable, an observer is kept once however often
 * it is added, and notifyObservers reaches the observers only after setChanged.
 */
public class SystemMessageObserable {
    private final ArrayList<SystemMessageObserver> observers = new ArrayList<>();
    private boolean changed = false;

    public synchronized void addObserver(SystemMessageObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(SystemMessageObserver observer) {
        observers.remove(observer);
    }

    protected synchronized void setChanged() {
        changed = true;
    }

    /**
     * Calls every observer with the type and item, then clears the changed flag. Observers are
     * called outside the lock on a copy of the list, so they may remove themselves.
     */
    public void notifyObservers(String type, Object item) {
        SystemMessageObserver[] copy;
        synchronized (this) {
            if (!changed) {
                return;
            }
            changed = false;
            copy = observers.toArray(new SystemMessageObserver[observers.size()]);
        }
        for (SystemMessageObserver observer : copy) {
            observer.onMessageRecived(type, item);
        }
    }
}
