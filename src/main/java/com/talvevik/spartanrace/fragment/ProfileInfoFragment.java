/*
 * Shows one user's profile as a three-column grid: a full-width header row with the profile,
 * followed by that user's feed images, loaded page by page from the server. On the first onStart,
 * getInfo queues a user-info request. Its reply puts the header at position 0 and only then asks
 * for feed page 1. Each feed reply appends to feedItems, the list that both the adapter and the
 * span lookup read. Scrolling to the end adds a null placeholder and asks for the next page, and
 * pull to refresh starts again from getInfo. Follow and unfollow go through FollowManager, and
 * their results come back as "follow"/"unfollow" system messages that update the header.
 */
package com.talvevik.spartanrace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.talvevik.spartanrace.activity.Act_FeedDetail;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.BaseActivity;
import com.talvevik.spartanrace.activity.FragmentActivity;
import com.talvevik.spartanrace.adapter.FeedGridAdapter;
import com.talvevik.spartanrace.adapter.OnFeedItemClickListener;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.network.SystemMessageProcess;
import com.talvevik.spartanrace.observer.SystemMessageObserver;
import com.talvevik.spartanrace.request.GetProfileFeedsRequest;
import com.talvevik.spartanrace.request.GetUserInfoRequest;
import com.talvevik.spartanrace.request.SpartanError;
import com.talvevik.spartanrace.usercontrol.FollowManager;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile info.
 */
public class ProfileInfoFragment extends BaseFragment implements SystemMessageObserver, SpartanBussinessListener {
   @BindView(R.id.recyclerview)
   RecyclerView feedRecyclerView;
   @BindView(R.id.swipeContainer)
   SwipeRefreshLayout swipeRefreshLayout;

   /**
    * Set from the size of the last feed reply, so one empty page stops all further load-more
    * requests until a new reply brings results.
    */
   private boolean canLoadMore;

   public static final String PROFILE = "@PROFILE@";
   /**
    * The profile owner's id, read from the arguments in onCreate and used for every user-info and
    * feed request.
    */
   private String uid;

   /**
    * The list handed to the adapter in initUI; every change to it is followed by an adapter
    * notify. Index 0 is the header once user info arrives, then feeds, and a trailing null while a
    * later page loads.
    */
   private ArrayList<FeedItem> feedItems = new ArrayList<>();

   /**
    * Set from the user-info reply; gives the toolbar title and the userId extra for the follower
    * and following screens.
    */
   private ProfileInfoItem profileInfoItem;
   private FeedGridAdapter feedGridAdapter;
   /**
    * The 1-based page of the latest feed request: set to 1 by getInfo and refresh, raised by
    * onLoadMore, and lowered again when a load-more fails.
    */
   private int page = 1;

   /**
    * The uid goes into the arguments bundle so that onCreate can read it back, also after Android
    * recreates the fragment.
    */
   public static ProfileInfoFragment newInstance(String uid) {
      ProfileInfoFragment fragment = new ProfileInfoFragment();

      Bundle args = new Bundle();
      args.putString("uid", uid);
      fragment.setArguments(args);

      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
      // Needs creation through newInstance, because getArguments() returns null when no arguments
      // were set.
      uid = getArguments().getString("uid");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      mLayout = inflater.inflate(R.layout.act_profile, container, false);
      ButterKnife.bind(this, mLayout);
      initUI();
      return mLayout;
   }

   /**
    * Compares the logged-in user's id with uid; it calls equals on getUserId(), so that id must
    * not be null.
    */
   private boolean isOwner() {
      return UserLoginedInfo.get(getActivity()).getUserId().equals(uid);
   }

   private void initUI() {
      if (isOwner()) {
         initToolbar(getString(R.string.my_profile));
      } else {
         initToolbar(getString(R.string.profile));
      }

      feedRecyclerView.setHasFixedSize(true);

      final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
      // Positions here index feedItems directly, so the list and the adapter positions must match
      // one to one. With a header and 7 feeds, row 0 is the header, then rows hold feeds 1–3, 4–6
      // and 7 alone.
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            if (feedItems != null && !feedItems.isEmpty()) {
               FeedItem item = feedItems.get(position);

               // the header and the loading placeholder take the full row
               if (item == null || FeedGridAdapter.HEADER_ID.equals(item.getFeedId())) {
                  return 3;
               }
            }
            return 1;
         }
      });

      feedRecyclerView.setLayoutManager(gridLayoutManager);

      feedGridAdapter = new FeedGridAdapter(getActivity(), feedRecyclerView);
      feedGridAdapter.setData(feedItems);
      feedRecyclerView.setAdapter(feedGridAdapter);

      // The header's follow button reports back here, so the request and its result are handled by
      // this fragment.
      feedGridAdapter.followOrUnFollow = new FeedGridAdapter.FollowOrUnFollow() {
         @Override
         public void followOrUnFollow(ProfileInfoItem profileInfoItem) {
            ProfileInfoFragment.this.followOrUnFollow(profileInfoItem);
         }  
      };

      feedGridAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
         @Override
         public void onLoadMore() {
            // page is raised before the request so loadFeeds asks for the new page. The null goes
            // in first so that both the reply and the error handler can remove the last element.
            if (canLoadMore) {
               page++;
               feedItems.add(null);
               feedGridAdapter.notifyItemInserted(feedItems.size() - 1);
               loadFeeds(false);
            }
         }
      });
      // Of these callbacks, only the feed image, follower and following clicks act; the rest are
      // left empty.
      feedGridAdapter.setOnFeedImageClickListener(new OnFeedItemClickListener() {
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
         public void onClickFeedImage(int position, View view) {
            // The header and the null placeholder are skipped. Inside Act_Home the detail opens in
            // that activity; any other host starts Act_FeedDetail with the item as "FEED_ITEM".
            if (feedItems != null && !feedItems.isEmpty()) {
               FeedItem item = feedItems.get(position);

               if (item != null && !FeedGridAdapter.HEADER_ID.equals(item.getFeedId())) {
                  if (getActivity() instanceof Act_Home) {
                     ((Act_Home)getActivity()).showFeedDetail(item);
                  } else {
                     Intent intent = new Intent(getActivity(), Act_FeedDetail.class);
                     intent.putExtra("FEED_ITEM", item);
                     startActivity(intent);
                  }
               }
            }
         }

         @Override
         public void onClickToLiker(int position) {
         }

         @Override
         public void onClickToShowShareOptions(int position) {
         }

         @Override
         public void onClickMore(int position) {
         }

         @Override
         public void onClickFollower(int position) {
            // A count of 0 opens nothing. An Act_Home host shows the list in place, a
            // FragmentActivity host starts a new FragmentActivity of type FOLLOWER, and other
            // hosts do nothing.
            if (feedItems.get(position).getProfileInfoItem().couting.follower > 0) {
               if (getActivity() instanceof Act_Home) {
                  ((Act_Home) getActivity()).showFollower(feedItems.get(position).getProfileInfoItem().getUid());
               } else if (getActivity() instanceof FragmentActivity) {
                  Intent intent = new Intent(getActivity(), FragmentActivity.class);
                  intent.putExtra("type", Enums.ScreenType.FOLLOWER);
                  intent.putExtra("userId", profileInfoItem.getUid());
                  startActivity(intent);
               }
            }
         }

         @Override
         public void onClickFollowing(int position) {
            // Same routing as onClickFollower, with the following count and the FOLLOWING screen
            // type.
            if (feedItems.get(position).getProfileInfoItem().couting.following > 0) {
               if (getActivity() instanceof Act_Home) {
                  ((Act_Home) getActivity()).showFollowing(feedItems.get(position).getProfileInfoItem().getUid());
               } else if (getActivity() instanceof FragmentActivity) {
                  Intent intent = new Intent(getActivity(), FragmentActivity.class);
                  intent.putExtra("type", Enums.ScreenType.FOLLOWING);
                  intent.putExtra("userId", profileInfoItem.getUid());
                  startActivity(intent);
               }
            }
         }
      });

      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // getInfo resets page too; its reply replaces the list with the new header.
            page = 1;
            getInfo(uid);
         }
      });
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.menu_message, menu);
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         // The Up button finishes a FragmentActivity host and sends a back press to any other
         // host. It returns true so the press is consumed.
         case android.R.id.home:
            if (getActivity() instanceof FragmentActivity) {
               getActivity().finish();
            } else {
               getActivity().onBackPressed();
            }
            return true;
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * A null item is ignored and no loader is shown. Otherwise it unfollows when isFollowing is set
    * and follows when it is not; the loader is closed in onMessageRecived when the result arrives.
    */
   public void followOrUnFollow(ProfileInfoItem profileInfoItem) {
      if (profileInfoItem != null) {
         ((BaseActivity)getActivity()).showLoading(false);
         if (profileInfoItem.isFollowing) {
            FollowManager.getInstance().unFollow(profileInfoItem);
         } else {
            FollowManager.getInstance().followUser(profileInfoItem);
         }
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      // Added again on every start, so follow results reach the fragment after it comes back.
      SystemMessageProcess.getInstance().deleteObserver(this);
   }

   /**
    * closeLoading runs for every message, before the id is checked, so the loader opened by
    * followOrUnFollow also closes on an error.
    */
   @Override
   public void onMessageRecived(String messageId, final Object data) {
      ((BaseActivity)getActivity()).closeLoading();

      if ("follow".equals(messageId) || "unfollow".equals(messageId)) {
         if (data instanceof ProfileInfoItem) {
            if (feedItems != null && !feedItems.isEmpty()) {
               ProfileInfoItem temProfileInfoItem = (ProfileInfoItem)data;
               FeedItem feedItem = feedItems.get(0);

               // Only a header for the same uid is changed. For example, with 10 followers,
               // "follow" sets isFollowing and makes 11, while "unfollow" clears it and makes 9.
               if (FeedGridAdapter.HEADER_ID.equals(feedItem.getFeedId()) && temProfileInfoItem.getUid().equals(feedItem.getProfileInfoItem().getUid())) {
                  feedItem.getProfileInfoItem().isFollowing = "follow".equals(messageId);
                  if (feedItem.getProfileInfoItem().isFollowing) {
                     feedItem.getProfileInfoItem().couting.follower += 1;
                  } else {
                     feedItem.getProfileInfoItem().couting.follower -= 1;
                  }
               }
            }
            // The refresh runs even when the header did not match; the adapter simply redraws
            // unchanged data.
            UIThreadDispatch(new Runnable() {
               @Override
               public void run() {
                  feedGridAdapter.notifyDataSetChanged();
               }
            });
         } else if (data instanceof SpartanError) {
            UIThreadDispatch(new Runnable() {
               @Override
               public void run() {
                  SpartanError spartanError = (SpartanError)data;
                  ((BaseActivity)getActivity()).showShortMessageByToast(spartanError.getErrorMessage());
               }
            });
         }
      }
   }

   /**
    * Makes the first onStart the only one that loads data; the observer is added on every start.
    */
   boolean isLoaded = false;
   @Override
   public void onStart() {
      super.onStart();
      SystemMessageProcess.getInstance().addObserver(this);
      if (!isLoaded) {
         isLoaded = true;
         getInfo(uid);
      }
   }

   /**
    * Both callers pass false, so only the swipe indicator or the placeholder row shows progress.
    * The reply reaches onRequestComplete through this listener.
    */
   private void loadFeeds(boolean isShowLoading) {
      if (isShowLoading) {
         toggleLoading(mLayout, true);
      }
      GetProfileFeedsRequest getProfileFeedsRequest = new GetProfileFeedsRequest(uid, page);
      getProfileFeedsRequest.setBussinessListener(this);
      RequestBackgroundWorker.queueRequest(getProfileFeedsRequest);
   }

   @Override
   public void onRequestComplete(Request data) {
      if (data instanceof GetProfileFeedsRequest) {
         final GetProfileFeedsRequest getFeedsRequest = (GetProfileFeedsRequest) data;
         final List<FeedItem> results = getFeedsRequest.getResult();
         // Read when the reply arrives, so a refresh that set page to 1 in the meantime also
         // counts as a first page.
         final boolean firstPage = page == 1;

         // For example, a page 3 that returns 0 items sets this to false, and onLoadMore then adds
         // no placeholder and sends no request.
         canLoadMore = results.size() > 0;

         final int addedSize = results.size();

         UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
               // The list changes here on the main thread, together with its notifies. For page 1
               // the results are appended; every later page first drops the trailing null
               // placeholder.
               if (!firstPage) {
                  // drop the loading placeholder added by onLoadMore
                  feedItems.remove(feedItems.size() - 1);
                  // After the removal, size() is the old last index. For example, header, 6 feeds
                  // and null make 8 items; index 7 goes, size becomes 7, and position 7 is
                  // notified.
                  feedGridAdapter.notifyItemRemoved(feedItems.size());
               }
               // The size before the new items were added, where the inserted range starts.
               final int oldSize = feedItems.size();
               feedItems.addAll(results);

               toggleError(mLayout, false, "");
               toggleLoading(mLayout, false);
               if (getActivity() != null) {
                  ((BaseActivity) getActivity()).closeLoading();
               }
               if (swipeRefreshLayout.isRefreshing()) {
                  swipeRefreshLayout.setRefreshing(false);
               }
               feedGridAdapter.setLoaded();
               // For example, with oldSize 7 and 6 results, positions 7 to 12 are reported as
               // inserted.
               feedGridAdapter.notifyItemRangeInserted(oldSize, addedSize);
            }
         });
      } else if (data instanceof GetUserInfoRequest) {
         // Only one uid was requested, so only the first entry of the reply list is used, as the
         // header's profile.
         GetUserInfoRequest result = (GetUserInfoRequest) data;
         final FeedItem feedItem = new FeedItem();
         feedItem.setFeedId(FeedGridAdapter.HEADER_ID);
         feedItem.setProfileInfoItem(result.getListInfo().get(0));
         profileInfoItem = feedItem.getProfileInfoItem();
         UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
               if (profileInfoItem != null) {
                  initToolbar(profileInfoItem.getDisplayName());
               }
               toggleLoading(mLayout, false);

               // The header replaces the list on the UI thread, and the first feed page is
               // requested only afterwards, so the header always comes before any feeds.
               feedItems.clear();
               feedItems.add(feedItem);
               feedGridAdapter.notifyDataSetChanged();

               loadFeeds(false);
            }
         });
      }
   }

   @Override
   public void onRequestError(final Request request, final int errorCode, final String messageError) {
      UIThreadDispatch(new Runnable() {
         @Override
         public void run() {
            ((BaseActivity) getActivity()).closeLoading();
            toggleLoading(mLayout, false);
            Utils.showWarningMess(getActivity(), "Error " + errorCode, messageError);
            // A failed load-more drops its placeholder and page, so the next scroll asks for the
            // same page again.
            if (request instanceof GetProfileFeedsRequest) {
               // page above 1 means a load-more, which always added a placeholder; the page 1
               // request from the user-info reply adds none. For example, page 3 fails, page goes
               // back to 2, and the next onLoadMore asks for 3 again.
               if (page > 1) {
                  page--;
                  feedItems.remove(feedItems.size() - 1);
                  feedGridAdapter.notifyItemRemoved(feedItems.size());
               }
               feedGridAdapter.setLoaded();
            }
         }
      });
   }

   /**
    * It uses the parameter rather than the field, but both callers pass uid. The reply rebuilds
    * the list in onRequestComplete and then requests feed page 1.
    */
   public void getInfo(String uid) {
      page = 1;
      GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest(new String[]{uid});
      getUserInfoRequest.setBussinessListener(ProfileInfoFragment.this);
      RequestBackgroundWorker.queueRequest(getUserInfoRequest);
   }
}
