/*
 * Shows a list of feed posts in a RecyclerView: either the main feed, fetched from the server page
 * by page, or a single post handed in for a detail screen. Requests are sent on new threads and
 * report back through onRequestComplete and onRequestError, which move onto the UI thread and
 * merge results into feedItems, the same list the adapter renders. The page counter, the
 * canLoadMore flag and a null placeholder row added during load-more connect the scroll callback,
 * the request and the result handling. Row clicks open players, the photo viewer, comments and
 * profiles, toggle likes, delete or report posts, and share images through Facebook or the system
 * share sheet.
 */
package com.talvevik.spartanrace.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Comment;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_Photo_Viewer;
import com.talvevik.spartanrace.activity.Act_VideoPlayer_Exo;
import com.talvevik.spartanrace.activity.FragmentActivity;
import com.talvevik.spartanrace.adapter.FeedLinearAdapter;
import com.talvevik.spartanrace.adapter.OnFeedItemClickListener;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.helper.DividerItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.DeleteFeedRequest;
import com.talvevik.spartanrace.request.GetFeedsRequest;
import com.talvevik.spartanrace.request.LikeFeedRequest;
import com.talvevik.spartanrace.request.UnlikeFeedRequest;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FeedsFragment extends BaseFragment implements SpartanBussinessListener, SmackHandlerEvent.SmackEventListener {
	private final String		TAG						= FeedsFragment.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance; any code that sets it makes the next onStart
	 * reload page 1, and onStart clears it again.
	 */
	public static boolean		needRefresh				= false;
	/**
	 * Request code for the comment screen; onActivityResult matches on it to read the comment
	 * count change.
	 */
	public static final int		REQUEST_OPEN_COMMENTS	= 0;

	@BindView(R.id.recyclerview)
	RecyclerView				feedRecyclerView;
	@BindView(R.id.swipeContainer)
	SwipeRefreshLayout			swipeRefreshLayout;
	@BindView(R.id.img_logo)
	ImageView					imgLogo;

	/**
	 * 1-based number of the page last requested; loadFeeds reads it when its thread runs, and
	 * setFeedData uses page == 1 to choose between replacing and appending.
	 */
	private int					page					= 1;
	private FeedLinearAdapter	adapter;
	private CallbackManager		facebookCallbackManager;
	private AccessToken			accessToken;
	/**
	 * The adapter is built on this same list instance, so every add or remove here must be
	 * followed by a matching notify call; while a load-more is pending, its last element is a null
	 * placeholder.
	 */
	private List<FeedItem>		feedItems				= new ArrayList<>();
	/**
	 * True only when the last page returned at least one item; onLoadMore does nothing while it is
	 * false, and detail mode forces it to false.
	 */
	private boolean				canLoadMore;
	/**
	 * Makes onStart fetch automatically only the first time, unless needRefresh is set.
	 */
	private boolean				isLoaded				= false;
	private boolean				isDetail;
	private FeedItem			mDetailFeedItem;
	/**
	 * Index of the row whose delete request is in flight; the DeleteFeedRequest completion removes
	 * this index. Only one index is held at a time.
	 */
	private int					deletePosition;
	private TextView			tvNotity;

	public static FeedsFragment newInstance() {
		FeedsFragment fragment = new FeedsFragment();
		return fragment;
	}

	/**
	 * Only isDetail goes into the arguments bundle; the item itself is set directly on the field,
	 * and setToolbar copes with it being null by using a generic title.
	 */
	public static FeedsFragment newInstance(FeedItem feedItem, boolean isDetail) {
		FeedsFragment fragment = new FeedsFragment();
		fragment.mDetailFeedItem = feedItem;
		Bundle b = new Bundle();
		b.putBoolean("isDetail", isDetail);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Arguments are absent when the no-argument newInstance was used, so isDetail then stays
		// false.
		Bundle b = getArguments();
		if (null != b) {
			isDetail = b.getBoolean("isDetail");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The message menu appears only on the main feed, not on a detail screen.
		if (!isDetail) {
			inflater.inflate(R.menu.menu_message, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * isDetail decides how the screen looks, while this decides where the data comes from: one
	 * passed-in item instead of the server.
	 */
	private boolean isLoadFeedDetail() {
		return mDetailFeedItem != null;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Leftover error and loading overlays are cleared every time the fragment becomes visible.
		toggleError(mLayout, false, "");
		toggleLoading(mLayout, false);
		if (!isLoadFeedDetail()) {
			// Reads as needRefresh || (!isLoaded && page == 1). On the first start, isLoaded is
			// false and page is 1, so it loads. On later starts isLoaded is true, so it reloads
			// only when needRefresh was set.
			if (needRefresh || !isLoaded && page == 1) {
				needRefresh = false;
				isLoaded = true;
				page = 1;
				// true shows the full-screen loading overlay; swipe refresh passes false because
				// its own spinner is already visible.
				loadFeeds(true);
			}
		} else {
			// Detail mode wraps the single item in a list. page is still 1, so setFeedData
			// replaces the contents. canLoadMore is cleared afterwards because setFeedData sets it
			// to true for any non-empty result.
			List<FeedItem> results = new ArrayList<>();
			results.add(mDetailFeedItem);
			setFeedData(results);
			canLoadMore = false;
		}

	}

	public void scrollTop() {
		feedRecyclerView.getLayoutManager().scrollToPosition(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The chat listener is registered in onResume but removed in onStop, not onPause. Every
		// callback it receives here has an empty body.
		SmackHandlerEvent.getInstance().setSmackEventListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		SmackHandlerEvent.getInstance().removeSmackEventListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mLayout comes from BaseFragment and is the root that toggleError and toggleLoading work
		// on; ButterKnife needs it bound before setToolbar touches imgLogo and swipeRefreshLayout.
		mLayout = inflater.inflate(R.layout.fragment_feeds, container, false);
		ButterKnife.bind(this, mLayout);
		setToolbar();
		return mLayout;
	}

	private void setToolbar() {
		if (isDetail) {
			if (mDetailFeedItem != null) {
				// A picture post is titled "Picture" and any other type "Video".
				initToolbar(mDetailFeedItem.getFeedType()== FeedItem.FEED_PICTURE?"Picture":"Video");
			} else {
				initToolbar(getString(R.string.title_feed_detail));
			}
			imgLogo.setVisibility(View.GONE);
			// Pull-to-refresh is turned off in detail mode because there is no server list to
			// reload.
			swipeRefreshLayout.setEnabled(false);
		} else {
			// The main feed gets an empty title with an icon, and its home button opens the videos
			// screen through onOptionsItemSelected.
			initToolbar("", R.drawable.ic_videopagebutton);
			swipeRefreshLayout.setEnabled(true);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		feedRecyclerView.setLayoutManager(linearLayoutManager);
		RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
		feedRecyclerView.addItemDecoration(itemDecoration);
		// The adapter shares the feedItems list instance, so it sees changes made here once it is
		// notified.
		adapter = new FeedLinearAdapter(getContext(), feedItems, feedRecyclerView);
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				// page is raised before the request; if that request fails, onRequestError lowers
				// it again.
				if (canLoadMore) {
					page++;

					Log.d(TAG, "loadmore feeds, page " + page);
					Log.d(TAG, "==============================");

					// A null row at the end marks the pending page. setFeedData removes it when
					// the page arrives, and onRequestError removes it when the page fails.
					feedItems.add(null);
					adapter.notifyItemInserted(feedItems.size() - 1);

					loadFeeds(false);
				}

			}
		});
		adapter.setOnFeedImageClickListener(new OnFeedItemClickListener() {
			@Override
			public void onClickFollower(int position) {

			}

			@Override
			public void onClickFollowing(int position) {

			}

			@Override
			public void onClickToLiker(int position) {

				// The null check skips the placeholder row, which has no data.
				FeedItem feedItem = feedItems.get(position);
				if (feedItem != null) {
					((Act_Home) getActivity()).showLiker(feedItem.getFeedId(), true);
				}

			}

			@Override
			public void onClickFeedImage(int position, View view) {

				FeedItem feedItem = feedItems.get(position);
				if (feedItem != null) {
					// Video and RSS posts both open the player. The URL is the video URL for
					// videos and the audio RSS for RSS posts, and the first image's medium size
					// becomes the background when any images exist.
					if (feedItem.getFeedType() == FeedItem.FEED_VIDEO || feedItem.getFeedType() == FeedItem.FEED_RSS) {
						Intent intent = new Intent(getActivity(), Act_VideoPlayer_Exo.class);
						intent.putExtra("url", feedItem.getFeedType() == FeedItem.FEED_VIDEO ? feedItem.getVideoUrl() : feedItem.getAudioRss());
						intent.putExtra("caption", feedItem.getFeedContent());
						intent.putExtra("type", feedItem.getFeedType());
						ArrayList<FeedItem.FeedImage> feedImages = feedItem.getFeedImages();
						if (feedImages != null && !feedImages.isEmpty()) {
							intent.putExtra("background", feedImages.get(0).medium);
						}
						startActivity(intent);
					} else {
						// Picture posts open the photo viewer with the first image's full-size
						// URL.
						String imageUrl = feedItem.getFeedImages().get(0).full;
						Intent intent = new Intent(getActivity(), Act_Photo_Viewer.class);
						intent.putExtra("photoUrl", imageUrl);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							// The transition name is built from the position, for example
							// "TransitionToPage3" for row 3. Scene transitions are used only on
							// Lollipop (API 21) and later.
							ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "TransitionToPage" + String.valueOf(position));
							startActivity(intent, options.toBundle());
						} else {
							startActivity(intent);
						}
					}

				}
			}

			@Override
			public void onClickUserAvatar(int position) {

				FeedItem feedItem = feedItems.get(position);
				if (feedItem != null) {
					String uid = feedItem.getProfileInfoItem().getUid();
					// If the poster's uid matches the logged-in user, the own-profile screen
					// opens; otherwise the poster's profile does. The host activity type decides
					// whether Act_Home shows it or a new FragmentActivity starts.
					if (UserLoginedInfo.get(getActivity()).getUserId().equals(uid)) {
						if (getActivity() instanceof Act_Home) {
							((Act_Home) getActivity()).showProfile();
						} else if (getActivity() instanceof FragmentActivity) {
							Intent intent = new Intent(getActivity(), FragmentActivity.class);
							intent.putExtra("type", Enums.ScreenType.MY_PROFILE);
							startActivity(intent);
						}
					} else {
						if (getActivity() instanceof Act_Home) {
							((Act_Home) getActivity()).showProfileInfo(feedItem.getProfileInfoItem().getUid());
						} else if (getActivity() instanceof FragmentActivity) {
							Intent intent = new Intent(getActivity(), FragmentActivity.class);
							intent.putExtra("type", Enums.ScreenType.PROFILE);
							intent.putExtra("userId", uid);
							startActivity(intent);
						}
					}

				}

			}

			@Override
			public void onClickCommentPage(int position) {

				FeedItem feedItem = feedItems.get(position);
				if (feedItem != null) {
					Intent goToCommentIntent = new Intent(getActivity(), Act_Comment.class);
					goToCommentIntent.putExtra("@feed_id@", feedItem.getFeedId());
					// Started for a result so the comment screen can return a count change, which
					// onActivityResult applies.
					startActivityForResult(goToCommentIntent, REQUEST_OPEN_COMMENTS);
				}

			}

			@Override
			public void onClickLikeOrDislike(final int position) {

				final FeedItem feedItem = feedItems.get(position);
				// A like or unlike is sent only when a saved token exists, meaning a non-empty
				// string.
				final String userToken = SharedPreferencesUtils.loadString(getActivity(), "token");

				if (feedItem != null && userToken.length() != 0) {
					if (!feedItem.isLiked()) {
						// The row updates at once, before the request; the request is then sent on
						// its own thread, and its completion only clears the overlays.
						updateLikeStatus(feedItem.getFeedId(), true);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								LikeFeedRequest likeFeedRequest = new LikeFeedRequest(feedItem.getFeedId());
								likeFeedRequest.setBussinessListener(FeedsFragment.this);
								likeFeedRequest.send();
							}
						});
						thread.start();

					} else {
						updateLikeStatus(feedItem.getFeedId(), false);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								UnlikeFeedRequest unlikeFeedRequest = new UnlikeFeedRequest(feedItem.getFeedId());
								unlikeFeedRequest.setBussinessListener(FeedsFragment.this);
								unlikeFeedRequest.send();
							}
						});
						thread.start();
					}
				}

			}

			@Override
			public void onClickToShowShareOptions(final int position) {
				// Builds a full-width, transparent dialog pinned to the bottom of the screen that
				// closes on an outside touch.
				final Dialog alertDialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
				alertDialog.setContentView(R.layout.dialog_share);
				alertDialog.getWindow().setBackgroundDrawable(null);
				alertDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				alertDialog.getWindow().setGravity(Gravity.BOTTOM);
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.findViewById(R.id.share_fb).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The Facebook option shares the first image's full-size URL as a link;
						// the other option downloads the medium-size image and shares the file.
						FeedItem feedItem = feedItems.get(position);
						String image = feedItem.getFeedImages().get(0).full;
						shareHandle(image);
						alertDialog.dismiss();
					}
				});
				alertDialog.findViewById(R.id.share_more).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
						FeedItem feedItem = feedItems.get(position);
						String image = feedItem.getFeedImages().get(0).medium;
						shareImageUrl(image);
					}
				});
				alertDialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}

			@Override
			public void onClickMore(final int position) {
				// A post by the logged-in user offers delete; anyone else's post offers report.
				if (UserLoginedInfo.get(getActivity()).getUserId().equals(feedItems.get(position).getProfileInfoItem().getUid())) {
					deleteFeed(position);
				} else {
					reportFeed(position);
				}
			}
		});
		feedRecyclerView.setAdapter(adapter);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe restarts from page 1, so setFeedData replaces the list; no overlay is
				// shown because the swipe spinner is already visible.
				page = 1;
				loadFeeds(false);
			}
		});

	}

	/**
	 * Creates the callback manager lazily, and onActivityResult forwards login results to it.
	 * Without a cached token, it registers a login callback and starts a web-only login with read
	 * permissions. A successful login stores the token, so later shares skip the login step.
	 */
	private void shareHandle(final String photoUrl) {

		if (facebookCallbackManager == null) {
			facebookCallbackManager = CallbackManager.Factory.create();
		}
		if (accessToken == null) {
			LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					accessToken = loginResult.getAccessToken();
					getFacebookName(photoUrl);
				}

				@Override
				public void onCancel() {
					Log.d("Facebook login:", "Cancel");
				}

				@Override
				public void onError(FacebookException error) {
					Toast.makeText(getActivity(), "Share failed. Please try again:" + error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
			LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY).logInWithReadPermissions(FeedsFragment.this, Arrays.asList("public_profile", "email"));
		} else {
			getFacebookName(photoUrl);
		}

	}

	private void getFacebookName(final String photoUrl) {
		// Asks the Graph API for the current user's id, name and email. On an error, a generic
		// title is used; otherwise the title includes the name, so a name of Sam gives "Shared via
		// Sam's Spartan Race App".
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(
					JSONObject object,
					GraphResponse response) {
				String title;

				if (response.getError() != null) {
					shareImage(photoUrl, "Shared via Spartan Race App");
				} else {
					String name = object.optString("name");
					title = "Shared via " + name + "'s Spartan Race App";
					shareImage(photoUrl, title);
				}
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	private void shareImage(String photoUrl, String title) {
		// Builds a link share whose content URL is the photo URL and shows the Facebook share
		// dialog over the host activity.
		ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(photoUrl)).setContentTitle(title).setContentDescription("Google play store link").build();
		ShareDialog.show(getActivity(), content);
	}

	private void reportFeed(final int position) {
		// The first reason is preselected and the selection listener has an empty body, so the
		// chosen reason is not read. Confirming only removes the row from the local list.
		new AlertDialog.Builder(getActivity(), R.style.SpartanApp_DialogTheme).setTitle(R.string.report_hint).setSingleChoiceItems(R.array.reason_to_report, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		}).setCancelable(true).setPositiveButton(R.string.report, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// REPORT
				final FeedItem feedItem = feedItems.get(position);
				// The row is removed only from this screen's list; no request is sent.
				if (feedItem != null) {
					feedItems.remove(position);
					adapter.notifyItemRemoved(position);
				}
			}
		}).setNegativeButton(R.string.cancel, null).create().show();
	}

	private void deleteFeed(final int position) {
		new AlertDialog.Builder(getActivity(), R.style.SpartanApp_DialogTheme).setTitle(R.string.confirmation).setCancelable(true).setMessage(R.string.delete_feed_warning).setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					// Saves the position and shows the loading overlay, then sends the delete on a
					// new thread; the row is removed only after the request completes.
					public void onClick(DialogInterface dialog, int whichButton) {
						final FeedItem feedItem = feedItems.get(position);
						deletePosition = position;
						toggleLoading(mLayout, true);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								DeleteFeedRequest deleteFeedRequest = new DeleteFeedRequest(feedItem.getFeedId());
								deleteFeedRequest.setBussinessListener(FeedsFragment.this);
								deleteFeedRequest.send();
							}
						});
						thread.start();
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
	}

	/**
	 * Shows the overlay only when asked, then sends GetFeedsRequest on a new thread, reading the
	 * page field at the moment that thread runs.
	 */
	private void loadFeeds(boolean showLoading) {
		toggleLoading(mLayout, showLoading);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetFeedsRequest getFeedsRequest = new GetFeedsRequest(page);
				getFeedsRequest.setBussinessListener(FeedsFragment.this);
				getFeedsRequest.send();
			}
		});
		thread.start();
	}

	/***
	 * Update like status
	 * 
	 * @param mFeedId
	 * @param isLiked
	 */
	private void updateLikeStatus(String mFeedId, final boolean isLiked) {
		// Searches linearly by feed id and updates only the first match. It flips the liked flag
		// and moves the count by one, so 4 likes becomes 5 on like and 3 on unlike. The row
		// refresh is posted to the UI thread.
		for (int i = 0; i < feedItems.size(); i++) {
			if (feedItems.get(i).getFeedId().equals(mFeedId)) {
				feedItems.get(i).setLiked(isLiked);
				int currentLikeCount = feedItems.get(i).getLike();
				if (isLiked) {
					currentLikeCount++;
				} else {
					currentLikeCount--;
				}
				feedItems.get(i).setLike(currentLikeCount);
				final int changePosition = i;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyItemChanged(changePosition);
					}
				});
				break;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to Facebook, so the login started in shareHandle reaches its
		// registered callback.
		if (facebookCallbackManager != null) {
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		// A missing count extra counts as 0, and the feed id comes back under the same key that
		// was sent.
		if (requestCode == REQUEST_OPEN_COMMENTS && data != null) {
			int commentCountChanges = data.getIntExtra("@comments_count_change@", 0);
			String feedId = data.getStringExtra("@feed_id@");
			updateCountChanges(feedId, commentCountChanges);
		}
	}

	/**
	 * Adds the delta to the first post with a matching id, so 7 comments with a change of +2 shows
	 * 9; a negative change lowers the count.
	 */
	private void updateCountChanges(String feedId, int commentCountChanges) {
		for (int i = 0; i < feedItems.size(); i++) {
			FeedItem feedItem = feedItems.get(i);
			if (feedItem.getFeedId().equals(feedId)) {
				feedItem.setComment(feedItem.getComment() + commentCountChanges);
				adapter.notifyItemChanged(i);
				break;
			}
		}
	}

	/**
	 * On page 1 the list is replaced. On later pages the null placeholder at the end is removed
	 * first, then the results are appended. For example, 10 items plus the placeholder drops to
	 * 10, and adding 10 results gives 20.
	 */
	private void setFeedData(List<FeedItem> results) {
		if (page == 1) {
			feedItems.clear();
			feedItems.addAll(results);
		} else {
			feedItems.remove(feedItems.size() - 1);
			adapter.notifyItemRemoved(feedItems.size());
			feedItems.addAll(results);
		}

		// An empty page stops further load-more calls until a refresh or a new start.
		canLoadMore = results.size() > 0;
		// Continuing the example above, oldSize is 20 − 10 = 10 and addedSize is 10, so rows 10
		// through 19 are reported as inserted.
		int oldSize = feedItems.size() - results.size();
		int addedSize = results.size();
		toggleError(mLayout, false, "");
		toggleLoading(mLayout, false);
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
		// setLoaded is called on the adapter after every result, including page 1.
		adapter.setLoaded();
		if (page == 1) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyItemRangeInserted(oldSize, addedSize);
		}
	}

	@Override
	public void onRequestComplete(Request data) {
		// Requests are sent from worker threads, so each branch passes its UI work to
		// UIThreadDispatch from BaseFragment. The result list is read before that hand-off.
		if (data instanceof GetFeedsRequest) {
			final GetFeedsRequest getFeedsRequest = (GetFeedsRequest) data;
			final List<FeedItem> results = getFeedsRequest.getResult();
			UIThreadDispatch(new Runnable() {
				@Override
				public void run() {
					toggleError(mLayout, false, "");
					toggleLoading(mLayout, false);
					if (swipeRefreshLayout.isRefreshing()) {
						swipeRefreshLayout.setRefreshing(false);
					}
					setFeedData(results);
				}
			});
		} else if (data instanceof LikeFeedRequest) {
			UIThreadDispatch(new Runnable() {
				@Override
				public void run() {
					toggleError(mLayout, false, "");
					toggleLoading(mLayout, false);
				}
			});
		} else if (data instanceof UnlikeFeedRequest) {
			UIThreadDispatch(new Runnable() {
				@Override
				public void run() {
					toggleError(mLayout, false, "");
					toggleLoading(mLayout, false);
				}
			});
		} else if (data instanceof DeleteFeedRequest) {
			// Removes the row saved in deletePosition when the confirm dialog was accepted.
			UIThreadDispatch(new Runnable() {
				@Override
				public void run() {
					toggleLoading(mLayout, false);
					if (feedItems != null) {
						feedItems.remove(deletePosition);
						adapter.notifyItemRemoved(deletePosition);
					}
				}
			});

		}
	}

	@Override
	public void onRequestError(final Request data, final int errorCode, final String messageError) {
		// Logs every failure. The UI work runs only while the fragment is attached to an activity,
		// and it also shows a warning titled with the error code.
		Log.e(TAG, "errorCode: " + errorCode + "_mess: " + messageError);
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UIThreadDispatch(new Runnable() {
						@Override
						public void run() {
							toggleError(mLayout, false, messageError);
							toggleLoading(mLayout, false);
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}
							// A failed load-more drops its loading row and goes back a page, so the
							// next scroll asks for the same page again.
							if (data instanceof GetFeedsRequest && page > 1) {
								feedItems.remove(feedItems.size() - 1);
								adapter.notifyItemRemoved(feedItems.size());
								page--;
								adapter.setLoaded();
							}
						}
					});
					Utils.showWarningMess(getActivity(), "Error " + errorCode, messageError);
				}
			});
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back on a detail screen and to the videos screen in Act_Home on the main feed;
		// any other item returns false so another handler can process it.
		boolean handle = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (isDetail) {
				getActivity().onBackPressed();
			} else {
				((Act_Home) getActivity()).showVideos();
			}
			handle = true;
			break;
		default:
			handle = false;
			break;
		}
		return handle;
	}

	/**
	 * These chat callbacks all have empty bodies, so the events they receive while registered
	 * change nothing on this screen.
	 */
	@Override
	public void onSentMessage(String jid,
			String mappingId,
			String messageId,
			String content) {

	}

	@Override
	public void onNewMessage(ChatItem data) {

	}

	@Override
	public void onNewRoster(Object data) {

	}

	@Override
	public void onReceivedInvite() {

	}

	@Override
	public void onItemRecevied(String action,
			final Object item) {

	}

	@Override
	public void chatReceviedMessage(String body,
			String stanzaId,
			String from,
			String to,
			ChatItem.ChatType type) {

	}

	/**
	 * Shows the overlay, then downloads, saves and shares the image on a background thread, and
	 * hides the overlay in onPostExecute on the UI thread.
	 */
	private void shareImageUrl(final String imageUrl) {

		toggleLoading(mLayout, true);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The name is the current time in milliseconds plus ".png", and shareBitmap
				// appends ".jpg", giving a name such as <millis>.png.jpg.
				shareBitmap(getBitmapFromURL(imageUrl), "" + System.currentTimeMillis() + ".png");
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				toggleLoading(mLayout, false);
			}
		}.execute();

	}

	private void shareBitmap(Bitmap bitmap, String fileName) {
		try {
			// Writes to the app's cache directory as JPEG at quality 90, then makes the file
			// readable by all so the receiving app can open its file URI.
			File file = new File(getContext().getCacheDir(), fileName + ".jpg");
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();
			file.setReadable(true, false);
			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			// Any exception from writing or starting the share is only printed, so the user sees
			// no message.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.setType("image/png");
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens an HTTP connection and decodes the stream. It returns null on an IOException, or when
	 * BitmapFactory cannot decode the data. Here it is called only from the AsyncTask's background
	 * thread.
	 */
	public Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return myBitmap;
	}
}
