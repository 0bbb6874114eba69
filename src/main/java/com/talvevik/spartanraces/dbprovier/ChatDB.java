/*
 * Reads and writes chat messages through the app's content provider. getChatList pages one
 * conversation, filtered by owner and chat id, and maps each row to a ChatItem. The insert methods
 * send items one at a time to the chat URI. The three update methods address a single row by _id
 * on the updatechat URI. They change, in turn, the mapping id with the state, the state alone, or
 * the extra data.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talvevik.spartanraces.dbprovier.item.BaseDB;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;

import java.util.ArrayList;
import java.util.List;

public class ChatDB extends BaseDB{


    public ChatDB(Context context) {
        super(context);
    }


    public List<ChatItem> getChatList(String ownerId, String chatJid, int page, int count) {
        List<ChatItem> list = null;
        // Pages are 1-based. For example, page 1 with count 20 gives offset 0, and page 3 gives
        // offset 40. Page 0 would give a negative offset of -count.
        int offset = (page - 1) * count;
        // Paging and filtering travel only as URI query parameters. The projection, selection,
        // arguments and sort order passed to query are all empty.
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/chat")
                .buildUpon()
                .appendQueryParameter("limit", String.valueOf(count))
                .appendQueryParameter("offset", String.valueOf(offset))
                .appendQueryParameter("ownerId", ownerId)
                .appendQueryParameter("chatJid", chatJid)
                .build();
        Cursor cursor = getContext().getContentResolver().query(providerUri, new String[]{}, "", new String[]{},
                "");
        // The list is created only when there is at least one row. With a null cursor or no rows
        // the method returns null, not an empty list, so callers must check for null.
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                ChatItem chatItem = new ChatItem(cursor);
                list.add(chatItem);
            } while (cursor.moveToNext());
        }
        // The cursor is closed on both the empty and the filled path, after all rows have been
        // copied into ChatItems.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public boolean insertChatList(List<ChatItem> chatItems) {

        // A null list does nothing. Each item is a separate provider insert whose result is
        // ignored, so the method returns true whatever happened.
        if (chatItems != null) {
            int size = chatItems.size();
            Uri chatUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/chat");
            for (int i = 0; i < size; i++) {
                ChatItem chatItem = chatItems.get(i);
                getContext().getContentResolver().insert(chatUri, chatItem.toContentValues());
            }
        }
        return true;
    }

    /**
     * A null item is skipped. Like the list insert, this returns true whether or not the provider
     * stored the row.
     */
    public boolean insertChatItem(ChatItem chatItem) {
        if (chatItem != null) {
            Uri chatUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/chat");
            getContext().getContentResolver().insert(chatUri, chatItem.toContentValues());
        }
        return true;
    }

    /**
     * Writes mapping_message_id and state in one update to the row whose _id is messageId. The
     * result is true only when at least one row was changed.
     */
    public boolean updateChatMessageId(String messageId,String newMessageId, int chatState){
        ContentValues valuesUpdate = new ContentValues();
        valuesUpdate.put("mapping_message_id", newMessageId);
        valuesUpdate.put("state",chatState);
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/updatechat")
                .buildUpon()
                .appendQueryParameter("_id", messageId)
                .build();
        return getContext().getContentResolver().update(providerUri, valuesUpdate, "",
                new String[]{}) > 0;
    }

    /**
     * Changes only the state column of the row with that _id. It returns false when no row
     * matched.
     */
    public boolean updateChatState(String messageId, int chatState){
        ContentValues valuesUpdate = new ContentValues();
        valuesUpdate.put("state",chatState);
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/updatechat")
                .buildUpon()
                .appendQueryParameter("_id", messageId)
                .build();
        return getContext().getContentResolver().update(providerUri, valuesUpdate, "",
                new String[]{}) > 0;
    }
    /**
     * Replaces extra_data on the row with that _id. The result is true only if the provider
     * reports a changed row.
     */
    public boolean updateExtraChatItem(String messageId, String extraData){
        ContentValues valuesUpdate = new ContentValues();
        valuesUpdate.put("extra_data", extraData);
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/updatechat")
                .buildUpon()
                .appendQueryParameter("_id", messageId)
                .build();
        return getContext().getContentResolver().update(providerUri, valuesUpdate, "",
                new String[]{}) > 0;
    }
}
