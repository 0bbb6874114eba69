/*
 * Binds feed posts to card rows in a RecyclerView and loads further pages as the user nears the
 * bottom. The constructor attaches a scroll listener that calls mOnLoadMoreListener once, then
 * waits for setLoaded before asking again. Each bound card shows the author, time, caption, first
 * image, like state and counts. Taps on eight of its views go to mOnFeedItemClickListener.
 * LoadingViewHolder, the progress row, is also used by CommentAdapter and ChooseTargetAdapter.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.utils.PhotoUtils;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;

import java.util.List;

/**
 * Vertical list of feed cards; a null entry in the list is drawn as the loading row. Every
 * callback gets the adapter position of the row.
 */
public class FeedLinearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int FEED_ITEM = 1;
    private int LOADING_ITEM = 2;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference, so changes the caller makes show up after a notify call. A null entry
     * marks the loading row.
     */
    private List<FeedItem> feedItems;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnFeedItemClickListener mOnFeedItemClickListener;

    private boolean isLoading = false;
    private int visibleThreshold = 2;
    /**
     * Last values seen by the scroll listener.
     */
    private int lastVisibleItem, totalItemCount;

    public FeedLinearAdapter(Context context, List<FeedItem> feedItems, RecyclerView recyclerView) {
        this.mContext = context;
        this.feedItems = feedItems;
        mLayoutInflater = LayoutInflater.from(context);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Checked only when the scroll state changes. With 15 rows and index 13 the last
                // visible, 15 <= 15 holds and a page is requested; at index 12, 15 <= 14 fails.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Raised even when no listener is registered, so later scroll stops do nothing
                    // until setLoaded clears it.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return feedItems.get(position) != null ? FEED_ITEM : LOADING_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == FEED_ITEM ?
                new FeedVH(mLayoutInflater.inflate(R.layout.item_feed, parent, false)) :
                new LoadingViewHolder(mLayoutInflater.inflate(R.layout.loadmore_bottom_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the loading layout yields a holder other than FeedVH.
        if (!(holder instanceof FeedVH)) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        final FeedVH feedVH = (FeedVH) holder;
        FeedItem feedItem = feedItems.get(position);
        if (feedItem.getProfileInfoItem() != null) {
            feedVH.tvName.setText(feedItem.getProfileInfoItem().getDisplayName());
            Glide.with(mContext).load(feedItem.getProfileInfoItem().getAvatarUrl()).dontAnimate()
                    .placeholder(R.drawable.avatar_img_place_holder).error(R.drawable.avatar_img_place_holder)
                    .into(feedVH.imgAvatar);
        }
        feedVH.tvTime.setText(TimeUtils.getFriendlyTime(feedItem.getCreatedTime(), mContext));
        feedVH.tvCaption.setText(feedItem.getFeedContent());
        // Only the first image is shown. A null or empty list sets the placeholder instead, which
        // also replaces a picture left over in a recycled holder.
        if (feedItem.getFeedImages() != null && !feedItem.getFeedImages().isEmpty()) {
            FeedItem.FeedImage image = feedItem.getFeedImages().get(0);
            PhotoUtils.loadPhoto(mContext, image.medium, image.full, R.drawable.image_placeholder, R.drawable.image_placeholder, feedVH.imgFeed);
        } else {
            feedVH.imgFeed.setImageResource(R.drawable.image_placeholder);
        }
        // Video and audio feeds open the player; the marker tells them apart from photos.
        feedVH.imgPlay.setVisibility(feedItem.getFeedType() == FeedItem.FEED_VIDEO || feedItem.getFeedType() == FeedItem.FEED_RSS ? View.VISIBLE : View.GONE);
        // Gives each image a distinct name, such as TransitionToPage3 at position 3, so a
        // shared-element transition can tell one row's image from another's.
        ViewCompat.setTransitionName(feedVH.imgFeed, "TransitionToPage" + position);
        // Selected state and label follow the like flag. A liked post shows the unlike label,
        // which offers the opposite action.
        feedVH.tvLike.setSelected(feedItem.isLiked());
        feedVH.tvLike.setText(feedItem.isLiked() ? R.string.unlike : R.string.like);
        // Both counts are formatted through string resources that take the number as their
        // argument.
        feedVH.tvLikeCount.setText(mContext.getString(R.string.likes_count, feedItem.getLike()));
        feedVH.tvComment.setText(mContext.getString(R.string.comments_count, feedItem.getComment()));

        // A single listener, created per bind, serves all eight views and tells them apart by
        // identity. It reads the adapter position at click time and ignores NO_POSITION while a
        // row is being removed or laid out.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = feedVH.getAdapterPosition();
                if (mOnFeedItemClickListener == null || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (v == feedVH.imgFeed) {
                    // The image view itself is passed along, so the receiver has the view that
                    // carries the transition name set above.
                    mOnFeedItemClickListener.onClickFeedImage(pos, feedVH.imgFeed);
                } else if (v == feedVH.tvLike) {
                    mOnFeedItemClickListener.onClickLikeOrDislike(pos);
                } else if (v == feedVH.tvLikeCount) {
                    mOnFeedItemClickListener.onClickToLiker(pos);
                } else if (v == feedVH.tvComment) {
                    mOnFeedItemClickListener.onClickCommentPage(pos);
                } else if (v == feedVH.tvShare) {
                    mOnFeedItemClickListener.onClickToShowShareOptions(pos);
                } else if (v == feedVH.imgMore) {
                    mOnFeedItemClickListener.onClickMore(pos);
                } else {
                    // Reached by imgAvatar and tvName, the only other two views wired to this
                    // listener.
                    mOnFeedItemClickListener.onClickUserAvatar(pos);
                }
            }
        };
        feedVH.imgAvatar.setOnClickListener(onClick);
        feedVH.tvName.setOnClickListener(onClick);
        feedVH.imgFeed.setOnClickListener(onClick);
        feedVH.tvLike.setOnClickListener(onClick);
        feedVH.tvLikeCount.setOnClickListener(onClick);
        feedVH.tvComment.setOnClickListener(onClick);
        feedVH.tvShare.setOnClickListener(onClick);
        feedVH.imgMore.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Registers the receiver for every card tap; the image is just one of the eight views.
     */
    public void setOnFeedImageClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        this.mOnFeedItemClickListener = onFeedItemClickListener;
    }

    /**
     * Must be called after each page arrives, or the scroll listener asks for no further page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Looks up the card's eleven views once, so binding can reuse them.
     */
    static class FeedVH extends RecyclerView.ViewHolder {
        ImageView imgAvatar, imgFeed, imgPlay, imgMore;
        TextView tvName, tvTime, tvCaption, tvLike, tvLikeCount, tvComment, tvShare;

        FeedVH(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.feed_avatar);
            imgFeed = (ImageView) itemView.findViewById(R.id.feed_image);
            imgPlay = (ImageView) itemView.findViewById(R.id.feed_play);
            imgMore = (ImageView) itemView.findViewById(R.id.feed_more);
            tvName = (TextView) itemView.findViewById(R.id.feed_name);
            tvTime = (TextView) itemView.findViewById(R.id.feed_time);
            tvCaption = (TextView) itemView.findViewById(R.id.feed_caption);
            tvLike = (TextView) itemView.findViewById(R.id.feed_like);
            tvLikeCount = (TextView) itemView.findViewById(R.id.feed_like_count);
            tvComment = (TextView) itemView.findViewById(R.id.feed_comment);
            tvShare = (TextView) itemView.findViewById(R.id.feed_share);
        }
    }

    /**
     * Public and static so that CommentAdapter and ChooseTargetAdapter can reuse it for their
     * loading rows.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
