/*
 * Shows a feed's comments in a RecyclerView and pages in more of them as the user scrolls near the
 * end. The constructor hooks up a scroll listener that calls mOnLoadMoreListener once, then waits
 * for setLoaded before asking again. Each bound row sends taps on its avatar, name and delete
 * views to mOnCommentItemClickListener, with the row's current adapter position. addComment
 * appends a comment and scrolls it into view. The commentItems list is held by reference, so the
 * caller and the adapter share it.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanraces.dbprovier.item.CommentItem;

import java.util.List;

/**
 * Comments of one feed, oldest first; a null entry is drawn as the loading row. Only the user's own
 * comments show the delete action.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; a null entry gets LOADING_ITEM.
     */
    private int COMMENT_ITEM = 1;
    private int LOADING_ITEM = 2;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared with the caller; null entries stand for the loading row.
     */
    private List<CommentItem> commentItems;
    /**
     * Kept only so addComment can scroll to the new comment.
     */
    private RecyclerView mRecyclerView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnCommentItemClickListener mOnCommentItemClickListener;

    private boolean isLoading = false;
    private int visibleThreshold = 2;
    /**
     * Scratch values written by the scroll listener on each state change.
     */
    private int lastVisibleItem, totalItemCount;

    public CommentAdapter(Context context, List<CommentItem> commentItems, RecyclerView recyclerView) {
        this.mContext = context;
        this.commentItems = commentItems;
        this.mRecyclerView = recyclerView;
        mLayoutInflater = LayoutInflater.from(context);
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 10 rows and index 7 the last visible, 10 <= 9 fails and nothing loads. Once
                // index 8 is visible, 10 <= 10 holds and a page is requested.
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
        return commentItems.get(position) != null ? COMMENT_ITEM : LOADING_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == COMMENT_ITEM ?
                new CommentVH(mLayoutInflater.inflate(R.layout.item_comment, parent, false)) :
                new FeedLinearAdapter.LoadingViewHolder(mLayoutInflater.inflate(R.layout.loadmore_bottom_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Decides by holder type, because only the loading layout gets a holder that is not a
        // CommentVH.
        if (!(holder instanceof CommentVH)) {
            ((FeedLinearAdapter.LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        final CommentVH commentVH = (CommentVH) holder;
        CommentItem commentItem = commentItems.get(position);
        if (commentItem.getProfileInfoItem() != null) {
            commentVH.tvName.setText(commentItem.getProfileInfoItem().getDisplayName());
            Glide.with(mContext).load(commentItem.getProfileInfoItem().getAvatarUrl()).dontAnimate()
                    .placeholder(R.drawable.avatar_img_place_holder).error(R.drawable.avatar_img_place_holder)
                    .into(commentVH.imgAvatar);
        }
        commentVH.tvContent.setText(commentItem.getContent());
        commentVH.tvTime.setText(TimeUtils.getFriendlyTime(commentItem.getTimeStamp(), mContext));
        String userId = UserLoginedInfo.get(mContext).getUserId();
        // Delete is shown only when a user is logged in and their id equals the comment's uid.
        // Otherwise it is GONE and frees its space.
        commentVH.tvDelete.setVisibility(userId != null && userId.equals(commentItem.getUid()) ? View.VISIBLE : View.GONE);

        // A single listener, created per bind, serves all three views and tells them apart by
        // identity.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row shifted by later inserts still
                // reports its current index. NO_POSITION, seen while a row is being removed or
                // laid out, is ignored.
                int pos = commentVH.getAdapterPosition();
                if (mOnCommentItemClickListener == null || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (v == commentVH.tvDelete) {
                    mOnCommentItemClickListener.onClickDeleteComment(pos);
                } else {
                    // Reached by both the avatar and the name.
                    mOnCommentItemClickListener.onClickUserAvatar(pos);
                }
            }
        };
        commentVH.imgAvatar.setOnClickListener(onClick);
        commentVH.tvName.setOnClickListener(onClick);
        commentVH.tvDelete.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        return commentItems.size();
    }

    /**
     * A new comment goes at the end, after the older ones.
     */
    public void addComment(CommentItem commentItem) {
        commentItems.add(commentItem);
        // Announces only the new last row; the scroll that follows brings it into view.
        notifyItemInserted(commentItems.size() - 1);
        mRecyclerView.scrollToPosition(commentItems.size() - 1);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener onCommentItemClickListener) {
        this.mOnCommentItemClickListener = onCommentItemClickListener;
    }

    /**
     * Must be called after each page arrives, or the scroll listener asks for no further page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    static class CommentVH extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView tvName, tvContent, tvTime, tvDelete;

        /**
         * Looks up the row's five views once, so binding can reuse them.
         */
        CommentVH(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.comment_avatar);
            tvName = (TextView) itemView.findViewById(R.id.comment_name);
            tvContent = (TextView) itemView.findViewById(R.id.comment_content);
            tvTime = (TextView) itemView.findViewById(R.id.comment_time);
            tvDelete = (TextView) itemView.findViewById(R.id.comment_delete);
        }
    }
}
