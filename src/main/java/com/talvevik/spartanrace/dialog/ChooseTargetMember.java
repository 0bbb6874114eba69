/*
 * Shows a dialog listing the members the logged-in user follows and lets the user pick one or
 * several of them. Picks are made by tapping rows or through tokens in a search field. The
 * following list is fetched 20 per page through RequestBackgroundWorker, and the responses arrive
 * in onRequestComplete or onRequestError and are applied on the UI thread. The selection state
 * lives in three places that the handlers keep in step: each ProfileInfoItem's selected flag,
 * mChosenList keyed by uid, and the tokens in edtSearchContact. Done passes mChosenList to the
 * listener. onCreateDialog must run before getFollow, because it creates the loading view and the
 * adapter that getFollow and the callbacks use.
 */
package com.talvevik.spartanrace.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.ChooseTargetAdapter;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.helper.DividerItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetFollowingListRequest;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanrace.view.ContactsCompletionView;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseTargetMember
        extends BaseDialogFragment implements SpartanBussinessListener {
    protected String mTitle;
    protected String mMessage;
    protected String mNegButtonLabel;
    protected String mPosButtonLabel;
    protected Bundle mInputData;
    protected boolean mDisableNegButton = false;
    protected boolean mCanceledOnTouchOutside = true;
    /**
     * Set after each response to whether that page returned any items; an empty page stops further
     * load-more requests.
     */
    private boolean canLoadMore;
    /**
     * The 1-based page number sent with the next request; onLoadMore raises it and a failed later
     * page lowers it again.
     */
    private int page = 1;
    ContactsCompletionView edtSearchContact = null;
    Button btnDone = null;
    protected RelativeLayout loading;
    ChooseTargetAdapter mAdapter = null;
    /*
     * 1 : only a single member can be chosen at a time
     * otherwise : several members can be chosen.
     * */
    protected int maxTarget;

    public AlertDialog.Builder getBuilder() {
        return new AlertDialog.Builder(getContext(), R.style.Spartan_AlertDialog);
    }

    /**
     * Despite the name, maxTarget is the only setting the dialog's own view uses, and the only one
     * kept in the arguments, so a recreated dialog keeps its choice mode; the message and button
     * fields are kept for onPositiveClick/onNegativeClick only.
     */
    public static ChooseTargetMember newInstanceAlert(String message, int maxTarget) {
        ChooseTargetMember dlg = new ChooseTargetMember();
        dlg.mMessage = message;
        dlg.mPosButtonLabel = SpartanApp.getAppContext().getString(R.string.text_close);
        dlg.mDisableNegButton = true;
        dlg.maxTarget = maxTarget;
        Bundle args = new Bundle();
        args.putInt("maxTarget", maxTarget);
        dlg.setArguments(args);
        return dlg;
    }

    public void setListener(IDialogListener iDialogListener) {
        mListener = iDialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // maxTarget is reread from the arguments so a recreated fragment keeps its mode; if the
        // key is missing, getInt gives 0, which counts as multi-select since only 1 means single.
        if (getArguments() != null) {
            maxTarget = getArguments().getInt("maxTarget");
        }
        // Uses the plain AlertDialog.Builder, not the styled one that getBuilder returns.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.dialog_choose_member, null);
        dialogBuilder.setView(dialogView);

        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way does not call the listener, so the caller gets no result.
                dismissAllowingStateLoss();
            }
        });
        btnDone = (Button) dialogView.findViewById(R.id.btnDone);
        loading = (RelativeLayout) dialogView.findViewById(R.id.loading_layout);

        edtSearchContact = (ContactsCompletionView) dialogView.findViewById(R.id.edt_contacts);
        edtSearchContact.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);
        edtSearchContact.setPrefix("To: ");
        edtSearchContact.allowDuplicates(false);
        edtSearchContact.allowCollapse(false);

        edtSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips the commas and the "To:" prefix that the token view puts in the text. For
                // example, "To: Anna, Bo" becomes "To: Anna Bo", then " Anna Bo", and after trim
                // "Anna Bo" is what the adapter filters on.
                String searchText = edtSearchContact.getText().toString()
                        .replaceAll(",", "").replaceAll("To:", "").trim();
                mAdapter.filted(searchText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtSearchContact.setTokenListener(new TokenCompleteTextView.TokenListener<ProfileInfoItem>() {
            @Override
            public void onTokenAdded(ProfileInfoItem token) {
                // Rows picked by tapping are already selected when their token is added, so only
                // tokens added from the field itself go through chooseContact and become selected.
                if (!token.isSelected())
                    chooseContact(token);
            }

            @Override
            public void onTokenRemoved(ProfileInfoItem token) {
                // The token is already gone at this point, so only the flag and the map entry are
                // cleared.
                onRemoveChosendContact(token);
            }
        });

        // The map is keyed by uid, so a member appears in it at most once however often it is
        // picked.
        mChosenList = new HashMap<>();
        RecyclerView recyclerview = (RecyclerView) dialogView.findViewById(R.id.rvChooseMember);
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(linearLayoutManager);

        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(getActivity(),
                        LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(itemDecoration);
        mAdapter = new ChooseTargetAdapter(getContext(), maxTarget, recyclerview);
        recyclerview.setAdapter(mAdapter);

        mAdapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() instanceof ProfileInfoItem) {
                    // In single mode every selection, map entry and token is cleared before the
                    // toggle. As a result, tapping the member who is already chosen sets it false
                    // and then back to true, so it stays chosen.
                    if (maxTarget == 1) {
                        for (ProfileInfoItem item : mAdapter.profileInfoItems) {
                            if (item != null) {
                                item.setSelected(false);
                            }
                        }
                        mChosenList.clear();
                        edtSearchContact.clear();
                    }
                    ProfileInfoItem profileInfoItem = (ProfileInfoItem) v.getTag();
                    if (profileInfoItem != null) {
                        // The toggle reads the flag after any clearing above, and the map and
                        // tokens change only if they disagree with the new flag.
                        profileInfoItem.setSelected(!profileInfoItem.isSelected());
                        String key = profileInfoItem.getUid();
                        if (profileInfoItem.isSelected()) {
                            if (!mChosenList.containsKey(key)) {
                                mChosenList.put(key, profileInfoItem);
                                edtSearchContact.addObject(profileInfoItem);
                            }
                        } else {
                            if (mChosenList.containsKey(key)) {
                                mChosenList.remove(key);
                                edtSearchContact.removeObject(profileInfoItem);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // page is raised before the request so getFollow asks for the next page. The
                    // null item added to the adapter is the loading footer that the response or
                    // error handler later removes.
                    page++;
                    mAdapter.add(null);
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                    // false keeps the full-size loading overlay hidden for later pages.
                    getFollow(false);
                }
            }
        });
        mAdapter.notifyDataSetChanged();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports an empty tag and true, together with the mChosenList map itself, not
                // mInputData.
                ChooseTargetMember.this.dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onDialogFinish("", true, mChosenList);
                }
            }
        });
        // The first page is requested as soon as the dialog is built, with the loading overlay
        // shown.
        getFollow(true);
        return dialogBuilder.create();
    }

    /**
     * Sends a request for the current page of 20 following entries for the logged-in user id. The
     * results come back to this fragment through onRequestComplete or onRequestError.
     */
    public void getFollow(boolean isLoadingEffect) {
        if (isLoadingEffect)
            loading.setVisibility(View.VISIBLE);
        GetFollowingListRequest getFollowingReq = new GetFollowingListRequest(
                UserLoginedInfo.get(SpartanApp.getAppContext()).getUserId(),
                page,
                20);
        getFollowingReq.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(getFollowingReq);
    }

    /**
     * Maps uid to chosen member; it is shared by row taps, token callbacks and the Done button.
     */
    protected HashMap<String, ProfileInfoItem> mChosenList;

    /**
     * Clears the member's selection and map entry and redraws the list; objects that are not
     * ProfileInfoItem are ignored.
     */
    public void onRemoveChosendContact(Object objectTagged) {
        if (objectTagged instanceof ProfileInfoItem) {
            ProfileInfoItem contactInfo = (ProfileInfoItem) objectTagged;
            contactInfo.setSelected(false);
            String key = contactInfo.getUid();
            if (mChosenList.containsKey(key)) {
                mChosenList.remove(key);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Toggles the selection of the given member and keeps the chosen list and tokens in sync.
     *
     * @param profileInfoItem the member to toggle
     */
    public void chooseContact(ProfileInfoItem profileInfoItem) {
        // The keyboard is closed first, whether or not the item is null.
        Utils.closeKeyboard(getContext(), btnDone);
        if (profileInfoItem != null) {
            boolean isSelected = !profileInfoItem.isSelected();
            profileInfoItem.setSelected(isSelected);
            String key = profileInfoItem.getUid();
            if (isSelected) {
                if (!mChosenList.containsKey(key)) {
                    mChosenList.put(key, profileInfoItem);
                    edtSearchContact.addObject(profileInfoItem);
                }
            } else {
                if (mChosenList.containsKey(key)) {
                    mChosenList.remove(key);
                    edtSearchContact.removeObject(profileInfoItem);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNegativeClick() {
        if (mListener != null) {
            // Reports the stored tag with mInputData, not the chosen members.
            mListener.onDialogFinish(mTag, false, mInputData);
        }
    }

    @Override
    protected void onPositiveClick() {
        if (mListener != null) {
            mListener.onDialogFinish(mTag, true, mInputData);
        }
    }

    @Override
    public void onRequestComplete(Request request) {
        // The list starts empty, so a response of another type counts as an empty page and turns
        // canLoadMore off.
        ArrayList<ProfileInfoItem> result = new ArrayList<>();
        if (request instanceof GetFollowingListRequest) {
            GetFollowingListRequest getFollowReq = (GetFollowingListRequest) request;
            result = getFollowReq.getProfileInfoItems();
        }
        final ArrayList<ProfileInfoItem> items = result;
        // page is read here on the calling thread, before the UI work is posted.
        final boolean firstPage = page == 1;
        canLoadMore = result.size() > 0;
        // getActivity() is null once the dialog is detached; a late response is then dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list changes here on the main thread, together with the refresh below.
                if (firstPage) {
                    mAdapter.profileInfoItems.clear();
                    mAdapter.profileInfoItems.addAll(items);
                } else {
                    // Removes the null footer added by onLoadMore.
                    mAdapter.profileInfoItems.remove(mAdapter.getItemCount() - 1);
                    mAdapter.profileInfoItems.addAll(items);
                }
                // Runs after the list holds the new data and before the full refresh.
                mAdapter.cloneData();
                mAdapter.setLoaded();
                loading.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRequestError(Request request, int errorCode, String messageError) {
        // Dropped once the dialog is detached and getActivity() is null.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed later page drops its footer and goes back a page, so a later scroll
                // retries the same page.
                if (page > 1) {
                    page--;
                    mAdapter.profileInfoItems.remove(mAdapter.getItemCount() - 1);
                    // After the removal, the item count equals the removed footer's old index. For
                    // example, with 41 rows the footer at index 40 is removed, the count drops to
                    // 40, and notifyItemRemoved(40) is sent.
                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                }
                // A failed first page changes no data; only the loading state is reset.
                mAdapter.setLoaded();
                loading.setVisibility(View.GONE);
            }
        });
    }
}
