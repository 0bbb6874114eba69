/*
 * Holds the in-memory message list of one chat thread and keeps an attached ChatAdapter in step
 * with it. The send methods build a ChatItem in SENDING state from the current user's profile and
 * show it through addChatItem. They then hand it to SendMessageTask, which uploads photo or audio
 * files to Amazon S3 and stores the item through DBManager off the main thread. Incoming and
 * loaded items enter through addChatItem, insertMessage or loadChat, and state or id changes go
 * both to the list and to the database. Most changes end in notifyChatAdapter, which posts the
 * adapter refresh to the main looper, while mLock guards the list. Voice messages are downloaded
 * to a per-URL file under the public Downloads folder and played through one shared MediaPlayer,
 * whose position ReadDuration polls.
 */
package com.talvevik.spartanrace.chat;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.ChatAdapter;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.database.DBHelper;
import com.talvevik.spartanrace.network.AmazonS3UploadItem;
import com.talvevik.spartanrace.utils.AmazonS3Utils;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanraces.dbprovier.DBManager;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Chat {
    private String threadId;
    /**
     * Ordered list the adapter displays; loadChat replaces it with the list read from the database
     * and passes that list to the adapter's setData, while the list overload of insertMessage
     * prepends at index 0.
     */
    private ArrayList<ChatItem> messages;
    /**
     * Keyed by chat id and consulted only by the single-item addChatItem, to skip an id it has
     * already added; entries are only ever added in this class, never removed.
     */
    private HashMap<String, ChatItem> messageItemHashMap;
    private ChatAdapter chatAdapter;
    /**
     * Guards messages, messageItemHashMap and chatAdapter; playback state uses the ReadDuration
     * class lock instead.
     */
    private final Object mLock = new Object();
    /**
     * Changed without mLock by increaseUnread, setUnread and clearUnreadAndUnVoted.
     */
    private int unread = 0;
    /**
     * Turns an S3 key into a URL string for ChatItem's genImageChatByKey and genVoiceChatUrlByKey;
     * any exception from AmazonS3Utils.buildUrl yields the empty string, which callers test with
     * TextUtils.isEmpty.
     */
    private ChatItem.GenUrlByAmazonS3Key urlGen = new ChatItem.GenUrlByAmazonS3Key() {
        @Override
        public String genUrl(String key) {
            String url = "";
            try {
                url = AmazonS3Utils.buildUrl(key).toString();
            } catch (Exception e) {

            }

            return url;
        }
    };

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    /**
     * Folder named after the app_name string inside the public Downloads directory. Downloaded
     * voice files go here as Voice_ plus the MD5 of their URL, and playVoice rebuilds the same
     * path to find them. It is evaluated at construction, so SpartanApp's context must exist
     * before a Chat is created.
     */
    private File mediaStoreDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), SpartanApp.getAppContext().getResources().getString(R.string.app_name));
    /**
     * One player shared by all voice messages of this chat: playVoice creates it and releases the
     * previous one first, and ReadDuration releases it and sets it to null once playback stops.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Both handlers post to the main looper, so adapter refreshes and playback polling run on the
     * UI thread.
     */
    public Chat() {
        messages = new ArrayList<>();
        messageItemHashMap = new HashMap<>();
        handler = new Handler(SpartanApp.getAppContext().getMainLooper());
        mReadDurationHandler = new Handler(SpartanApp.getAppContext().getMainLooper());
    }

    /**
     * Builds a text item owned and sent by the current user, timestamped now, with empty urls,
     * param and extra-data JSON. It shows the item at once and persists it in the background. The
     * chatId doubles as the duplicate key in messageItemHashMap and as the id later matched by
     * updateMessageId and removeMessage. Any exception while building or starting is printed and
     * not rethrown.
     */
    public void sendMessage(String chatId, final String message, final String chatDestinationJid, String chatName, OnCreatedChatItem onCreatedChatItem) {
        try {
            final ChatItem item = new ChatItem();
            item.setChatId(chatId);
            item.setOwnerId(SpartanApp.getCurrentUserInfo().getUserId());
            item.setChatJid(chatDestinationJid);
            item.setChatName(chatName);
            item.setSenderJid(SpartanApp.getCurrentUserInfo().getUserId());
            item.setSenderName(SpartanApp.getCurrentUserInfo().getDisplayName());
            item.setSenderAvatar(SpartanApp.getCurrentUserInfo().getAvatar());
            item.setChatState(ChatItem.ChatState.SENDING);
            item.setChatType(ChatItem.ChatType.TEXT);
            item.setMessage(message);
            item.setUrls(new JSONObject());
            item.setParam(new JSONObject());
            item.setExtraData(new JSONObject());
            item.setTimeStamp(System.currentTimeMillis());

            // A null context skips the voice download check, which only applies to audio items
            // anyway.
            addChatItem(null, item);

            // save to database in background
            SendMessageTask sendMessageTask = new SendMessageTask(item, onCreatedChatItem);
            // AsyncTask.execute runs onPreExecute on the calling thread before returning, so the
            // placeholder callback fires immediately. onCreatedChatItem must be non-null, because
            // onPreExecute calls it without a check.
            sendMessageTask.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as sendMessage but with PHOTO type and the image's local path, which
     * SendMessageTask uploads to S3 before storing the item.
     */
    public void sendImageMessage(String chatId, final String message, final String imagePath, final String chatDestinationJid, String chatName, OnCreatedChatItem onCreatedChatItem) {
        try {
            final ChatItem item = new ChatItem();
            item.setChatId(chatId);
            item.setOwnerId(SpartanApp.getCurrentUserInfo().getUserId());
            item.setChatJid(chatDestinationJid);
            item.setChatName(chatName);
            item.setSenderJid(SpartanApp.getCurrentUserInfo().getUserId());
            item.setSenderName(SpartanApp.getCurrentUserInfo().getDisplayName());
            item.setSenderAvatar(SpartanApp.getCurrentUserInfo().getAvatar());
            item.setChatState(ChatItem.ChatState.SENDING);
            item.setChatType(ChatItem.ChatType.PHOTO);
            item.setMessage(message);
            item.setUrls(new JSONObject());
            item.setParam(new JSONObject());
            item.setExtraData(new JSONObject());
            item.setTimeStamp(System.currentTimeMillis());
            item.setLocalFilePath(imagePath, false);

            addChatItem(null, item);

            // upload image and save to database in background
            SendMessageTask sendMessageTask = new SendMessageTask(item, onCreatedChatItem);
            sendMessageTask.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * AUDIO item pointing at the recorded file. Unlike the other senders it passes context to
     * addChatItem, so checkStatusAndDownloadVoice runs; that check returns early while the
     * recorded file exists at the local path.
     */
    public void sendVoiceMessage(Context context, String chatId, final String message, final String voicePath, final String chatDestinationJid, String chatName, OnCreatedChatItem onCreatedChatItem) {
        try {
            final ChatItem item = new ChatItem();
            item.setChatId(chatId);
            item.setOwnerId(SpartanApp.getCurrentUserInfo().getUserId());
            item.setChatJid(chatDestinationJid);
            item.setChatName(chatName);
            item.setSenderJid(SpartanApp.getCurrentUserInfo().getUserId());
            item.setSenderName(SpartanApp.getCurrentUserInfo().getDisplayName());
            item.setSenderAvatar(SpartanApp.getCurrentUserInfo().getAvatar());
            item.setChatState(ChatItem.ChatState.SENDING);
            item.setChatType(ChatItem.ChatType.AUDIO);
            item.setMessage(message);
            item.setUrls(new JSONObject());
            item.setParam(new JSONObject());
            item.setExtraData(new JSONObject());
            item.setTimeStamp(System.currentTimeMillis());
            item.setLocalFilePath(voicePath, false);

            addChatItem(context, item);

            // upload voice and save to database in background
            SendMessageTask sendMessageTask = new SendMessageTask(item, onCreatedChatItem);
            sendMessageTask.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Coordinates go into the param JSON built by ChatItem.getParamForLocationMessage and the text
     * is empty; with no local file, SendMessageTask only inserts the item into the database.
     */
    public void sendLocationMessage(String chatId, double latitude, double longitude, final String chatDestinationJid, String chatName, OnCreatedChatItem onCreatedChatItem) {
        try {
            final ChatItem item = new ChatItem();
            item.setChatId(chatId);
            item.setOwnerId(SpartanApp.getCurrentUserInfo().getUserId());
            item.setChatJid(chatDestinationJid);
            item.setChatName(chatName);
            item.setSenderJid(SpartanApp.getCurrentUserInfo().getUserId());
            item.setSenderName(SpartanApp.getCurrentUserInfo().getDisplayName());
            item.setSenderAvatar(SpartanApp.getCurrentUserInfo().getAvatar());
            item.setChatState(ChatItem.ChatState.SENDING);
            item.setChatType(ChatItem.ChatType.LOCATION);
            item.setMessage("");
            item.setUrls(new JSONObject());
            item.setParam(ChatItem.getParamForLocationMessage(latitude, longitude));
            item.setExtraData(new JSONObject());
            item.setTimeStamp(System.currentTimeMillis());

            addChatItem(null, item);

            // save to database in background
            SendMessageTask sendMessageTask = new SendMessageTask(item, onCreatedChatItem);
            sendMessageTask.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Main-looper handler used only by notifyChatAdapter.
     */
    private Handler handler;

    /**
     * Posts the refresh instead of calling the adapter directly, so callers on worker threads,
     * such as the voice download task, never touch it. chatAdapter is read when the post runs, so
     * detaching before then skips that refresh.
     */
    void notifyChatAdapter() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Appends every item of a batch, building S3 URLs for photo and audio items and, given a
     * context, starting voice downloads for audio. It neither checks nor fills messageItemHashMap,
     * so items already in the list are appended again.
     */
    public void addChatItem(Context context, ArrayList<ChatItem> chatList) {
        synchronized (mLock) {
            if (chatList != null) {
                for (ChatItem messageItem : chatList) {
                    if (messageItem.getChatType() == ChatItem.ChatType.PHOTO) {
                        messageItem.genImageChatByKey(urlGen);
                    } else if (messageItem.getChatType() == ChatItem.ChatType.AUDIO) {
                        messageItem.genVoiceChatUrlByKey(urlGen);
                        if (context != null && messageItem.getChatType() == ChatItem.ChatType.AUDIO) {
                            checkStatusAndDownloadVoice(context, messageItem);
                        }
                    }

                    messages.add(messageItem);
                }
            }

            // Runs even for a null batch, so the adapter is refreshed either way.
            notifyChatAdapter();
        }
    }

    /**
     * Adds one item unless its chat id was already added through this method; for example, a
     * second call for id "42" only posts a refresh. The download check comes before the duplicate
     * test, so a repeated audio item can still start a download. item must be non-null, since
     * getChatId is called on it after the context block.
     */
    public void addChatItem(Context context, ChatItem item) {
        synchronized (mLock) {
            if (context != null && item != null) {
                if (item.getChatType() == ChatItem.ChatType.AUDIO) {
                    checkStatusAndDownloadVoice(context, item);
                }
            }

            if (!messageItemHashMap.containsKey(item.getChatId())) {
                messageItemHashMap.put(item.getChatId(), item);
                messages.add(item);
            }
            notifyChatAdapter();
        }
    }


    /**
     * Empties the visible list only; messageItemHashMap keeps its ids and no refresh is posted.
     */
    public void clearMessage() {
        synchronized (mLock) {
            messages.clear();
        }
    }

    /**
     * Finds the first item whose ChatMessagMapping equals the stanza id, sets its state from the
     * int code and writes that state to the database under the item's chat id. If nothing matches,
     * currentChatId stays empty and the database is not touched. stanzaId must be non-null, since
     * equals is called on it.
     */
    public void updateMessageState(String stanzaId, int state) {
        synchronized (mLock) {
            String currentChatId = "";

            // update on memory
            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    ChatItem item = messages.get(i);
                    if (stanzaId.equals(item.getChatMessagMapping())) {
                        currentChatId = item.getChatId();
                        item.setChatState(ChatItem.ChatState.fromInt(state));
                        break;
                    }
                }
            }
            
            // update on database
            if (!TextUtils.isEmpty(currentChatId)) {
                DBManager.getInstance().updateStateChatItem(currentChatId, state);
            }

            notifyChatAdapter();
        }
    }

    /**
     * Stores the new id as the ChatMessagMapping of the item whose chat id is oldMessageId, along
     * with its new state; this is the mapping updateMessageState later searches by. The database
     * update runs even when no item in memory matches.
     */
    public void updateMessageId(String oldMessageId, String newMessageId, int state) {
        synchronized (mLock) {

            // update on memory
            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    ChatItem item = messages.get(i);
                    if (item.getChatId().equals(oldMessageId)) {
                        item.setChatMessagMapping(newMessageId);
                        item.setChatState(ChatItem.ChatState.fromInt(state));
                        break;
                    }
                }
            }

            // update on database
            DBManager.getInstance().updateMessageChatItem(oldMessageId, newMessageId, state);
            notifyChatAdapter();
        }
    }

    public void retryAllChatFail() {
    }


    /**
     * Downloads a voice message to the file playVoice looks for, unless it has no URL yet, is
     * already downloading or has its local file, and tells the adapter of each state.
     */
    public void checkStatusAndDownloadVoice(Context context, final ChatItem item) {
        // Builds the URL from the stored S3 key only when none is set yet.
        if (TextUtils.isEmpty(item.getVoiceChatUrl())) {
            item.genVoiceChatUrlByKey(urlGen);
        }
        final String url = item.getVoiceChatUrl();
        // Items already DOWNLOADING are skipped, so one item never gets two download tasks.
        // getLocalFilePath must not return null here, since new File(null) throws.
        if (TextUtils.isEmpty(url) || item.getChatState() == ChatItem.ChatState.DOWNLOADING
                || new File(item.getLocalFilePath()).exists()) {
            return;
        }
        // The state is set on the calling thread before the task starts, so a repeat call arriving
        // before the task ends sees DOWNLOADING and returns.
        item.setChatState(ChatItem.ChatState.DOWNLOADING);
        notifyChatAdapter();
        // The thread pool executor lets downloads run in parallel rather than queue behind the
        // serial executor that SendMessageTask.execute uses.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The name depends only on the URL (Voice_ followed by Utils.md5 of the URL
                // string), so playVoice can rebuild the path without the stored local path.
                File file = new File(mediaStoreDir, "Voice_" + Utils.md5(url));
                try {
                    mediaStoreDir.mkdirs();
                    // A malformed URL or a failing openStream raises an IOException, which sets
                    // DOWNLOAD_FAIL; other exception types are not caught here.
                    Utils.copyToFile(new URL(url).openStream(), file);
                    // The item is changed on the worker thread, and the adapter sees it only after
                    // the refresh posted below.
                    item.setLocalFilePath(file.getPath(), true);
                    item.setChatState(ChatItem.ChatState.DOWNLOADED);
                } catch (IOException e) {
                    e.printStackTrace();
                    item.setChatState(ChatItem.ChatState.DOWNLOAD_FAIL);
                }
                notifyChatAdapter();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Compares the sender jid with the current user id; getSenderJid must be non-null.
     */
    public boolean isMine(ChatItem item) {
        return item != null && item.getSenderJid().equals(SpartanApp.getCurrentUserInfo().getUserId());
    }

    /**
     * Toggles playback: if the shared player is playing, it stops it; otherwise it resolves a file
     * for the item and starts a new player. It locks on the ReadDuration class, the same lock the
     * polling runnable takes, so the two never use mediaPlayer at once. That class lock is shared
     * by every Chat instance.
     */
    public void playVoice(Context context, final ChatItem item) {
        synchronized (ReadDuration.class) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                item.setPlaying(false);
                notifyChatAdapter();
                // The stopped player stays in the field; the next ReadDuration poll finds it not
                // playing, releases it and clears the field.
                mediaPlayer.stop();
            } else {
                // check file name on internal
                String filePath = "";
                // Chooses between the sender's own recording at its local path and the downloaded
                // copy whose path is built from the URL.
                boolean useDownloadedCopy = true;
                if (isMine(item)) {
                    filePath = item.getLocalFilePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (!file.exists()) {
                            useDownloadedCopy = true;
                        } else {
                            useDownloadedCopy = false;
                        }
                    }
                }


                // useDownloadedCopy stays true for other senders' messages and for own messages
                // whose local file is gone.
                if (useDownloadedCopy) {
                    String url = item.getVoiceChatUrl();
                    if (TextUtils.isEmpty(url)) {
                        item.genVoiceChatUrlByKey(urlGen);
                    }
                    url = item.getVoiceChatUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // This is the path checkStatusAndDownloadVoice writes to. If that download
                        // has not finished, the file is missing and MediaPlayer.create returns
                        // null.
                        String name = "Voice_" + Utils.md5(url);
                        filePath = mediaStoreDir.toString() + "/" + name;
                    }
                }

                if (!TextUtils.isEmpty(filePath)) {
                    if (mediaPlayer != null) {
                        // Frees the previous player before the field is overwritten.
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(filePath));
                    if (mediaPlayer != null) {
                        // MediaPlayer.create returns a prepared player that has not started, so
                        // this normally takes the start branch.
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    item.setPlaying(false);
                                    notifyChatAdapter();
                                }
                            });

                            item.setPlaying(true);
                            notifyChatAdapter();
                            mediaPlayer.start();
                        } else {
                            item.setPlaying(false);
                            notifyChatAdapter();
                            mediaPlayer.stop();
                        }
                    }

                    // Polling starts even when create returned null; ReadDuration then finds no
                    // playing player, clears the item's playing flag and sets mediaPlayer to null.
                    mReadDurationHandler.post(new ReadDuration(item));
                }
            }
        }
    }

    // polls the playback position while the voice message is playing
    private class ReadDuration implements Runnable {
        /**
         * A weak reference lets the item be collected while polls are still pending, so each use
         * rechecks get() for null.
         */
        private WeakReference<ChatItem> chatItemWeakReference;

        public ReadDuration(ChatItem item) {
            chatItemWeakReference = new WeakReference<ChatItem>(item);
        }

        @Override
        public void run() {
            synchronized (ReadDuration.class) {
                // Reads mediaPlayer under the same lock as playVoice, so a player that playVoice
                // has just released is never polled.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int currentDuration = mediaPlayer.getCurrentPosition();
                    if (chatItemWeakReference.get() != null) {
                        chatItemWeakReference.get().setCurrentVoicePlayDuration(currentDuration);
                    }
                    notifyChatAdapter();
                    // Reschedules itself every 500 ms while playback continues. Once stopped, it
                    // clears the flag and releases the player.
                    mReadDurationHandler.postDelayed(this, 500);
                } else {
                    if (chatItemWeakReference.get() != null) {
                        chatItemWeakReference.get().setPlaying(false);
                    }
                    notifyChatAdapter();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                }
            }
        }
    }

    private Handler mReadDurationHandler;

    public ChatItem insertMineMessage(String userName, String threadId, String xmppOptimizeId) {
        ChatItem item = new ChatItem();
        synchronized (mLock) {
            insertMessage(item, null, true);
        }
        return item;
    }

    /**
     * Removes the first item with that chat id. The id stays in messageItemHashMap, so adding the
     * same id again through the single-item addChatItem is skipped.
     */
    public void removeMessage(String xmppId) {
        synchronized (mLock) {
            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    ChatItem item = messages.get(i);
                    if (item.getChatId().equals(xmppId)) {
                        messages.remove(i);
                        break;
                    }
                }
            }

            notifyChatAdapter();
        }
    }

    /**
     * Linear scan that matches the sender jid case-insensitively and the chat id exactly; for
     * example, "Bob@X" matches a stored "bob@x" with the same id. It reads messages without taking
     * mLock; insertMessage calls it while holding the lock.
     */
    public boolean hasContainChat(String chatJid, String chatId) {
        for (int i = 0; i < messages.size(); i++) {
            ChatItem message = messages.get(i);
            if (message.getSenderJid().toLowerCase().equals(chatJid.toLowerCase()) &&
                    message.getChatId().equals(chatId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepends each item not already present, one at a time, so a batch [a, b] ends up as b, a,
     * then the earlier contents. It does not touch messageItemHashMap.
     */
    public void insertMessage(ArrayList<ChatItem> chatContentList) {
        synchronized (mLock) {
            for (int i = 0; i < chatContentList.size(); i++) {
                ChatItem chatItem = chatContentList.get(i);
                // Compares with the item's own sender, so own messages count as duplicates too.
                if (!hasContainChat(chatItem.getSenderJid(), chatItem.getChatId())) {
                    messages.add(0, chatItem);
                }
            }
            notifyChatAdapter();
        }
    }

    public boolean insertMessage(ChatItem chatContent, ProfileInfoItem threadChatItem, Boolean isMineMessage) {
        return false;
    }


    /**
     * Returns the list itself, so later changes made through this class show up in it; the lock
     * covers only reading the field.
     */
    public ArrayList<ChatItem> getMessageList() {
        synchronized (mLock) {
            return messages;
        }
    }

    /**
     * Walks back from the end, skipping nulls and REMOVE items. For [text, photo, REMOVE] it
     * returns the photo, and it returns null for an empty list or one holding only removed items.
     */
    public ChatItem getLastMessage() {
        synchronized (mLock) {
            int index = messages.size() - 1;
            while (index >= 0) {
                ChatItem item = messages.get(index);
                if (item != null && item.getChatType() != ChatItem.ChatType.REMOVE) {
                    return item;
                } else {
                    index--;
                }
            }
            return null;
        }
    }

    /**
     * onCreatedChatPlaceHolder is called from onPreExecute as the send starts; onCreatedChatItem
     * is called from onPostExecute after the upload and the database insert.
     */
    public interface OnCreatedChatItem {
        void onCreatedChatItem(ChatItem item);
        void onCreatedChatPlaceHolder(ChatItem item);
    }

    /**
     * Started with execute, so it runs on AsyncTask's default serial executor and sends are
     * processed one after another; the item comes in through the constructor.
     */
    private class SendMessageTask extends AsyncTask<ChatItem, Void, Void> {

        private ChatItem chatItem;
        private OnCreatedChatItem onCreatedChatItem;

        public SendMessageTask(ChatItem chatItem, OnCreatedChatItem onCreatedChatItem) {
            this.onCreatedChatItem = onCreatedChatItem;
            this.chatItem = chatItem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // update UI
            onCreatedChatItem.onCreatedChatPlaceHolder(chatItem);
        }

        @Override
        protected Void doInBackground(ChatItem... params) {
            if (chatItem != null) {
                // Photos with a local file are uploaded first. If upload returns a null URL, the
                // item is still inserted, but without a new S3 key or image URL.
                if (chatItem.getChatType() == ChatItem.ChatType.PHOTO
                        && !TextUtils.isEmpty(chatItem.getLocalFilePath())) {
                    AmazonS3UploadItem amazonS3UploadItem = new AmazonS3UploadItem(chatItem.getLocalFilePath());
                    URL url = amazonS3UploadItem.upload();
                    if (url != null) {
                        chatItem.setAmazonS3ItemKey(amazonS3UploadItem.getKey());
                        chatItem.genImageChatByKey(urlGen);
                        // Records the local path against the generated image URL through DBHelper.
                        DBHelper.getInstance().savePhotoToDB(chatItem.getLocalFilePath(), chatItem.getImageUrlChat());
                    }
                    DBManager.getInstance().insertChatItem(chatItem);
                } else if (chatItem.getChatType() == ChatItem.ChatType.AUDIO
                        && !TextUtils.isEmpty(chatItem.getLocalFilePath())) {
                    AmazonS3UploadItem amazonS3UploadItem = new AmazonS3UploadItem(chatItem.getLocalFilePath());
                    amazonS3UploadItem.setIsVideoFile(true);

                    URL url = amazonS3UploadItem.upload();
                    if (url != null) {
                        chatItem.setAmazonS3ItemKey(amazonS3UploadItem.getKey());
                        chatItem.genVoiceChatUrlByKey(urlGen);
                    }
                    DBManager.getInstance().insertChatItem(chatItem);
                } else {
                    // Text and location items, and photo or audio items without a local path, are
                    // only inserted.
                    DBManager.getInstance().insertChatItem(chatItem);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the main thread after doInBackground; the item now carries any S3 key set
            // during the upload.
            if (onCreatedChatItem != null) {
                onCreatedChatItem.onCreatedChatItem(chatItem);
            }
        }
    }



    /**
     * Plays an asset file on its own new MediaPlayer, separate from the voice player field. Silent
     * and vibrate ringer modes suppress it, and any other mode keeps the default of true.
     */
    private void play(Context context, final String file) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean playSound = true;

        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                playSound = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                playSound = false;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                playSound = true;
                break;
        }

        if (playSound) {
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                // openFd works only for assets stored uncompressed in the APK; a compressed asset
                // raises an IOException, which is printed.
                AssetFileDescriptor descriptor = context.getAssets().openFd(file);

                mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
                // Closing the descriptor after setDataSource is allowed, because the player keeps
                // its own reference to the file.
                descriptor.close();

                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the device's default notification sound on a new player that its completion listener
     * releases; unlike play, it does not check the ringer mode.
     */
    public void playSound(Context context) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, soundUri);
            // The stream type is set before prepare, which MediaPlayer requires for it to take
            // effect.
            mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mp.prepare();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only later posted refreshes reach the new adapter; messages are not pushed to it here, as
     * loadChat does that through setData.
     */
    public void attachAdapter(ChatAdapter adapter) {
        synchronized (mLock) {
            chatAdapter = adapter;
        }
    }

    /**
     * Refreshes still pending then find null and do nothing.
     */
    public void detachAdapter() {
        synchronized (mLock) {
            chatAdapter = null;
        }
    }

    public void increaseUnread() {
        unread++;
    }

    /**
     * Replaces messages with the database result for the current user and this thread, passing 1
     * and 100 as given to getChatList, and falls back to an empty list on null. When threadId is
     * empty it only posts a refresh. messageItemHashMap is not rebuilt.
     */
    public void loadChat() {
        synchronized (mLock) {
            if (!TextUtils.isEmpty(threadId)) {
                // The cast needs getChatList to return an ArrayList; any other List type throws
                // ClassCastException.
                messages = (ArrayList<ChatItem>)DBManager.getInstance().getChatList(SpartanApp.getCurrentUserInfo().getUserId(), threadId, 1, 100);
                if (messages == null) {
                    messages = new ArrayList<>();
                }

                if (chatAdapter != null) {
                    // The adapter must be handed the new list, because the field no longer refers
                    // to the one it held.
                    chatAdapter.setData(messages);
                }
            }

            notifyChatAdapter();
        }
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void updateMessageState(String chatId, int state, long timestamp) {

    }

    public void updateMessageState(long chatMessagMapping, int state, long timestamp) {

    }

    public void updateMessageType(long chatMessagMapping, int error) {

    }

    public void updateMessageType(String xClientId, int error) {

    }

    public void clearUnreadAndUnVoted() {
        unread = 0;
    }
}
