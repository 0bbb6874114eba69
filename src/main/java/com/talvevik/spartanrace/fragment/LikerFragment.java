/*
 * Shows a paged list of users who liked something for a given uid, loaded in pages of 20 through
 * queued GetLikerListRequests. The cursor lastLikeId drives paging: an empty cursor means the next
 * reply replaces the list, and otherwise the reply replaces the null footer item that onLoadMore
 * appended. Pull-to-refresh empties the cursor, and load-more only fires after a non-empty reply
 * has set canLoadMore. Replies arrive through onRequestComplete or onRequestError, and every
 * adapter change is posted with UIThreadDispatch so the list and its notify calls happen together
 * on the main thread.
 */
package com.talvevik.spartanrace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.adapter.FollowAdapter;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetLikerListRequest;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;

public class LikerFragment extends BaseFragment implements SpartanBussinessListener {
    /**
     * Argument key under which newInstance stores the uid.
     */
    private static final String ARG_PARAM = "uid";
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Starts false, so load-more does nothing before the first reply; each reply sets it to
     * whether that page had any items.
     */
    private boolean canLoadMore;
    private FollowAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private String uid;
    /**
     * Cursor sent with each request and replaced by the value from each reply; its emptiness is
     * how onRequestComplete tells a first page from a follow-up page.
     */
    private String lastLikeId = "";

    private OnLoadMoreListener onClickFollowItem;

    public LikerFragment() {
    }

    public static LikerFragment newInstance(String uid) {
        LikerFragment fragment = new LikerFragment();
        Bundle args = new Bundle();
        // uid travels in the arguments bundle and is read back in onCreate.
        args.putString(ARG_PARAM, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // uid stays null when the fragment was created without arguments.
            uid = getArguments().getString(ARG_PARAM);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated layout is kept in mLayout and reused, so binding and initUI run only the
        // first time a view is created for this instance.
        if (mLayout == null) {
            mLayout = inflater.inflate(R.layout.fragment_follow, container, false);
            ButterKnife.bind(this, mLayout);
            initUI();
        }
        return mLayout;
    }

    private void initUI() {
        initToolbar("Likes");
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FollowAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        // The first load passes true, so the loading indicator is shown; refresh and load-more
        // pass false.
        getLikers(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the cursor makes the reply count as a first page, which clears the list
                // before adding the results.
                lastLikeId = "";
                getLikers(false);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // The null entry serves as the footer; it must stay the last item, since the
                    // reply handler or the error handler removes the last item.
                    adapter.add(null);
                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                    getLikers(false);
                }
            }
        });

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only items whose tag is a ProfileInfoItem open a profile; clicks on other views
                // are ignored.
                if (view != null)
                    if (view.getTag() instanceof ProfileInfoItem) {
                        ProfileInfoItem profileInfoItem = (ProfileInfoItem) view.getTag();
                        ((Act_Home) getActivity()).showProfileInfo(profileInfoItem.getUid());
                    }
            }
        });
    }

    private void getLikers(boolean animation) {
        if (animation)
            toggleLoading(mLayout, animation);

        // Requests 20 likers after the current cursor; the reply comes back through
        // onRequestComplete or onRequestError.
        GetLikerListRequest getLikerReq = new GetLikerListRequest(uid, lastLikeId, 20);
        getLikerReq.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(getLikerReq);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The toolbar home button behaves like the back key and reports the item as handled.
            case android.R.id.home:
                getActivity().onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void onRequestComplete(final Request request) {
        if (request instanceof GetLikerListRequest) {
            GetLikerListRequest getLikerReq = (GetLikerListRequest) request;
            final ArrayList<ProfileInfoItem> result = getLikerReq.getProfileInfoItems();

            // firstPage must be read before the cursor is replaced on the next line; afterwards
            // the cursor is usually non-empty and every reply would look like a follow-up page.
            // Example: after a refresh the cursor is empty, so firstPage is true and the list is
            // cleared; after load-more the cursor is non-empty, so the footer is removed instead.
            final boolean firstPage = TextUtils.isEmpty(lastLikeId);
            lastLikeId = getLikerReq.lastLikeId;
            // An empty page stops further load-more calls until a refresh brings in items again.
            canLoadMore = result.size() > 0;
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    // The list changes here on the main thread, together with its notify below.
                    if (firstPage) {
                        adapter.data.clear();
                    } else {
                        // Removes the null footer that onLoadMore appended before requesting this
                        // page.
                        adapter.data.remove(adapter.getItemCount() - 1);
                    }
                    adapter.data.addAll(result);
                    cancelSwipe();
                    toggleError(mLayout, false, "");
                    toggleLoading(mLayout, false);
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    adapter.setLoaded();
                    adapter.notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * Stops the pull-to-refresh spinner if it is showing; used by both the success and error
     * paths.
     */
    private void cancelSwipe() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    private void displayList(ArrayList<ProfileInfoItem> result) {

        if (result != null) {
            if (TextUtils.isEmpty(lastLikeId)) {
                adapter.resetData();
            }
            for (ProfileInfoItem model : result) {
                adapter.add(model);
            }
        }
    }

    /**
     * On failure the cursor is left unchanged and a pending footer is dropped, so the next load
     * retries the same page.
     */
    @Override
    public void onRequestError(final Request request, int errorCode, final String messageError) {
        // The error may arrive off the main thread, so all view and adapter work is posted.
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                cancelSwipe();
                toggleLoading(mLayout, false);
                showWarning("Error!", messageError, "OK");
                // The footer onLoadMore added is the last item; no reply will remove it now.
                if (adapter.getItemCount() > 0 && adapter.data.get(adapter.getItemCount() - 1) == null) {
                    adapter.data.remove(adapter.getItemCount() - 1);
                    // After the removal, the item count equals the footer's old index; with 21
                    // items and the footer at 20, the count becomes 20 and position 20 is reported
                    // removed.
                    adapter.notifyItemRemoved(adapter.getItemCount());
                }
                adapter.setLoaded();
            }
        });
    }

}
