/*
 * Feeds JWVideoModel entries into a grid RecyclerView and asks for more data when scrolling nears
 * the end. Callers append items with add, and a null entry shows the shared loading row. A scroll
 * listener calls the OnLoadMoreListener once and then blocks further calls until setLoaded is
 * called. Taps on the card container go to the VideoListener with the item and its position.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.model.JWVideoModel;
import com.talvevik.spartanrace.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries may be null, and each null entry is shown as a loading row.
     */
    public List<JWVideoModel> data = new ArrayList<JWVideoModel>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The two view-type codes only need to differ; getItemViewType returns them and
     * onCreateViewHolder compares against them.
     */
    private int VIDEO_ITEM = 1;
    private int LOADING_ITEM = 2;
    private View.OnClickListener onClickListener ;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int totalItemCount, lastVisibleItem;
    private boolean isLoading = false;
    /**
     * Load-more fires when the last visible position is within this many items of the end.
     */
    private int visibleThreshold = 2;
    private VideoListener listener;

    public VideoAdapter(Context context, RecyclerView mRecyclerView){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The RecyclerView must already have a GridLayoutManager; any other manager makes this
        // cast throw.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when the scroll state changes, not on each scroll step. For
                // example, with 20 items and last visible position 18, 20 <= 18 + 2 holds, so it
                // loads; at position 17 it does not.
                totalItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is present, so no further load-more
                    // happens until setLoaded clears it.
                    isLoading = true;
                }

            }
        });
    }

    public void add(JWVideoModel videoModel) {
        data.add(videoModel);
        // Notifying only the new last position lets the list animate the insert without rebinding
        // earlier rows.
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        JWVideoModel videoModel = data.get(position);
        // A null entry selects the loading row, so callers add null to show a spinner at the
        // bottom.
        return videoModel != null ? VIDEO_ITEM : LOADING_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Loading rows reuse FeedLinearAdapter's loading holder and the loadmore_bottom_layout
        // layout.
        return   viewType == VIDEO_ITEM ?
                new VideoAdapter.VideoVH(mLayoutInflater.inflate(R.layout.item_video, parent, false)) :
                new FeedLinearAdapter.LoadingViewHolder(mLayoutInflater.inflate(R.layout.loadmore_bottom_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);
        final JWVideoModel item = data.get(position);

        if (type == VIDEO_ITEM) {
            VideoAdapter.VideoVH holder = (VideoAdapter.VideoVH) viewHolder;
            holder.tvTitle.setText(item.title);

            // createTime is converted to a string before TimeUtils turns it into a date text.
            holder.tvTime.setText(TimeUtils.getDateFromTimeStamp(String.valueOf(item.createTime)));

            Glide.with(mContext).load(item.getThumbnail()).centerCrop().dontAnimate()
                    .placeholder(R.drawable.avatar_placeholder).error(R.drawable.avatar_placeholder)
                    .into(holder.imgVideoThumbnail);

            // The listener is read when the tap happens, so setting it after binding still works.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onClickItem(item,position);
                    }
                }
            });
            // itemView gets the general click listener and carries the item as its tag, so that
            // listener can tell which video was tapped.
            holder.itemView.setOnClickListener(onClickListener);
            holder.itemView.setTag(item);

        }else {
            FeedLinearAdapter.LoadingViewHolder loadingViewHolder = (FeedLinearAdapter.LoadingViewHolder) viewHolder;
            // The loading row's progress bar is set to indeterminate because there is no progress
            // value to show.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class VideoVH extends RecyclerView.ViewHolder{

        @BindView(R.id.img_video)
        ImageView imgVideoThumbnail;

        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_time)
        TextView tvTime;

        @BindView(R.id.ll_container)
        LinearLayout llContainer;

        public VideoVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface VideoListener{
        public void onClickItem(JWVideoModel videoModel,int position);
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the list and redraws every row.
     */
    public void resetData(){
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called after a load-more finishes, or the scroll listener never asks for more again.
     */
    public void setLoaded() {
        this.isLoading = false;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
