/*
 * Shows the tribe groups in a sticky-header list and lets the user join, open or delete a tribe.
 * Requests go out through the SmackHandlerEvent singleton (getGroups, joinGroup, destroyGroup),
 * and their replies come back later through onItemRecevied, told apart by an action string. The
 * activity is registered as the Smack listener and as an EventBus subscriber only between onStart
 * and onStop. leavePosition and tribeGroupItemJoining record which row a pending delete or join
 * belongs to, because the reply carries only a JSON result. A sticky REFRESH event reloads the
 * list.
 */
package com.talvevik.spartanrace.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.TribesAdapter;
import com.talvevik.spartanrace.adapter.TribesStickyAdapter;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.model.ViewEventModel;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.JSONUtils;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;
import com.talvevik.spartanraces.smackcorechat.Config;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Act_Tribes extends BaseActivity implements SmackHandlerEvent.SmackEventListener
, TribesStickyAdapter.TribeListener {
    @BindView(R.id.stickyListView)
    StickyListHeadersListView stickyListHeadersListView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    protected TribesStickyAdapter mAdapter;
    private ArrayList<TribeGroupItem> tribeGroupItems;
    private TribesAdapter tribesAdapter;

    /**
     * Index into the adapter's list of the tribe whose destroy request is pending; set in onDelete
     * and used when the destroygroup reply arrives.
     */
    private int leavePosition;
    /**
     * Tribe whose join request is pending; the joingroup branch ignores replies while this is
     * null.
     */
    private TribeGroupItem tribeGroupItemJoining;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tribe);
        initToolbar(getString(R.string.tribes), R.drawable.ic_cancel);
        // The request only starts the load; the list is filled when the grouplist reply reaches
        // onItemRecevied.
        getGroup();
    }

    private void getGroup() {
        SmackHandlerEvent.getInstance().getGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SmackHandlerEvent.getInstance().setSmackEventListener(this);
        // Because the subscription is sticky, registering here delivers the last posted
        // ViewEventModel at once, so a REFRESH posted while this screen was stopped still reloads
        // the list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ViewEventModel event) {
        if (event.getViewType() == Enums.ViewType.REFRESH) {
            getGroup();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SmackHandlerEvent.getInstance().removeSmackEventListener(this);
        EventBus.getDefault().unregister(this);
        // The sticky event is removed on stop so the same REFRESH is not replayed on the next
        // onStart.
        EventBus.getDefault().removeStickyEvent(ViewEventModel.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create, menu);
        menu.findItem(R.id.menu_tribes).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        } else  if (item.getItemId() == R.id.menu_create) {
            startActivity(new Intent(this, Act_AddTribe.class));
        }
        // The superclass result is returned even after home or create has been handled here.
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
    public void onNewRoster(Object items) {

    }

    /**
     * Each branch parses data.toString() as JSON and acts only when "result" is true; a missing
     * "result" counts as false.
     */
    @Override
    public void onItemRecevied(String action, Object data) {
        JSONObject jsonObject = null;
        if (data != null
                && "com.talvevik.spartanrace.callback.grouplist".equals(action)
                ) {
            try {
                // This local list shadows the field and is stored only through setTribeItemToList.
                ArrayList<TribeGroupItem> tribeGroupItems = new ArrayList<TribeGroupItem>();
                JSONUtils jsonUtils = new JSONUtils();
                jsonObject = new JSONObject(data.toString());
                boolean result = jsonUtils.getBoolean(jsonObject, "result", false);
                if (result) {
                    JSONArray tribes = jsonObject.optJSONArray("tribes");
                    if (tribes != null) {
                        int length = tribes.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = tribes.getJSONObject(i);
                            // Each tribe is built in its own try, so a bad entry is skipped
                            // instead of dropping the list: with five entries where one throws,
                            // four are shown.
                            try {
                                TribeGroupItem tribeGroupItem = new TribeGroupItem(item);
                                tribeGroupItems.add(tribeGroupItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached even when "tribes" is absent, which replaces the current list with
                    // an empty one.
                    setTribeItemToList(tribeGroupItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (data != null
                && "com.talvevik.spartanrace.callback.destroygroup".equals(action)
                ) {
            try {
                // The loading shown by onDelete is closed before parsing, so it closes even if the
                // reply fails to parse or reports failure.
                closeLoading();
                JSONUtils jsonUtils = new JSONUtils();
                jsonObject = new JSONObject(data.toString());
                boolean result = jsonUtils.getBoolean(jsonObject, "result", false);
                if (result) {
                    // leavePosition is the index recorded in onDelete, so it matches the row only
                    // if the adapter's list has not been rebuilt since.
                    mAdapter.getTribeGroupItems().remove(leavePosition);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (tribeGroupItemJoining != null && data != null
                && "com.talvevik.spartanrace.callback.joingroup".equals(action)) {
            try {
                JSONUtils jsonUtils = new JSONUtils();
                jsonObject = new JSONObject(data.toString());
                boolean result = jsonUtils.getBoolean(jsonObject, "result", false);
                if (result) {
                    // Stops this screen from receiving Smack callbacks while the chat opens;
                    // onStart registers it again on return.
                    SmackHandlerEvent.getInstance().removeSmackEventListener(this);
                    tribeGroupItemJoining.setJoined(true);
                    // The tribe is marked joined and saved before it is put into the intent, so
                    // the chat screen receives the joined state.
                    Act_RecentThread.saveTribe(this, tribeGroupItemJoining);
                    Intent i = new Intent(this, Act_ThreadChat.class);
                    i.putExtra("tribe", tribeGroupItemJoining);
                    startActivity(i);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks for confirmation before joining; tribeGroupItemJoining is set only on "Yes", so a
     * cancelled dialog leaves no pending join.
     */
    private void showDialogJoin(final TribeGroupItem tribeGroupItem) {
        new AlertDialog.Builder(Act_Tribes.this,R.style.SpartanApp_DialogTheme)
                .setTitle(R.string.confirmation)
                .setCancelable(true)
                .setMessage("Do you want to become a member of this tribe?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tribeGroupItemJoining = tribeGroupItem;
                        SmackHandlerEvent.getInstance().joinGroup(tribeGroupItem.getJidGroup(),
                                UserLoginedInfo.get(Act_Tribes.this).getJid(), true, false); }
                })
                .setNegativeButton("No", null)
                .create()
                .show();
    }
    @Override
    public void chatReceviedMessage(String body, String stanzaId, String from, String to, ChatItem.ChatType type) {

    }

    /**
     * A null list is ignored; otherwise a new adapter replaces the old one rather than updating it
     * in place.
     */
    void setTribeItemToList(ArrayList<TribeGroupItem> tribeGroupItems) {
        if (tribeGroupItems != null) {
            this.tribeGroupItems = tribeGroupItems;
            mAdapter = new TribesStickyAdapter(this, tribeGroupItems);
            mAdapter.setTribeListener(this);
            stickyListHeadersListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(TribeGroupItem tribeGroupItem, int position) {
        if(tribeGroupItem != null
                && tribeGroupItem.getJidGroup().contains(Config.HOST_GROUP)){
            // owner is compared with the logged-in user's id, so it must be non-null for
            // non-joined tribes.
            if( !tribeGroupItem.isJoined() && !tribeGroupItem.owner.equals(UserLoginedInfo.get(this).getUserId())) {
                showDialogJoin(tribeGroupItem);
            }else {
                this.tribeGroupItemJoining = tribeGroupItem;
                SmackHandlerEvent.getInstance().joinGroup(tribeGroupItem.getJidGroup(),
                        UserLoginedInfo.get(this).getJid(), true, true);
            }
        }

    }

    @Override
    public void onReceivedInvite() {
        getGroup();
    }

    @Override
    public void onDelete(TribeGroupItem tribeGroupItem, int position) {
        showLoading(false);
        this.leavePosition = position;
        SmackHandlerEvent.getInstance().destroyGroup(tribeGroupItem.getJidGroup(),
                UserLoginedInfo.get(this).getJid());
    }
}
