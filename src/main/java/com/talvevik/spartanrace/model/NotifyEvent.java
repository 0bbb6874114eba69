package com.talvevik.spartanrace.model;

import com.talvevik.spartanraces.dbprovier.item.ChatItem;

/**
 * EventBus event telling the thread list that a chat message arrived; data may be null.
 */
public class NotifyEvent {
    public ChatItem data;

    public NotifyEvent(ChatItem data) {
        this.data = data;
    }
}
