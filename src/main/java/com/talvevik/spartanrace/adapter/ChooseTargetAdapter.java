/*
 * Shows a scrollable list of members to pick from, with paged loading and an in-memory name
 * filter. The scroll listener set up in the constructor asks mOnLoadMoreListener for the next
 * page, then stays quiet until setLoaded is called. Pages arrive through add or through direct
 * changes to profileInfoItems. cloneData copies the current rows into allItems, and filted
 * rebuilds profileInfoItems from that copy, so the copy must be taken before any filtering. Row
 * taps go to the shared onClickListener, which finds its member through the row's tag.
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
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Followed members for the member picker. Each row carries its ProfileInfoItem as tag, shows a
 * check when the item is selected and calls onClickListener; a null item is the loading row.
 * filted narrows the rows to the copy taken by cloneData.
 */
public class ChooseTargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows as shown. Callers may read or change the list directly, but must then notify the
     * adapter themselves.
     */
    public List<ProfileInfoItem> profileInfoItems = new ArrayList<>();
    public View.OnClickListener onClickListener;
    /**
     * Source for filted. It stays empty until cloneData runs, so filtering before that leaves no
     * rows at all.
     */
    private List<ProfileInfoItem> allItems = new ArrayList<>();
    private Context mContext;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when a page is requested and cleared by setLoaded. While it is set, further scroll stops
     * request nothing.
     */
    private boolean isLoading = false;
    private int visibleThreshold = 2;

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int MEMBER_ITEM = 1;
    private int LOADING_ITEM = 2;

    public ChooseTargetAdapter(Context context, int maxTarget, RecyclerView recyclerView) {
        mContext = context;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when the scroll state changes. With 20 rows and index 18 the last
                // visible, 20 <= 18 + 2 holds and a page is requested; at index 17, 20 <= 19
                // fails.
                if (!isLoading && linearLayoutManager.getItemCount()
                        <= linearLayoutManager.findLastVisibleItemPosition() + visibleThreshold) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Raised even when no listener is registered, so nothing more is requested
                    // until setLoaded clears it.
                    isLoading = true;
                }
            }
        });
    }

    public void add(ProfileInfoItem item) {
        profileInfoItems.add(item);
        // Only the appended row is announced, so rows already on screen are not rebound.
        notifyItemInserted(profileInfoItems.size() - 1);
    }

    /**
     * Keeps the members whose display name contains the text, ignoring case; an empty text shows
     * them all.
     */
    public void filted(String text) {
        profileInfoItems.clear();
        for (ProfileInfoItem item : allItems) {
            // Null entries, such as a loading row, are dropped. A null name counts as empty and so
            // matches only an empty text. For example, the text "ann" keeps "Joanna".
            if (item != null && (item.getDisplayName() == null ? "" : item.getDisplayName()).toLowerCase()
                    .contains(text.toLowerCase())) {
                profileInfoItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void cloneData() {
        // Takes a copy, so members added to profileInfoItems later are not filter sources until
        // this is called again.
        allItems = new ArrayList<>(profileInfoItems);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must follow each page that arrives, so the next scroll stop near the end can request
     * another.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return profileInfoItems.get(position) != null ? MEMBER_ITEM : LOADING_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return viewType == MEMBER_ITEM ?
                new MemberVH(inflater.inflate(R.layout.item_choose_member, parent, false)) :
                new FeedLinearAdapter.LoadingViewHolder(inflater.inflate(R.layout.loadmore_bottom_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfileInfoItem item = profileInfoItems.get(position);
        if (item == null) {
            ((FeedLinearAdapter.LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        MemberVH memberVH = (MemberVH) holder;
        memberVH.tvName.setText(item.getDisplayName());
        // INVISIBLE rather than GONE keeps the check's space, so the row's width does not change
        // when it is toggled.
        memberVH.imgCheck.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        Glide.with(mContext)
                .load(item.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.spartan_feed_placeholder)
                .error(R.drawable.spartan_feed_placeholder)
                .into(memberVH.profileAvatar);
        // The tag is how onClickListener learns which member was tapped. The listener field is
        // read at bind time, so it has to be set before rows are bound.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return profileInfoItems.size();
    }

    /**
     * Looks up its three views once, so binding avoids repeated findViewById calls.
     */
    static class MemberVH extends RecyclerView.ViewHolder {
        CircleImageView profileAvatar;
        TextView tvName;
        ImageView imgCheck;

        MemberVH(View itemView) {
            super(itemView);
            profileAvatar = (CircleImageView) itemView.findViewById(R.id.profile_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgCheck = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }
}
