/*
 * Shows the user's recent chat threads (tribe groups) in a list and keeps a copy of that list as
 * Gson JSON in shared preferences. On start it registers with EventBus and SmackHandlerEvent, then
 * either asks the chat layer for recent threads or, once per instance, loads the cached list. The
 * server reply comes back through onItemRecevied; it is parsed, stripped of common tribes, cached
 * and shown. Tapping a thread either joins the group first and opens the chat from the join
 * callback, or opens the chat directly; it also marks the thread read in the adapter and in the
 * cache. The static helpers updateMessage and saveTribe edit the same cache from elsewhere.
 */
package com.talvevik.spartanrace.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.google.gson.Gson;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.RecentThreadAdapter;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.helper.ProfileLoader;
import com.talvevik.spartanrace.model.NotifyEvent;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetUserInfoRequest;
import com.talvevik.spartanrace.utils.JSONUtils;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;
import com.talvevik.spartanraces.smackcorechat.Config;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the SmackHandlerEvent listener in onStart and removed in onStop, and also removed
 * just before a joined group's chat is opened.
 */
public class Act_RecentThread extends BaseActivity implements SmackHandlerEvent.SmackEventListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every setTribeItemToList call and null until the first list is
     * shown, so profile callbacks check it before notifying.
     */
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = null;
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recent_thread);
        initToolbar(getString(R.string.message), R.drawable.ic_cancel);
        init();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create, menu);
        return true;
    }

    private LinearLayoutManager linearLayoutManager;

    /**
     * Only the layout manager is set here; the adapter is attached later, once setTribeItemToList
     * has data.
     */
    private void init() {
        linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is the cancel icon set in onCreate. The create item opens Act_ThreadChat without a
        // "tribe" extra.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_create) {
            startActivity(new Intent(this, Act_ThreadChat.class));
        } else if (id == R.id.menu_tribes) {
            startActivity(new Intent(this, Act_Tribes.class));
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSentMessage(String jid, String mappingId, String messageId, String content) {

    }

    @Override
    public void onNewMessage(ChatItem data) {
        super.onNewMessage(data);
    }

    @Override
    public void onNewRoster(Object data) {

    }

    /**
     * Makes loadRecentThread read the cache only once per instance, so coming back to this screen
     * does not reload it; onMessageEvent still reloads regardless.
     */
    private boolean isLoaded;

    @Override
    public void onItemRecevied(String action, Object data) {
        // The loading indicator is closed for every action, including ones this method ignores.
        closeLoading();
        // The payload's toString must be a JSON object holding a boolean "result" and a "tribes"
        // array.
        if ("com.talvevik.spartanrace.callback.recentThread".equals(action)) {
            try {
                ArrayList<TribeGroupItem> tribeGroupItems = new ArrayList<>();
                JSONUtils jsonUtils = new JSONUtils();
                JSONObject jsonObject = new JSONObject(data.toString());
                // If "result" is missing it counts as false: nothing is saved or shown and
                // needLoadRecentThread stays true, so the next start asks the server again.
                boolean result = jsonUtils.getBoolean(jsonObject, "result", false);
                if (result) {
                    JSONArray tribes = jsonObject.optJSONArray("tribes");
                    if (tribes != null) {
                        DBThreadChatItem dbThreadChatItem = new Gson().fromJson(SharedPreferencesUtils.getThreadChat(Act_RecentThread.this), DBThreadChatItem.class);
                        ArrayList<TribeGroupItem> tribeNewGroupItems = new ArrayList<>();
                        if (dbThreadChatItem != null) {
                            tribeNewGroupItems = dbThreadChatItem.tribeGroupItems;
                        }
                        int length = tribes.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = tribes.getJSONObject(i);
                            // Each element is parsed on its own, so one bad entry is logged and
                            // skipped while the rest still load.
                            try {
                                TribeGroupItem tribeGroupItem = new TribeGroupItem(item);
                                if (!tribeGroupItem.isCommon()) {
                                    tribeGroupItems.add(tribeGroupItem);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // With result true but no "tribes" array, an empty list is saved and shown.
                    // Example: {"result":true} replaces the cache with an empty list.
                    saveTribeList(tribeGroupItems);
                    setTribeItemToList(tribeGroupItems);
                    // With the flag cleared, later calls to loadRecentThread use the cache instead
                    // of the server.
                    SpartanApp.needLoadRecentThread = false;
                }
            } catch (JSONException e) {
                // Malformed JSON leaves the shown list, the cache and the flag unchanged.
                e.printStackTrace();
            }

        } else if (data != null && "com.talvevik.spartanrace.callback.joingroup".equals(action)) {
            // Stops this activity from receiving chat events while the chat is open; onStart
            // registers it again on return. The tribe opened is the one remembered at click time.
            SmackHandlerEvent.getInstance().removeSmackEventListener(this);
            Intent i = new Intent(Act_RecentThread.this, Act_ThreadChat.class);
            i.putExtra("tribe", tribeGroupItemJoining);
            startActivity(i);
        }
    }

    @Override
    public void chatReceviedMessage(String body, String stanzaId, String from, String to, ChatItem.ChatType type) {

    }


    /**
     * Wrapper that Gson writes as the cached JSON. Its field name is the JSON key, so renaming it
     * would stop existing caches from being read.
     */
    public static class DBThreadChatItem {
        public ArrayList<TribeGroupItem> tribeGroupItems;

        /**
         * A fresh wrapper holds an empty list, so saving one writes an empty array rather than
         * null.
         */
        public DBThreadChatItem() {
            tribeGroupItems = new ArrayList<>();
        }

        /**
         * A null argument is ignored and the current list is kept.
         */
        public void setData(ArrayList<TribeGroupItem> tribeGroupItems) {
            if (tribeGroupItems != null) {
                this.tribeGroupItems = tribeGroupItems;
            }
        }

        public void addItem(TribeGroupItem tribeGroupItem) {
            tribeGroupItems.add(tribeGroupItem);
        }
    }

    /**
     * Hides the loading indicator. An empty cache, or a null or empty list, shows "No data.";
     * otherwise the list is shown and the error is cleared. If Gson yields null, neither state is
     * toggled.
     */
    void loadFromSP() {
        toggleLoading(null, false);
        String threadChat = SharedPreferencesUtils.getThreadChat(this);
        if (!TextUtils.isEmpty(threadChat)) {
            DBThreadChatItem dbThreadChatItem = new Gson().fromJson(threadChat, DBThreadChatItem.class);
            if (dbThreadChatItem != null) {
                ArrayList<TribeGroupItem> tribeGroupItems = dbThreadChatItem.tribeGroupItems;
                if (tribeGroupItems == null || tribeGroupItems.isEmpty()) {
                    toggleError(null, true, "No data.");
                } else {
                    setTribeItemToList(tribeGroupItems);
                    toggleError(null, false, "");
                }
            }
        } else {
            toggleError(null, true, "No data.");
        }
    }

    /**
     * Either sends a server request, whose reply arrives in onItemRecevied, or loads the cache
     * once, guarded by isLoaded.
     */
    void loadRecentThread() {
        if (SpartanApp.needLoadRecentThread) {
            SmackHandlerEvent.getInstance().getRecentThread();
        } else {
            if (!isLoaded) {
                isLoaded = true;
                loadFromSP();
            }
        }
    }

    /**
     * Moves the tribe with the same jid group to the top, storing the caller's object with desc
     * set to newMessage. Example: cache [A,B,C] with C updated gives [C',A,B]. A tribe not found
     * is inserted at the top without desc being set.
     */
    public static void updateMessage(Context context, TribeGroupItem tribeGroupItem, String newMessage) {
        String threadChat = SharedPreferencesUtils.getThreadChat(context);
        DBThreadChatItem dbThreadChatItem;
        if (!TextUtils.isEmpty(threadChat)) {
            dbThreadChatItem = new Gson().fromJson(threadChat, DBThreadChatItem.class);
        } else {
            dbThreadChatItem = new DBThreadChatItem();
        }

        ArrayList<TribeGroupItem> tribeGroupItems = dbThreadChatItem.tribeGroupItems;
        if (tribeGroupItems != null) {
            boolean isFound = false;
            for (int i = 0; i < tribeGroupItems.size(); i++) {
                TribeGroupItem cached = tribeGroupItems.get(i);
                if (tribeGroupItem != null && cached != null && cached.getJidGroup().equals(tribeGroupItem.getJidGroup())) {
                    // The old entry is removed before the insert so the thread is not listed
                    // twice; break stops the loop because the indexes have shifted.
                    tribeGroupItems.remove(i);
                    tribeGroupItem.desc = newMessage;
                    tribeGroupItems.add(0, tribeGroupItem);
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                tribeGroupItems.add(0, tribeGroupItem);
            }
        }

        // The whole cache is rewritten, not merged.
        DBThreadChatItem newCache = new DBThreadChatItem();
        newCache.tribeGroupItems = tribeGroupItems;
        String data = new Gson().toJson(newCache);
        SharedPreferencesUtils.saveThreadChat(context, data);
    }

    /**
     * Appends the tribe at the end only if no entry has the same jid group; an existing entry is
     * left as it was.
     */
    public static void saveTribe(Context context, TribeGroupItem tribeGroupItem) {
        String threadChat = SharedPreferencesUtils.getThreadChat(context);
        DBThreadChatItem dbThreadChatItem;
        if (!TextUtils.isEmpty(threadChat)) {
            dbThreadChatItem = new Gson().fromJson(threadChat, DBThreadChatItem.class);
        } else {
            dbThreadChatItem = new DBThreadChatItem();
        }

        ArrayList<TribeGroupItem> tribeGroupItems = dbThreadChatItem.tribeGroupItems;
        if (tribeGroupItems != null) {
            boolean found = false;
            for (int i = 0; i < tribeGroupItems.size(); i++) {
                TribeGroupItem cached = tribeGroupItems.get(i);
                if (cached.getJidGroup().equals(tribeGroupItem.getJidGroup())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                tribeGroupItems.add(tribeGroupItem);
            }
        }
        DBThreadChatItem newCache = new DBThreadChatItem();

        newCache.tribeGroupItems = tribeGroupItems;
        String data = new Gson().toJson(newCache);
        SharedPreferencesUtils.saveThreadChat(context, data);
    }

    /**
     * Overwrites the whole cache with the given list.
     */
    void saveTribeList(ArrayList<TribeGroupItem> tribeGroupItems) {
        DBThreadChatItem newCache = new DBThreadChatItem();
        newCache.tribeGroupItems = tribeGroupItems;
        String data = new Gson().toJson(newCache);
        SharedPreferencesUtils.saveThreadChat(this, data);
    }

    void refreshProfile() {
        // Reads the field, which setTribeItemToList assigns before each call.
        for (int i = 0; i < tribeGroupItems.size(); i++) {
            final TribeGroupItem tribeGroupItem = tribeGroupItems.get(i);
            if (tribeGroupItem.getJidGroup().contains("@" + Config.HOST)) {
                String[] jidGroup = tribeGroupItem.getJidGroup().split("@" + Config.HOST);
                if (jidGroup.length > 0) {
                    String uid = jidGroup[0];
                    ProfileInfoItem infoModel = ProfileLoader.getProfile(uid);
                    if (infoModel == null) {
                        GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest(new String[]{uid});
                        getUserInfoRequest.setBussinessListener(new SpartanBussinessListener() {
                            @Override
                            public void onRequestComplete(Request request) {
                                if (request instanceof GetUserInfoRequest) {
                                    GetUserInfoRequest userInfoRequest = (GetUserInfoRequest) request;
                                    List<ProfileInfoItem> userInfoModels = userInfoRequest.getListInfo();
                                    if (userInfoModels != null && !userInfoModels.isEmpty()) {
                                        ProfileInfoItem infoModelUser = userInfoModels.get(0);
                                        tribeGroupItem.personalUserAvatar = infoModelUser.getAvatarUrl();
                                        tribeGroupItem.personalUserDisplay = infoModelUser.getDisplayName();
                                        ProfileLoader.putProfile(infoModelUser);
                                        // Adapter notification is posted to the UI thread because
                                        // RecyclerView adapters must be notified there.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mAdapter != null) {
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onRequestError(Request request, int errorCode, String messageError) {

                            }
                        });
                        RequestBackgroundWorker.queueRequest(getUserInfoRequest);
                    } else {
                        tribeGroupItem.personalUserAvatar = infoModel.getAvatarUrl();
                        tribeGroupItem.personalUserDisplay = infoModel.getDisplayName();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private ArrayList<TribeGroupItem> tribeGroupItems;

    /**
     * A null list is ignored. Each call builds a new adapter and click listener.
     */
    void setTribeItemToList(ArrayList<TribeGroupItem> tribeGroupItems) {
        if (tribeGroupItems != null) {
            this.tribeGroupItems = tribeGroupItems;
            // This first pass runs before the new adapter exists, so it can only notify the
            // previous adapter or none.
            refreshProfile();

            mAdapter = new RecentThreadAdapter(this);
            ((RecentThreadAdapter) mAdapter).recentListener = new RecentThreadAdapter.RecentListener() {
                @Override
                public void onClick(int position, TribeGroupItem tribeGroupItem) {
                    // Remembered because a group join finishes later, in onItemRecevied, which
                    // opens the chat with this item.
                    tribeGroupItemJoining = tribeGroupItem;
                    // Group jids must be joined before chatting, so the chat opens from the join
                    // callback; other threads open straight away.
                    if (tribeGroupItem.getJidGroup().contains(Config.HOST_GROUP)) {
                        SmackHandlerEvent.getInstance().joinGroup(tribeGroupItem.getJidGroup(), UserLoginedInfo.get(Act_RecentThread.this).getJid(), true, true);
                    } else {
                        Intent i = new Intent(Act_RecentThread.this, Act_ThreadChat.class);
                        i.putExtra("tribe", tribeGroupItemJoining);
                        startActivity(i);
                    }
                    // The read flag is saved to the cache and set on the adapter's item. The
                    // posted NotifyEvent also reaches this registered activity, which reloads the
                    // list from the cache.
                    updateReadStatus(tribeGroupItem);
                    ((RecentThreadAdapter) mAdapter).getTribeGroupItems().get(position).setRead(true);
                    mAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new NotifyEvent(null));
                }

                @Override
                public void onDelete(int position, TribeGroupItem tribeGroupItem) {
                    deletePosition = position;
                }
            };
            recyclerView.setAdapter(mAdapter);
            ((RecentThreadAdapter) mAdapter).setTribeGroupItems(tribeGroupItems);
            // A second pass after 1000 ms runs with the new adapter in place, so cached profiles
            // are shown. It also queues requests again for profiles still missing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshProfile();
                }
            }, 1000);
        }
    }

    private TribeGroupItem tribeGroupItemJoining;

    /**
     * Marks only the first cached entry with a matching jid group as read. A null argument changes
     * nothing, but the cache is still rewritten.
     */
    public void updateReadStatus(TribeGroupItem tribeGroupItem) {
        String threadChat = SharedPreferencesUtils.getThreadChat(this);
        DBThreadChatItem dbThreadChatItem;
        if (!TextUtils.isEmpty(threadChat)) {
            dbThreadChatItem = new Gson().fromJson(threadChat, DBThreadChatItem.class);
        } else {
            dbThreadChatItem = new DBThreadChatItem();
        }

        ArrayList<TribeGroupItem> tribeGroupItems = dbThreadChatItem.tribeGroupItems;
        if (tribeGroupItems != null) {
            for (int i = 0; i < tribeGroupItems.size(); i++) {
                TribeGroupItem cached = tribeGroupItems.get(i);
                if (tribeGroupItem != null) {
                    if (cached.getJidGroup().equals(tribeGroupItem.getJidGroup())) {
                        tribeGroupItems.get(i).setRead(true);
                        break;
                    }
                }
            }
        }
        DBThreadChatItem newCache = new DBThreadChatItem();
        newCache.tribeGroupItems = tribeGroupItems;
        String data = new Gson().toJson(newCache);
        SharedPreferencesUtils.saveThreadChat(this, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering for the sticky NotifyEvent delivers any pending one at once, which reloads
        // from the cache before loadRecentThread runs.
        EventBus.getDefault().register(this);
        SmackHandlerEvent.getInstance().setSmackEventListener(this);
        loadRecentThread();
    }

    @Override
    public void onStop() {
        super.onStop();
        SmackHandlerEvent.getInstance().removeSmackEventListener(this);
        EventBus.getDefault().unregister(this);
        // Dropping the sticky event stops an event already handled from reloading the list again
        // at the next registration.
        EventBus.getDefault().removeStickyEvent(NotifyEvent.class);
    }

    /**
     * Called on the main thread for each posted NotifyEvent and for the last sticky one on
     * registration; it only reloads from the cache.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotifyEvent event) {
        loadFromSP();
    }
}
