/*
 * Feeds a RecyclerView with one profile header, square feed thumbnails and a bottom loading row,
 * all held in one FeedItem list. Each row's kind comes from its item: a null entry is the loading
 * row, an item whose feed id equals HEADER_ID is the header, and anything else is a feed cell. A
 * scroll listener asks OnLoadMoreListener for more rows once the end is near, then waits until
 * setLoaded is called before asking again. Taps go out through OnFeedItemClickListener and the
 * FollowOrUnFollow callback.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.glide.GlideWarpper;
import com.talvevik.spartanrace.utils.Constants;
import com.talvevik.spartanrace.utils.PhotoUtils;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;
import java.util.UUID;

public class FeedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Feed id that marks the profile header row
    public static final String HEADER_ID = UUID.randomUUID().toString();
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than header and feed makes a loading row.
     */
    private int HEADER_ITEM = 0;
    private int FEED_ITEM = 1;
    private int LOADING_ITEM = 2;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnFeedItemClickListener mOnFeedItemClickListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<FeedItem> feedItems = new ArrayList<>();

    /**
     * Set when load-more fires and cleared only by setLoaded, so each batch is requested once.
     */
    private boolean isLoading = false;
    /**
     * How close the last visible row may get to the end before more is loaded; with 20 rows, last
     * visible position 18 triggers (20 <= 18 + 2) but 17 does not (20 > 19).
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;

    /**
     * Receives follow button taps from the header; if it is left null, those taps do nothing.
     */
    public FollowOrUnFollow followOrUnFollow;

    public FeedGridAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        // The layout manager must already be set and be a LinearLayoutManager or a subclass such
        // as GridLayoutManager; any other kind makes this cast throw.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs on each scroll state change, not on every scrolled pixel, and
                // reads both counts fresh from the layout manager.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // This is set even when there is no listener, so later checks stay off until
                    // setLoaded is called.
                    isLoading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setData(ArrayList<FeedItem> feedItems) {
        // Keeps the caller's list itself, not a copy, so addData and resetData change that same
        // list; a null list gives a count of zero.
        this.feedItems = feedItems;
        notifyDataSetChanged();
    }

    public void addData(FeedItem feedItem) {
        feedItems.add(feedItem);
        // Notifies only the new last position, so existing rows are not rebound; appending null
        // adds a loading row.
        notifyItemInserted(feedItems.size() - 1);
    }

    public void resetData() {
        // Clears the shared list in place, which also empties any list the caller passed to
        // setData.
        feedItems.clear();
        notifyDataSetChanged();
    }

    public ArrayList<FeedItem> getFeedItems() {
        return feedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and feed codes each get their own layout; every other code reuses
        // FeedLinearAdapter's loading holder.
        return viewType == HEADER_ITEM ? new ProfileVH(mLayoutInflater.inflate(R.layout
                .profile_grid_header_item, parent, false)) : viewType == FEED_ITEM ? new FeedVH
                (mLayoutInflater.inflate(R.layout.feed_grid_item, parent, false)) : new
                FeedLinearAdapter.LoadingViewHolder(mLayoutInflater.inflate(R.layout
                .loadmore_bottom_layout, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem feedItem = feedItems.get(position);
        // For example, a null entry gives LOADING_ITEM, an item with feed id HEADER_ID gives
        // HEADER_ITEM, and any other id gives FEED_ITEM.
        return feedItem != null ? HEADER_ID.equals(feedItem.getFeedId()) ? HEADER_ITEM :
                FEED_ITEM : LOADING_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        final FeedItem feedItem = feedItems.get(position);

        if (type == HEADER_ITEM) {
            final ProfileVH profileVH = (ProfileVH) holder;
            // With no profile info, the header texts and avatar stay as they were, but the
            // follower and following taps are still wired below.
            final ProfileInfoItem profileInfoItem = feedItem.getProfileInfoItem();
            if (null != profileInfoItem) {
                // The placeholder goes in first, so a null avatar URL leaves it showing instead of
                // a recycled avatar.
                GlideWarpper.getInstance().showPlaceHolderAvatar(mContext, profileVH.imvAvatar);
                if (profileInfoItem.getAvatarUrl() != null) {
                    GlideWarpper.getInstance().loadAvatarCropCircle(mContext, profileInfoItem
                            .getAvatarUrl(), profileVH.imvAvatar);
                }

                profileVH.tvFollowers.setText(String.valueOf(profileInfoItem.couting.follower));
                profileVH.tvFollowing.setText(String.valueOf(profileInfoItem.couting.following));
                profileVH.tvUserStatus.setText(profileInfoItem.getStatus());

                if (profileInfoItem.isFollowing) {
                    profileVH.btnFollowOrUnFollow.setText("UnFollow");
                } else {
                    profileVH.btnFollowOrUnFollow.setText("Follow");
                }

                profileVH.btnFollowOrUnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up again by the bound position at tap time and hands its
                        // profile info to the FollowOrUnFollow callback, if one is set.
                        followOrUnFollow(feedItems.get(position).getProfileInfoItem());
                    }
                });

                String txtFollower = "follower";
                // Every count other than one takes the plural: 0 gives followers, 1 gives
                // follower, and 5 gives followers.
                if (profileInfoItem.couting.follower > 1 || profileInfoItem.couting.follower == 0)
                    txtFollower += "s";
                profileVH.tvFollower.setText(txtFollower);
            }

            profileVH.llFollower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFeedItemClickListener != null) {
                        // Passes the adapter position of the header, not the profile data.
                        mOnFeedItemClickListener.onClickFollower(position);
                    }
                }
            });

            profileVH.llFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnFeedItemClickListener != null) {
                        mOnFeedItemClickListener.onClickFollowing(position);
                    }
                }
            });
        }else if (type == FEED_ITEM) {
            final FeedVH feedVH = (FeedVH) holder;
            // Only feed types 1 to 3 show an image and video marker; other types, like a null or
            // empty image list, show the placeholder, so a recycled holder keeps nothing of its
            // last feed.
            if (feedItem.getFeedType() == FeedItem.FEED_PICTURE || feedItem.getFeedType() == FeedItem.FEED_VIDEO
                    || feedItem.getFeedType() == FeedItem.FEED_RSS) {
                ArrayList<FeedItem.FeedImage> feedImages = feedItem.getFeedImages();
                if (feedImages != null && !feedImages.isEmpty()) {
                    // Uses the first image only.
                    PhotoUtils.loadPhoto(mContext, feedImages.get(0).medium, feedImages.get(0).full,
                            R.drawable.image_placeholder,
                            R.drawable.image_placeholder,
                            feedVH.feedImg);
                } else {
                    // Glide.clear cancels any load still running for this recycled view, so that
                    // load cannot replace the placeholder afterwards.
                    Glide.clear(feedVH.feedImg);
                    feedVH.feedImg.setImageResource(R.drawable.image_placeholder);
                }

                // Video and RSS feeds show the video marker, while pictures hide it.
                if (feedItem.getFeedType() == FeedItem.FEED_VIDEO || feedItem.getFeedType() == FeedItem.FEED_RSS) {
                    feedVH.feedVideo.setVisibility(View.VISIBLE);
                } else {
                    feedVH.feedVideo.setVisibility(View.GONE);
                }
            } else {
                Glide.clear(feedVH.feedImg);
                feedVH.feedImg.setImageResource(R.drawable.image_placeholder);
                feedVH.feedVideo.setVisibility(View.GONE);
            }

            // The whole cell is the tap target, and the listener gets both the position and the
            // thumbnail view.
            feedVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFeedItemClickListener != null) {
                        mOnFeedItemClickListener.onClickFeedImage(position, feedVH.feedImg);
                    }
                }
            });
        }else {
            FeedLinearAdapter.LoadingViewHolder loadingViewHolder =
                    (FeedLinearAdapter.LoadingViewHolder) holder;
            // The loading row only shows an indeterminate spinner; it has no data to bind.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }
    /**
     * Forwards to the public callback only when one is set.
     */
    void followOrUnFollow(ProfileInfoItem profileInfoItem){
        if (null != followOrUnFollow){
            followOrUnFollow.followOrUnFollow(profileInfoItem);
        }
    }

    @Override
    public int getItemCount() {
        return feedItems != null ? feedItems.size() : 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public class FeedVH extends RecyclerView.ViewHolder {
        @BindView(R.id.feed_item)
        ImageView feedImg;

        @BindView(R.id.rl_feed_item)
        RelativeLayout rlFeed;

        @BindView(R.id.feed_item_viddeo)
        ImageView feedVideo;

        public FeedVH(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Makes the cell square at a third of Constants.SCREEN_WIDTH; for example, 1080 gives
            // 360 by 360, and integer division drops any remainder.
            rlFeed.getLayoutParams().width = rlFeed.getLayoutParams().height = Constants
                            .SCREEN_WIDTH / 3;
        }
    }

    public class ProfileVH extends RecyclerView.ViewHolder{
        @BindView(R.id.imvAvatar)
        ImageView imvAvatar;
        @BindView(R.id.tvFollowers)
        TextView tvFollowers;
        @BindView(R.id.tvFollowing)
        TextView tvFollowing;
        @BindView(R.id.tvUserStatus)
        TextView tvUserStatus;

        @BindView(R.id.btnFollowOrUnFollow)
        Button btnFollowOrUnFollow;

        @BindView(R.id.tv_follower)
        TextView tvFollower;

        @BindView(R.id.ll_follower)
        LinearLayout llFollower;

        @BindView(R.id.ll_following)
        LinearLayout llFollowing;
        public ProfileVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The same listener also gets the header's follower and following taps.
     */
    public void setOnFeedImageClickListener(OnFeedItemClickListener onFeedImageClickListener) {
        this.mOnFeedItemClickListener = onFeedImageClickListener;
    }

    public void setLoaded() {
        // Call this once new data has arrived; until then, the scroll listener never calls
        // onLoadMore again.
        isLoading = false;
    }

    /**
     * Callback that is set through the public followOrUnFollow field.
     */
    public interface FollowOrUnFollow{
        void followOrUnFollow(ProfileInfoItem profileInfoItem);
    }
}
