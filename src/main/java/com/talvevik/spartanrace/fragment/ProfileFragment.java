/*
 * Shows the signed-in user's profile header and a three-column grid of their feed posts.
 * onCreateView first fills the header from a cached profile JSON. onViewCreated builds the grid
 * and asks the server for the user info, and a successful reply is cached, shown, and followed by
 * a request for the current feed page. The grid's adapter calls onLoadMore to step page forward,
 * and feed replies and errors update page, canLoadMore and the adapter on the UI thread. Clicks go
 * to Act_Home methods when it hosts the fragment; otherwise they start FragmentActivity or
 * Act_FeedDetail.
 */
package com.talvevik.spartanrace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_FeedDetail;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.FragmentActivity;
import com.talvevik.spartanrace.adapter.FeedGridAdapter;
import com.talvevik.spartanrace.adapter.OnFeedItemClickListener;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.helper.GridSpacingItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetProfileFeedsRequest;
import com.talvevik.spartanrace.request.GetUserInfoRequest;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.PhotoUtils;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends BaseFragment implements SpartanBussinessListener, OnFeedItemClickListener,
    OnLoadMoreListener {

  @BindView(R.id.profile_desc)
  EditText profileDescription;

  @BindView(R.id.follower_count)
  TextView tvFollowerCount;

  @BindView(R.id.following_count)
  TextView tvFollowingCount;

  @BindView(R.id.recyclerview)
  RecyclerView feedRecyclerView;

  @BindView(R.id.profile_avatar)
  CircleImageView imgAvatar;

  @BindView(R.id.tv_follower)
  TextView tvFollower;

  private GridLayoutManager gridLayoutManager;
  private FeedGridAdapter adapter;
  /**
   * The same column count feeds both the layout manager's span and the spacing decoration, so
   * spacing stays matched to the grid.
   */
  private final int FEEDS_COLUMN = 3;
  /**
   * Set only from a successful GetUserInfoRequest reply, not from the cached copy shown in
   * onCreateView, so the follower and following clicks do nothing until the server has answered.
   */
  private ProfileInfoItem userInfoModel;
  /**
   * Static, so any screen can set it to make the next onResume reload feed page 1; it is
   * cleared before the reload starts.
   */
  public static boolean needRefresh = false;

  /**
   * One-based feed page number; onCreateView, getInfo and the needRefresh path in onResume all put
   * it back to 1, and a reply that finds it at 1 clears the grid first.
   */
  private int page = 1;

  /**
   * Holds whether the last feed reply had any items; onLoadMore does nothing while it is false.
   */
  private boolean canLoadMore = true;

  public ProfileFragment() {
    // Required empty public constructor
  }

  public static ProfileFragment newInstance() {
    ProfileFragment fragment = new ProfileFragment();
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mLayout = inflater.inflate(R.layout.fragment_profile, container, false);
    ButterKnife.bind(this, mLayout);
    // Under Act_Home the toolbar has no back arrow; in other hosts the arrow arrives as
    // android.R.id.home in onOptionsItemSelected.
    if (getActivity() instanceof Act_Home) {
      initToolbarNoBack(getString(R.string.my_profile));
    } else {
      initToolbar(getString(R.string.my_profile));
    }
    // Shows the last cached profile at once, before the server answers; this copy goes straight to
    // setProfileUI and is not kept in userInfoModel.
    ProfileInfoItem profileInfoItem =
        new Gson().fromJson(SharedPreferencesUtils.getProfileInfo(getActivity()), ProfileInfoItem.class);
    if (profileInfoItem != null) {
      setProfileUI(profileInfoItem);
    }
    // A recreated view starts paging over from the first page.
    canLoadMore = true;
    page = 1;
    return mLayout;
  }

  /**
   * Only redraws the toolbar without a back arrow; no data is reloaded.
   */
  public void refresh() {
    initToolbarNoBack(getString(R.string.my_profile));
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_message, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
      // A FragmentActivity host is closed outright; any other host handles it as a back press.
      case android.R.id.home:
        if (getActivity() instanceof FragmentActivity) {
          getActivity().finish();
        } else {
          getActivity().onBackPressed();
        }
        result = true;
        break;
      // The message item is only logged, and result stays false, so the selection is reported as
      // not handled.
      case R.id.menu_message:
        Log.d("Menu:", "Open message");
        break;
    }
    return result;
  }

  @Override public void onResume() {
    super.onResume();
    if (needRefresh) {
      needRefresh = false;
      page = 1;
      getFeed();
    }
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    gridLayoutManager = new GridLayoutManager(getActivity(), FEEDS_COLUMN);
    feedRecyclerView.addItemDecoration(new GridSpacingItemDecoration(FEEDS_COLUMN, 5, false));
    feedRecyclerView.setLayoutManager(gridLayoutManager);
    adapter = new FeedGridAdapter(getActivity(), feedRecyclerView);
    adapter.setOnLoadMoreListener(this);
    adapter.setOnFeedImageClickListener(this);
    feedRecyclerView.setAdapter(adapter);
    // Starts the load chain: the user info reply triggers getFeed, so if that request fails or
    // returns an empty list, no feed page is requested.
    getInfo();
  }

  public void getInfo() {
    page = 1;
    // The request takes an array of user ids; here it holds only the signed-in user, and
    // onRequestComplete uses the first entry of the reply.
    GetUserInfoRequest req = new GetUserInfoRequest(new String[] { UserLoginedInfo.get(getActivity()).getUserId() });
    req.setBussinessListener(this);
    RequestBackgroundWorker.queueRequest(req);
  }

  private void getFeed() {
    // page is read when the request is built, so callers set page before calling this.
    GetProfileFeedsRequest getProfileFeedsRequest =
        new GetProfileFeedsRequest(UserLoginedInfo.get(getActivity()).getUserId(), page);
    getProfileFeedsRequest.setBussinessListener(this);
    RequestBackgroundWorker.queueRequest(getProfileFeedsRequest);
  }

  @OnClick(R.id.ll_event) public void showMyEvent() {
    ((Act_Home) getActivity()).showMyEvent();
  }

  @OnClick({ R.id.ll_following, R.id.following_count, R.id.tv_following }) public void openFollowingList() {
    // With no server profile yet or a count of zero, there is no list to open.
    if (userInfoModel == null || userInfoModel.couting.following == 0) {
      return;
    }

    // Act_Home shows the list in place; a FragmentActivity host opens another FragmentActivity
    // with the screen type and user id as extras; any other host ignores the click.
    if (getActivity() instanceof Act_Home) {
      ((Act_Home) getActivity()).showFollowing(UserLoginedInfo.get(getActivity()).getUserId());
    } else if (getActivity() instanceof FragmentActivity) {
      Intent i = new Intent(getActivity(), FragmentActivity.class);
      i.putExtra("type", Enums.ScreenType.FOLLOWING);
      i.putExtra("userId", UserLoginedInfo.get(getActivity()).getUserId());
      startActivity(i);
    }
  }

  @OnClick({ R.id.ll_follower, R.id.tv_follower, R.id.follower_count }) public void openFollowerList() {
    if (userInfoModel == null || userInfoModel.couting.follower == 0) {
      return;
    }
    if (getActivity() instanceof Act_Home) {
      ((Act_Home) getActivity()).showFollower(UserLoginedInfo.get(getActivity()).getUserId());
    } else if (getActivity() instanceof FragmentActivity) {
      Intent i = new Intent(getActivity(), FragmentActivity.class);
      i.putExtra("type", Enums.ScreenType.FOLLOWER);
      i.putExtra("userId", UserLoginedInfo.get(getActivity()).getUserId());
      startActivity(i);
    }
  }

  /**
   * Clears the grid at once, then reloads the user info, which in turn requests page 1.
   */
  public void reset() {
    adapter.resetData();
    getInfo();
  }

  @OnClick(R.id.btn_edit_profile) public void openUpdateProfile() {
    ((Act_Home) getActivity()).showUpdateProfile();
  }

  /**
   * Runs on the request worker's thread, so every view change is posted to the UI thread. A failed
   * request leaves the screen as it was; a failed feed page only releases paging.
   */
  @Override public void onRequestComplete(Request request) {
    if (request instanceof GetUserInfoRequest) {
      GetUserInfoRequest result = (GetUserInfoRequest) request;
      // A null or empty list changes nothing and requests no feed.
      if (result.getListInfo() != null && result.getListInfo().size() > 0) {
        userInfoModel = result.getListInfo().get(0);
        // Stores the fresh profile as JSON under the "@PROFILE@" key before showing it.
        SharedPreferencesUtils.saveString(getActivity(), "@PROFILE@", new Gson().toJson(userInfoModel));
        setProfileUI(userInfoModel);
        getFeed();
      }
    } else if (request instanceof GetProfileFeedsRequest) {
      GetProfileFeedsRequest result = (GetProfileFeedsRequest) request;
      // page is read when the Runnable runs, not when the reply arrives. If onLoadMore has already
      // moved page past 1, a page-1 reply appends instead of clearing. A reply after the fragment
      // left its activity is dropped.
      UIThreadDispatch(new Runnable() {
        @Override public void run() {
          if (page == 1) {
            adapter.resetData();
          }
          // An empty page turns off further loading, and a page with items (such as page 1 after a
          // reset) turns it on again; setLoaded still releases the adapter's loading state.
          canLoadMore = result.getResult().size() > 0;
          for (FeedItem item : result.getResult()) {
            adapter.addData(item);
          }
          adapter.setLoaded();
        }
      });
    }
  }

  /**
   * The parameter hides the field of the same name, so the runnable draws whichever item was
   * passed in, cached or fresh.
   */
  private void setProfileUI(final ProfileInfoItem userInfoModel) {
    UIThreadDispatch(new Runnable() {
      @Override public void run() {
        if (userInfoModel != null) {
          profileDescription.setText(userInfoModel.getStatus());
          // The count is concatenated with "" because TextView.setText(int) would treat a bare int
          // as a string resource id.
          tvFollowingCount.setText("" + userInfoModel.couting.following);
          tvFollowerCount.setText("" + userInfoModel.couting.follower);
          String followerText = "follower";
          // Plural unless the count is exactly one: 0 gives "followers", 1 gives "follower", 5
          // gives "followers".
          tvFollower.setText(followerText + (userInfoModel.couting.follower > 1 || userInfoModel.couting.follower == 0 ?
              "s" : ""));
          // With no avatar URL the image view keeps what it already shows; the placeholder
          // drawable stands in both while loading and when loading fails.
          if (userInfoModel.getAvatarUrl() != null) {
            Glide.with(getActivity())
                .load(PhotoUtils.getLocalFile(userInfoModel.getAvatarUrl()))
                .placeholder(R.drawable.spartan_feed_placeholder)
                .error(R.drawable.spartan_feed_placeholder)
                .dontAnimate()
                .into(imgAvatar);
          }
        }
      }
    });
  }

  @Override public void onRequestError(Request request, int errorCode, String messageError) {
    // A failed feed page goes back to the page before it and releases the adapter, so the next
    // scroll asks for the same page again.
    if (request instanceof GetProfileFeedsRequest) {
      UIThreadDispatch(new Runnable() {
        @Override public void run() {
          if (page > 1) {
            page--;
          }
          adapter.setLoaded();
        }
      });
    }
  }

  /**
   * Inside Act_Home the detail opens in the same activity; anywhere else it starts Act_FeedDetail.
   */
  @Override public void onClickFeedImage(int position, View view) {
    // position indexes the adapter's own item list, so it must match what the grid currently
    // shows.
    if (getActivity() instanceof Act_Home) {
      ((Act_Home) getActivity()).showFeedDetail(adapter.getFeedItems().get(position));
    } else {
      Intent intent = new Intent(getActivity(), Act_FeedDetail.class);
      intent.putExtra("FEED_ITEM", adapter.getFeedItems().get(position));
      startActivity(intent);
    }
  }

  /**
   * The remaining feed callbacks are empty, so those actions do nothing in this grid.
   */
  @Override public void onClickUserAvatar(int position) {

  }

  @Override public void onClickCommentPage(int position) {

  }

  @Override public void onClickLikeOrDislike(int position) {

  }

  @Override public void onClickToShowShareOptions(int position) {

  }

  @Override public void onClickMore(int position) {

  }

  @Override public void onClickFollower(int position) {

  }

  @Override public void onClickFollowing(int position) {

  }

  @Override public void onClickToLiker(int position) {

  }

  /**
   * Moves to the next page before requesting it; onRequestError moves back if that page fails.
   */
  @Override public void onLoadMore() {
    // Example: with page 2 loaded, a scroll requests page 3; if page 3 comes back empty,
    // canLoadMore turns false and later scrolls are ignored until a page-1 reload returns items.
    if (canLoadMore) {
      page++;
      getFeed();
    }
  }

  /**
   * Returns null until the first successful user info reply.
   */
  public ProfileInfoItem getUserInfoModel() {
    return userInfoModel;
  }
}
