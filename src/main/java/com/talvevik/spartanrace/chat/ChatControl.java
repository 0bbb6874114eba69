/*
 * Keeps one Chat per thread id for the whole process, each created on first request, so every
 * caller asking for the same id shares its message list, unread count and adapter binding.
 */
package com.talvevik.spartanrace.chat;

import com.talvevik.spartanraces.dbprovier.item.ChatItem;

import java.util.HashMap;

public class ChatControl {
    private HashMap<String, Chat> chatHashMap;

    private static volatile ChatControl instance = null;

    public static ChatControl getInstance() {
        if (instance == null) {
            instance = new ChatControl();
        }

        return instance;
    }

    private ChatControl() {
        chatHashMap = new HashMap<>();
    }

    public void loadAllThreadChat() {

    }

    /**
     * Returns the cached Chat for the id, or creates one with the id as its threadId, which is
     * what loadChat queries by. A null id is a valid HashMap key and gets its own Chat.
     */
    public Chat getChat(String chatId) {
        Chat chat = null;
        if (chatHashMap.containsKey(chatId)) {
            chat = chatHashMap.get(chatId);
        } else {
            chat = new Chat();
            chat.setThreadId(chatId);
            chatHashMap.put(chatId, chat);
        }

        return chat;
    }

    public void deleteMessage(String username, String messageId, long timeStampLast, boolean isDisplayLastMessage) {

    }

    public void deleteMessageLocal(String username, String messageId, long timeStampLast, boolean isDisplayLastMessage) {

    }

    public void sendChatMessage(String username, String userDest) {

    }

    public void sentChatMessage(ChatItem chatItems) {

    }

    public void getOfflineMessage() {

    }
}
