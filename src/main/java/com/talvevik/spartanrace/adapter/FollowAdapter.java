/*
 * Backs a RecyclerView list of followed or following profiles with paged loading. Rows come from
 * the public data list: a non-null ProfileInfoItem shows a follow row, and a null entry shows a
 * loading spinner row. A scroll listener fires OnLoadMoreListener once the last visible row nears
 * the end. It then blocks further requests until setLoaded is called. Row taps go to
 * FollowListener for the inner container and to the shared View.OnClickListener for the whole row,
 * which carries its item as the view tag.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ProfileInfoItem> data = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnLoadMoreListener mOnLoadMoreListener;
    private FollowListener listener;
    private View.OnClickListener onClickListener;

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int FOLLOW_ITEM = 1;
    private int LOADING_ITEM = 2;
    /**
     * True from a load-more trigger until setLoaded, which keeps one scroll from firing several
     * page requests.
     */
    private boolean isLoading = false;

    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * The number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 2;

    public FollowAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws
        // ClassCastException.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked only when the scroll state changes, not on every scrolled pixel. With 20
                // items and the last visible row at position 18, 20 <= 18 + 2 holds, so a load is
                // requested.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                if (!isLoading
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so later loads stay
                    // blocked until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public void add(ProfileInfoItem item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row, and a position outside data throws
        // IndexOutOfBoundsException.
        ProfileInfoItem profileInfoItem = data.get(position);
        if (profileInfoItem != null) return FOLLOW_ITEM;
        else return LOADING_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Loading rows reuse FeedLinearAdapter.LoadingViewHolder with the load-more layout.
        return viewType == FOLLOW_ITEM ?
                new FollowVH(mLayoutInflater.inflate(R.layout.item_follow, parent, false)) :
                new FeedLinearAdapter.LoadingViewHolder(mLayoutInflater.inflate(R.layout.loadmore_bottom_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = this.getItemViewType(position);
        // For a loading row this item is null and is not used.
        final ProfileInfoItem item = data.get(position);
        if (viewType == FOLLOW_ITEM) {
            FollowVH followVH = (FollowVH) holder;
            followVH.tvName.setText(item.getDisplayName());
            Glide.with(mContext)
                    .load(item.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.spartan_feed_placeholder)
                    .error(R.drawable.spartan_feed_placeholder)
                    .into(followVH.profileAvatar);

            // The callback reports the position this row was bound at, not the position it holds
            // when tapped.
            followVH.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickItem(item, position);
                    }
                }
            });

            // The shared listener can read the row's ProfileInfoItem back from the view tag set on
            // the next line.
            followVH.itemView.setOnClickListener(onClickListener);
            followVH.itemView.setTag(item);

        } else {
            FeedLinearAdapter.LoadingViewHolder loadingViewHolder = (FeedLinearAdapter.LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public static class FollowVH extends RecyclerView.ViewHolder {
        @BindView(R.id.profile_avatar)
        CircleImageView profileAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.container)
        LinearLayout llContainer;

        public FollowVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface FollowListener {
        void onClickItem(ProfileInfoItem item, int position);
    }

    /**
     * Clears rows but leaves isLoading unchanged, so a pending load still needs setLoaded.
     */
    public void resetData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Call this after a requested page has been added so the next scroll near the end can trigger
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
