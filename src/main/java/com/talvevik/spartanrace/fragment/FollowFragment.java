/*
 * Shows a paged list of the followers or the followings of one user id, picked by the screen type
 * stored in the fragment arguments. The first start sends page 1. Swipe-to-refresh resets the page
 * to 1. The adapter's load-more callback appends a null placeholder row and asks for the next page
 * while the last reply had items. Replies come back through the business listener callbacks, which
 * post to the UI thread to replace or extend the adapter's data and stop the spinners. The shared
 * page counter decides whether a reply replaces the list or appends to it, and an error rolls back
 * a load-more.
 */
package com.talvevik.spartanrace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.talvevik.spartanrace.activity.FragmentActivity;
import com.talvevik.spartanrace.adapter.FollowAdapter;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetFollowerListRequest;
import com.talvevik.spartanrace.request.GetFollowingListRequest;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;

public class FollowFragment extends BaseFragment implements SpartanBussinessListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * User whose followers or followings are requested; it is passed unchanged into every request.
     */
    private String uid;
    /**
     * Starts false, so load-more does nothing until a reply with at least one item arrives; an
     * empty reply turns it off again.
     */
    private boolean canLoadMore;
    /**
     * 1-based page number sent with each request (page size 20). The reply handler compares it
     * with 1 to choose between replacing the list and appending to it.
     */
    private int page = 1;
    private FollowAdapter adapter;
    private Enums.ScreenType type;
    private OnLoadMoreListener onClickFollowItem;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Makes only the first onStart send the initial request, so later restarts keep the list
     * already shown.
     */
    boolean isLoaded = false;

    /**
     * The type is stored as a Serializable and the uid as a string under the keys onCreate reads
     * back, so both survive the system recreating the fragment.
     */
    public static FollowFragment newInstance(Enums.ScreenType type, String uid) {
        FollowFragment fragment = new FollowFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("uid", uid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = (Enums.ScreenType) getArguments().getSerializable("type");
            uid  = getArguments().getString("uid");
        }

        // Needed for onOptionsItemSelected to receive the toolbar home item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and bound only while mLayout is unset; a later view creation
        // returns the same layout, so the adapter and its rows are kept rather than rebuilt.
        if (mLayout == null) {
            mLayout = inflater.inflate(R.layout.fragment_follow, container, false);
            ButterKnife.bind(this, mLayout);
            initUI();
        }

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first request is sent once the view and its adapter exist, so its reply has a list.
        if (!isLoaded) {
            isLoaded = true;
            getFollow(type, true);
        }
    }

    private void initUI() {
        // Sets the toolbar title for the two list types; any other type leaves the toolbar as it
        // is.
        switch (type) {
            case FOLLOWER:
                initToolbar(getString(R.string.follower));
                break;
            case FOLLOWING:
                initToolbar(getString(R.string.following));
                break;
            default:
                break;
        }

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new FollowAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);

        // Resetting page to 1 makes the reply replace the whole list; false skips the full-screen
        // loading view because the swipe shows its own spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getFollow(type, false);
            }
        });

        // The placeholder goes at the end before the request is sent. For example, with 20 rows on
        // page 1, page becomes 2, the null lands at index 20 and the count becomes 21. The reply
        // handler later removes it.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    page++;
                    adapter.add(null);
                    adapter.notifyItemInserted(adapter.getItemCount()-1);
                    getFollow(type, false);
                }
            }
        });

        // Each row's view carries its ProfileInfoItem as its tag. Inside Act_Home the profile
        // opens in place; otherwise a FragmentActivity is started with the PROFILE type and the
        // user id.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view != null && view.getTag() instanceof ProfileInfoItem) {
                        ProfileInfoItem profileInfoItem = (ProfileInfoItem) view.getTag();
                        if (getActivity() instanceof Act_Home) {
                            ((Act_Home)getActivity()).showProfileInfo(profileInfoItem.getUid());
                        } else {
                            Intent intent = new Intent(getActivity(), FragmentActivity.class);
                            intent.putExtra("type", Enums.ScreenType.PROFILE);
                            intent.putExtra("userId", profileInfoItem.getUid());
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Only the initial load passes animation = true to show the full loading view. Requests go to
     * the background worker with this fragment as listener, and other screen types queue nothing.
     */
    private void getFollow(Enums.ScreenType type, boolean animation) {
        if (animation) {
            toggleLoading(mLayout, animation);
        }

        switch (type) {
            case FOLLOWER:
                GetFollowerListRequest getFollowerReq = new GetFollowerListRequest(uid, page, 20);
                getFollowerReq.setBussinessListener(this);
                RequestBackgroundWorker.queueRequest(getFollowerReq);
                break;
            case FOLLOWING:
                GetFollowingListRequest getFollowingReq = new GetFollowingListRequest(uid, page, 20);
                getFollowingReq.setBussinessListener(this);
                RequestBackgroundWorker.queueRequest(getFollowingReq);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The toolbar home (up) button acts the same as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onRequestComplete(Request request) {
        // Starts empty, so a reply from any other request type gives an empty result.
        ArrayList<ProfileInfoItem> result = new ArrayList<>();
        if (request instanceof GetFollowingListRequest) {
            GetFollowingListRequest getFollowReq = (GetFollowingListRequest) request;
            result = getFollowReq.getProfileInfoItems();
        }
        else if (request instanceof GetFollowerListRequest) {
            GetFollowerListRequest getFollowerReq = (GetFollowerListRequest) request;
            result = getFollowerReq.getProfileInfoItems();
        }

        final ArrayList<ProfileInfoItem> items = result;
        // Captured before posting, so the posted runnable uses the page that was current when the
        // reply was handled.
        final boolean firstPage = page == 1;

        // Any items at all allow another page. For example, a page holding 7 of 20 still lets the
        // next scroll ask again, and only the empty reply that follows stops it.
        canLoadMore = result.size() > 0;

        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                // The list changes here on the main thread, together with its notify below.
                if (firstPage) {
                    adapter.data.clear();
                    adapter.data.addAll(items);
                } else {
                    // This removes the null placeholder added by onLoadMore.
                    adapter.data.remove(adapter.getItemCount() - 1);
                    adapter.data.addAll(items);
                }
                cancelSwipe();
                toggleError(mLayout, false, "");
                toggleLoading(mLayout, false);
                if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                // Called on both the success path and the error path once the list has settled.
                adapter.setLoaded();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void cancelSwipe() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void displayList(ArrayList<ProfileInfoItem> result) {
        if (result != null) {
            if (page == 1) {
                adapter.resetData();
            }

            for (ProfileInfoItem info : result) {
                adapter.add(info);
            }
        }
    }

    @Override
    public void onRequestError(Request request, int errorCode, final String messageError) {
        // The message is posted to the UI thread twice; both posts are dropped once the fragment
        // is detached.
        UIThreadDispatch(new Runnable() {
            public void run() {
                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {
                        cancelSwipe();
                        toggleLoading(mLayout, false);
                        showWarning("Error!", messageError, "OK");
                        // A failed load-more drops its placeholder and page, so the next scroll
                        // asks for the same page again.
                        if (page > 1) {
                            page--;
                            adapter.data.remove(adapter.getItemCount() - 1);
                            // The index notified is the count after removal, which is where the
                            // placeholder was. For example, 21 rows drop to 20, so position 20 is
                            // reported as removed.
                            adapter.notifyItemRemoved(adapter.getItemCount());
                        }
                        adapter.setLoaded();
                    }
                });
            }
        });
    }
}
