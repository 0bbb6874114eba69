/*
 * Shows a user's profile as a three-column grid of feeds with a full-width header, paged from the
 * server. onCreate reads the profile from the PROFILE extra; onStart registers for system messages
 * and requests page 1. Each GetProfileFeedsRequest is queued on the background worker and reported
 * to onRequestComplete, which rebuilds the list on page 1 or appends on later pages. Load-more
 * appends a null placeholder that completion removes, and follow actions go through FollowManager
 * with results arriving in onMessageRecived, which updates the header's counts. feedItems is
 * shared by the adapter, span lookup, click handlers and both callbacks.
 */
package com.talvevik.spartanrace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.FeedGridAdapter;
import com.talvevik.spartanrace.adapter.OnFeedItemClickListener;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.helper.ProfileLoader;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.network.SystemMessageProcess;
import com.talvevik.spartanrace.observer.SystemMessageObserver;
import com.talvevik.spartanrace.request.GetProfileFeedsRequest;
import com.talvevik.spartanrace.request.SpartanError;
import com.talvevik.spartanrace.usercontrol.FollowManager;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;
import java.util.List;

public class Act_Profile extends BaseActivity implements SpartanBussinessListener, SystemMessageObserver {
    /**
     * Intent extra key under which the ProfileInfoItem to show is passed.
     */
    public final static String PROFILE = "@PROFILE@";

    @BindView(R.id.recyclerview)
    RecyclerView feedRecyclerView;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Once loaded, index 0 holds the header item; while a further page loads, the last entry is a
     * null placeholder.
     */
    private ArrayList<FeedItem> feedItems = new ArrayList<>();
    private FeedGridAdapter feedGridAdapter;
    /**
     * One-based page number sent with the next request; refresh resets it to 1, load-more
     * increments it.
     */
    private int page = 1;
    private boolean canLoadMore;
    private ProfileInfoItem profileInfoItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);

        profileInfoItem = getProfileForFeed(PROFILE);
        // Without a profile no views are set up and no uid exists for requests.
        if (profileInfoItem == null) {
            activityNotValidData();
        } else {
            initToolbar(profileInfoItem.getDisplayName());
            initView();
        }
    }

    private void initView() {
        feedRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes outside the list get one column rather than throwing.
                if (feedItems == null || feedItems.isEmpty() || position >= feedItems.size()) {
                    return 1;
                }
                FeedItem feedItem = feedItems.get(position);
                // The header and the null load-more placeholder span all three columns; feed items
                // take one each.
                if (feedItem == null || FeedGridAdapter.HEADER_ID.equals(feedItem.getFeedId())) {
                    return 3;
                }
                return 1;
            }
        });
        feedRecyclerView.setLayoutManager(gridLayoutManager);
        feedGridAdapter = new FeedGridAdapter(this, feedRecyclerView);
        feedGridAdapter.setData(feedItems);
        feedRecyclerView.setAdapter(feedGridAdapter);

        feedGridAdapter.followOrUnFollow = new FeedGridAdapter.FollowOrUnFollow() {
            @Override
            public void followOrUnFollow(ProfileInfoItem profileInfoItem) {
                Act_Profile.this.followOrUnFollow(profileInfoItem);
            }
        };
        feedGridAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry spans a full row and is removed in onRequestComplete before that
                // page's results are appended.
                if (canLoadMore) {
                    page++;
                    feedItems.add(null);
                    feedGridAdapter.notifyItemInserted(feedItems.size() - 1);
                    loadFeeds(false);
                }
            }
        });
        feedGridAdapter.setOnFeedImageClickListener(new OnFeedItemClickListener() {
            @Override
            public void onClickToLiker(int position) {
            }

            @Override
            public void onClickFeedImage(int position, View view) {
                // Taps on the header or the placeholder open nothing.
                if (feedItems == null || feedItems.isEmpty()) {
                    return;
                }
                FeedItem feedItem = feedItems.get(position);
                if (feedItem == null || FeedGridAdapter.HEADER_ID.equals(feedItem.getFeedId())) {
                    return;
                }
                Intent intent = new Intent(Act_Profile.this, Act_FeedDetail.class);
                intent.putExtra("FEED_ITEM", feedItem);
                startActivity(intent);
            }

            @Override
            public void onClickUserAvatar(int position) {

            }

            @Override
            public void onClickCommentPage(int position) {

            }

            @Override
            public void onClickLikeOrDislike(int position) {

            }

            @Override
            public void onClickToShowShareOptions(int position) {

            }

            @Override
            public void onClickMore(int position) {

            }

            @Override
            public void onClickFollower(int position) {
                Intent intent = new Intent(Act_Profile.this, FragmentActivity.class);
                intent.putExtra("type", Enums.ScreenType.FOLLOWER);
                intent.putExtra("userId", profileInfoItem.getUid());
                startActivity(intent);
            }

            @Override
            public void onClickFollowing(int position) {
                Intent intent = new Intent(Act_Profile.this, FragmentActivity.class);
                intent.putExtra("type", Enums.ScreenType.FOLLOWING);
                intent.putExtra("userId", profileInfoItem.getUid());
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Page 1 makes the next completion clear the list and rebuild the header.
            @Override
            public void onRefresh() {
                page = 1;
                loadFeeds(false);
            }
        });
    }

    /**
     * The result returns as a follow or unfollow system message, where closeLoading ends the
     * loading shown here.
     */
    public void followOrUnFollow(ProfileInfoItem profileInfoItem) {
        if (profileInfoItem == null) {
            return;
        }
        showLoading(false);
        // The current isFollowing flag picks the call: true unfollows, false follows.
        if (profileInfoItem.isFollowing) {
            FollowManager.getInstance().unFollow(profileInfoItem);
        } else {
            FollowManager.getInstance().followUser(profileInfoItem);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SystemMessageProcess.getInstance().deleteObserver(this);
    }

    @Override
    public void onMessageRecived(String requestType, Object data) {
        // The messages every screen handles (sign-out, notifications, chat sign-in) come first.
        super.onMessageRecived(requestType, data);
        // Only the header is updated, and only when the message's uid matches the shown profile; a
        // follow with 10 followers becomes true and 11, an unfollow of 11 becomes false and 10.
        if ("follow".equals(requestType) || "unfollow".equals(requestType)) {
            if (data instanceof ProfileInfoItem) {
                if (feedItems != null && !feedItems.isEmpty()) {
                    ProfileInfoItem temProfileInfoItem = (ProfileInfoItem) data;
                    FeedItem feedItem = feedItems.get(0);
                    if (FeedGridAdapter.HEADER_ID.equals(feedItems.get(0).getFeedId())
                            && temProfileInfoItem.getUid().equals(feedItem.getProfileInfoItem().getUid())) {
                        feedItem.getProfileInfoItem().isFollowing = "follow".equals(requestType);
                        if (feedItem.getProfileInfoItem().isFollowing)
                            feedItem.getProfileInfoItem().couting.follower++;
                        else feedItem.getProfileInfoItem().couting.follower--;
                        feedGridAdapter.notifyDataSetChanged();
                    }
                }
            } else if (data instanceof SpartanError) {
                SpartanError spartanError = (SpartanError) data;
                showShortMessageByToast(spartanError.getErrorMessage());
            }
            closeLoading();
        }
    }

    public ProfileInfoItem getProfileForFeed(String key) {
        // Returns null when there is no intent or no parcelable under the key.
        return getIntent() != null ? getIntent().<ProfileInfoItem>getParcelableExtra(key) : null;
    }

    /**
     * Makes onStart register the observer and request page 1 only once for this activity instance.
     */
    boolean isLoaded = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (!isLoaded) {
            isLoaded = true;
            SystemMessageProcess.getInstance().addObserver(this);
            loadFeeds(true);
        }
    }

    private void loadFeeds(boolean showLoading) {
        // Only the first load shows the full loading view; refresh and load-more use their own
        // indicators.
        if (showLoading) {
            toggleLoading(null, true);
        }
        // The request carries the page value current at this moment; this activity receives the
        // result as its listener.
        GetProfileFeedsRequest getProfileFeedsRequest = new GetProfileFeedsRequest(profileInfoItem.getUid(), page);
        getProfileFeedsRequest.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(getProfileFeedsRequest);
    }

    @Override
    public void onRequestComplete(Request data) {
        if (data instanceof GetProfileFeedsRequest) {
            GetProfileFeedsRequest getFeedsRequest = (GetProfileFeedsRequest) data;
            final List<FeedItem> results = getFeedsRequest.getResult();
            final boolean firstPage = page == 1;
            // The header takes the profile from the first result when any, otherwise the one from
            // the intent, and is stored via ProfileLoader.updateProfile; it is inserted at index
            // 0, so five feeds give a list of six.
            if (firstPage) {
                //There is first element is header.
                FeedItem feedItem = new FeedItem();
                feedItem.setFeedId(FeedGridAdapter.HEADER_ID);
                ProfileInfoItem profileInfoItem = this.profileInfoItem;
                if (!results.isEmpty()) {
                    profileInfoItem = results.get(0).getProfileInfoItem();
                }
                feedItem.setProfileInfoItem(profileInfoItem);
                ProfileLoader.updateProfile(profileInfoItem);

                if (results.isEmpty()) {
                    results.add(feedItem);
                } else {
                    results.add(0, feedItem);
                }
            }
            // On later pages an empty result stops further load-more requests.
            canLoadMore = results.size() > 0;
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    // The list changes here on the main thread, each together with its notify.
                    if (firstPage) {
                        final int clearedSize = feedItems.size();
                        feedItems.clear();
                        feedGridAdapter.notifyItemRangeRemoved(0, clearedSize);
                    } else {
                        // Drops the trailing null placeholder; with ten entries it removes index
                        // 9, and since the size is then 9 notifyItemRemoved uses 9.
                        feedItems.remove(feedItems.size() - 1);
                        feedGridAdapter.notifyItemRemoved(feedItems.size());
                    }
                    // Captured before addAll so notifyItemRangeInserted covers only the new page.
                    final int oldSize = feedItems.size();
                    final int addedSize = results.size();
                    feedItems.addAll(results);
                    // Posted through UIThreadDispatch, which clears any error view and loading,
                    // ends an active pull-to-refresh and marks the adapter loaded.
                    toggleError(null, false, "");
                    toggleLoading(null, false);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    feedGridAdapter.setLoaded();
                    feedGridAdapter.notifyItemRangeInserted(oldSize, addedSize);
                }
            });
        }
    }

    @Override
    public void onRequestError(Request request, int errorCode, final String messageError) {
        // A failed page takes its null placeholder away and steps the page back, so the next
        // load-more asks for it again; the loading views end and the error is shown.
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                if (!feedItems.isEmpty() && feedItems.get(feedItems.size() - 1) == null) {
                    feedItems.remove(feedItems.size() - 1);
                    feedGridAdapter.notifyItemRemoved(feedItems.size());
                    page--;
                }
                swipeRefreshLayout.setRefreshing(false);
                feedGridAdapter.setLoaded();
                toggleError(null, true, messageError);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; the base class still receives the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
