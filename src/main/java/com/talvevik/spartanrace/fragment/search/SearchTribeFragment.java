/*
 * Searches tribes, meaning chat groups, through the shared SmackHandlerEvent instead of a
 * SearchRequest, and lets the user join one. onResume registers this fragment as the Smack
 * listener and, on the first resume only, asks for groups matching mKeyword. The reply comes into
 * onItemRecevied as the "grouplistfromsearch" action. Its JSON is parsed into TribeGroupItems,
 * which fill a TribesAdapter. Tapping a tribe either asks for confirmation or joins at once. The
 * "joingroup" reply saves the matching tribes and opens Act_ThreadChat for the tribe being joined.
 * onStop removes the listener.
 */
package com.talvevik.spartanrace.fragment.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_RecentThread;
import com.talvevik.spartanrace.activity.Act_ThreadChat;
import com.talvevik.spartanrace.adapter.TribesAdapter;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.utils.JSONUtils;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;
import com.talvevik.spartanraces.smackcorechat.Config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTribeFragment extends SearchBaseFragment implements SmackHandlerEvent.SmackEventListener {

    /**
     * This field hides the base class's isLoaded, so it tracks only this screen's tribe search. It
     * is set true before the first search, so later resumes do not search again.
     */
    boolean isLoaded=false;

    public static SearchTribeFragment newInstance(String keyword) {
        SearchTribeFragment searchTribeFragment=new SearchTribeFragment();
        searchTribeFragment.mKeyword=keyword;
        return searchTribeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_tribe;
    }

    @Override
    public void onResume() {
        // The listener is registered on every resume, because onStop, and also a join reply,
        // removes it.
        super.onResume();
        initSmack();
        if(!isLoaded){
            isLoaded=true;
            searchTribe(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SmackHandlerEvent.getInstance().removeSmackEventListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * isLoading only decides whether the loading view is shown. The results arrive later through
     * onItemRecevied.
     */
    void searchTribe(boolean isLoading) {
        if(isLoading){
            toggleLoading(mLayout,true);
        }
        SmackHandlerEvent.getInstance().searchGroup(mKeyword);
    }

    /**
     * The tribe taken from the last tap or confirmed join. The join reply marks it joined and
     * opens the chat for it.
     */
    private TribeGroupItem tribeGroupItemJoining; // join  to group
    /**
     * The last parsed search results. The join reply looks in this list for the tribe to save.
     */
    private ArrayList<TribeGroupItem>tribeGroupItems;
    void setTribeItemToList(ArrayList<TribeGroupItem> tribeGroupItems){
        // A null list is ignored. An empty list still hides loading and replaces the adapter with
        // an empty one.
        if(tribeGroupItems!=null){
            this.tribeGroupItems=tribeGroupItems;
            toggleLoading(mLayout,false);
            mAdapter=new TribesAdapter(getContext());
            setupAdapter(mAdapter);
            ((TribesAdapter)mAdapter).setTribeGroupItems(tribeGroupItems);
            ((TribesAdapter) mAdapter).onClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v!=null&&v.getTag()instanceof TribeGroupItem){
                        final TribeGroupItem tribeGroupItem=(TribeGroupItem)v.getTag();
                        if(tribeGroupItem!=null){
                            try {
                                // Only groups whose JID contains Config.HOST_GROUP respond to a
                                // tap. A null JID throws and is caught below.
                                if (tribeGroupItem.getJidGroup().contains(Config.HOST_GROUP)) {
                                    tribeGroupItemJoining = tribeGroupItem;
                                    // A dialog appears only when the tribe is not joined and the
                                    // current user is not its owner. Example: joined false and a
                                    // different owner gives the dialog; joined true, or the user
                                    // is the owner, joins at once without asking.
                                    if(!tribeGroupItem.isJoined()
                                      &&!tribeGroupItem.owner.equals(UserLoginedInfo.get(getActivity()).getUserId())){
                                        showDialogJoin(tribeGroupItem);
                                    }else {
                                        SmackHandlerEvent.getInstance().joinGroup(tribeGroupItem.getJidGroup(), UserLoginedInfo.get(getActivity()).getJid(), true, true);
                                    }

                                }
                            } catch (Exception e) {
                                // Any exception, such as one from a null owner, only prints a
                                // stack trace, and the tap has no effect.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * On "Yes", the join is sent and the tribe is remembered for the reply. On "No", the dialog
     * just closes.
     */
    private void showDialogJoin(final TribeGroupItem tribeGroupItem){
        new AlertDialog.Builder(getContext(), R.style.SpartanApp_DialogTheme).setTitle(R.string.confirmation).setCancelable(true).setMessage("Do you want to become a member of this tribe?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SmackHandlerEvent.getInstance().joinGroup(tribeGroupItem.getJidGroup(), UserLoginedInfo.get(getContext()).getJid(), true, true);
                tribeGroupItemJoining = tribeGroupItem;
            }
        }).setNegativeButton("No",null).create().show();
    }
    void initSmack() {
        SmackHandlerEvent.getInstance().setSmackEventListener(this);
    }
    /**
     * Act_RecentThread.saveTribe stores the tribe using this fragment's context.
     */
    void saveTribe(TribeGroupItem tribeGroupItem) {
        Act_RecentThread.saveTribe(getContext(), tribeGroupItem);
    }

    /**
     * This screen ignores the chat events below; it handles only search and join replies in
     * onItemRecevied.
     */
    @Override
    public void onSentMessage(String jid, String mappingId, String messageId, String content) {

    }

    @Override
    public void onNewMessage(ChatItem data) {

    }

    @Override
    public void onNewRoster(Object data) {

    }

    @Override
    public void onItemRecevied(String action, Object data) {
        // The search reply's toString must be a JSON object with a boolean "result" and an
        // optional "tribes" array.
        if (data != null && "com.talvevik.spartanrace.callback.grouplistfromsearch".equals(action)) {
            try {
                ArrayList<TribeGroupItem> tribeGroupItems = new ArrayList<>();
                JSONUtils jsonUtils = new JSONUtils();
                JSONObject jsonObject = new JSONObject(data.toString());
                boolean result = jsonUtils.getBoolean(jsonObject, "result", false);
                // If "result" is false or missing, the list is not touched and loading stays
                // shown.
                if (result) {
                    JSONArray tribes = jsonObject.optJSONArray("tribes");
                    // If "tribes" is missing, an empty list is still passed on, so the screen
                    // shows no tribes.
                    if (tribes != null) {
                        int length = tribes.length();
                        TribeGroupItem tribeGroupItem;
                        for (int i = 0; i < length; i++) {
                            JSONObject item = tribes.getJSONObject(i);
                            // A tribe whose constructor throws is skipped, and the rest of the
                            // array is still read.
                            try {
                                tribeGroupItem = new TribeGroupItem(item);
                                tribeGroupItems.add(tribeGroupItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    setTribeItemToList(tribeGroupItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (data != null && "com.talvevik.spartanrace.callback.joingroup".equals(action)) {
            try {
                // The listener is removed before the reply is parsed, so no further events reach
                // this fragment until the next onResume registers it again.
                SmackHandlerEvent.getInstance().removeSmackEventListener(this);
                JSONUtils jsonUtils = new JSONUtils();
                JSONObject jsonObject = new JSONObject(data.toString());
                boolean result = jsonUtils.getBoolean(jsonObject, "result", false);
                if (result) {
                    String groupName = jsonUtils.getString(jsonObject, "group", "");
                    // If no search result is held, nothing is saved, but the chat below can still
                    // open.
                    if (tribeGroupItems != null) {
                        for (int i = 0; i < tribeGroupItems.size(); i++) {
                            TribeGroupItem tribeGroupItem = tribeGroupItems.get(i);
                            // "group" is the room JID the reply came from, possibly with a
                            // resource, so it is matched against the tribe's JID.
                            if (groupName.split("/")[0].equalsIgnoreCase(tribeGroupItem.getJidGroup())) {
                                saveTribe(tribeGroupItem);
                            }
                        }
                    }
                    // The remembered tribe is marked joined before it is put in the intent, so
                    // Act_ThreadChat receives it as a joined "tribe" extra.
                    if (tribeGroupItemJoining != null) {
                        tribeGroupItemJoining.setJoined(true);
                        Intent i = new Intent(getActivity(), Act_ThreadChat.class);
                        i.putExtra("tribe", tribeGroupItemJoining);
                        startActivity(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void chatReceviedMessage(String body, String stanzaId, String from, String to, ChatItem.ChatType type) {

    }

    @Override
    public void onReceivedInvite() {

    }
}
