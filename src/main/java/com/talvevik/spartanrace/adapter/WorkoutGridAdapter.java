/*
 * Shows a list of WorkoutItem entries as workout cards or meetup rows, picking the row by the
 * item's type field. The caller passes the list in with setWorkoutItems. Edits go through delete
 * and updateData, which also notify the RecyclerView. A scroll listener calls OnLoadMoreListener
 * once near the end and then waits for setLoaded. The click and long-click listeners are public
 * fields that the holders read at bind time, and the tapped item is stored as the view's tag.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.glide.GlideWarpper;
import com.talvevik.spartanrace.utils.Constants;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;

/**
 * Adapter showing workout and meetup items, with load-more on scroll.
 */
public class WorkoutGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setWorkoutItems is called; getItemCount treats null as empty.
     */
    ArrayList<WorkoutItem> workoutItems;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int WORKOUT_ITEM = 1;
    private int LOADING_ITEM = 2;
    /**
     * A third view-type code for items whose type is "meetup".
     */
    private int MEETUP = 3;
    public View.OnClickListener onClickListener;
    public View.OnLongClickListener onItemLongClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int totalItemCount, lastVisibleItem;
    private boolean isLoading = false;
    private int visibleThreshold = 2;

    public WorkoutGridAdapter(Context context, RecyclerView mRecyclerView) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The RecyclerView must already have a LinearLayoutManager (or a subclass); otherwise this
        // cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // For example, with 10 items and last visible position 8, 10 <= 8 + 2 holds, so
                // more are requested; after that isLoading blocks repeats until setLoaded.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }

            }
        });
    }

    /**
     * The position must be valid in workoutItems, or remove throws.
     */
    public void delete(int position) {
        workoutItems.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Replaces the first entry whose id equals the given item's id, keeping its position. If no id
     * matches, the list is unchanged but every row is still redrawn. The loop breaks right after
     * the change, so editing the list during iteration is not hit again.
     */
    public void updateData(WorkoutItem workoutItem) {
        int index = 0;
        for(WorkoutItem item : workoutItems) {
            if(workoutItem.getId().equals(item.getId())) {
                workoutItems.remove(index);
                workoutItems.add(index,workoutItem);
                break;
            }
            index++;
        }
        notifyDataSetChanged();
    }

    public ArrayList<WorkoutItem> getWorkoutItems() {
        return workoutItems;
    }

    /**
     * Keeps the caller's list itself and sends no change notification.
     */
    public void setWorkoutItems(ArrayList<WorkoutItem> workoutItems) {
        this.workoutItems = workoutItems;
    }

    @Override
    public int getItemViewType(int position) {
        WorkoutItem workoutItem = workoutItems.get(position);
        // A null entry maps to the loading row, "meetup" maps to MEETUP, and any other type,
        // including null, maps to a workout card.
        return workoutItem != null ? ("meetup".equals(workoutItem.type) ? MEETUP : WORKOUT_ITEM) : LOADING_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == WORKOUT_ITEM ?
                new WorkoutVH(mLayoutInflater.inflate(R.layout.workout_grid_item, parent, false)) :
                 viewType == MEETUP ? new MeetupVH(mLayoutInflater.inflate(R.layout.meetup_view_item, parent, false)) :
                new FeedLinearAdapter.LoadingViewHolder(mLayoutInflater.inflate(R.layout.loadmore_bottom_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        final WorkoutItem workoutItem = workoutItems.get(position);
        if(workoutItem != null){
            // Records the current position on the item so that code reading the tag knows where it
            // sits.
            workoutItem.index = position;
            if (type == WORKOUT_ITEM) {
                WorkoutVH holder = (WorkoutVH) viewHolder;
                // The placeholder is set first, so a recycled card never keeps an old image when
                // the item has no image URL.
                GlideWarpper.getInstance().showPlaceHolderAvatar(mContext, holder.workoutImg);
                if(!TextUtils.isEmpty(workoutItem.getFullImage())){
                    GlideWarpper.getInstance().loadImage(mContext, workoutItem.getFullImage(), holder.workoutImg);
                }
                holder.tvWorkoutName.setText(workoutItem.getName());
                // The start time is parsed with an ISO-style pattern that includes milliseconds
                // and a zone offset, then formatted for display.
                long time = TimeUtils.getTimeInMilisecond(workoutItem.getStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                holder.tvWorkoutDate
                        .setText(TimeUtils.formatterForWorkout.print(time));
                holder.itemView.setTag(workoutItem);

                holder.itemView
                        .setOnClickListener(onClickListener);
                holder.itemView
                        .setOnLongClickListener(onItemLongClickListener);
            }else if(type == MEETUP){
                MeetupVH holder = (MeetupVH) viewHolder;
                holder.tvWorkoutName.setText(workoutItem.getName());
                long time = TimeUtils.getTimeInMilisecond(workoutItem.getStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                holder.tvWorkoutName.setText(workoutItem.getName());
                // The description reads as the host, then " - Starting at: ", then the time in the
                // meetup format.
                holder.tvWorkDesc.setText(workoutItem.host + " - Starting at: " + TimeUtils.formatterForMeetup
                        .print(time));
                holder.itemView.setTag(workoutItem);

                // Meetup rows share the same click and long-click listeners as workout cards, and
                // the tag tells them apart.
                holder.itemView.setOnClickListener(onClickListener);
                holder.itemView.setOnLongClickListener(onItemLongClickListener);

            }
            else {
                FeedLinearAdapter.LoadingViewHolder loadingViewHolder = (FeedLinearAdapter.LoadingViewHolder) viewHolder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

    }


    @Override
    public int getItemCount() {
        return workoutItems != null ? workoutItems.size() : 0;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called once a load-more completes, or no further load-more is triggered.
     */
    public void setLoaded() {
        this.isLoading = false;
    }

    /**
     * An inner class, so it can read the adapter's context and long-click listener.
     */
    public class WorkoutVH extends RecyclerView.ViewHolder {

        @BindView(R.id.workout_img)
        ImageView workoutImg;

        @BindView(R.id.tvWorkoutName)
        TextView tvWorkoutName;

        @BindView(R.id.tvWorkoutDate)
        TextView tvWorkoutDate;

        public WorkoutVH(View v) {
            super(v);
            ButterKnife.bind(this,v);
            // Sets the long-click listener as it is when the holder is created; binding sets it
            // again later.
            v.setOnLongClickListener(onItemLongClickListener);
            // Makes the image square at half the screen width minus 2dp. For example, with a width
            // of 1080 and 2dp converting to 6px, the side is 540 - 6 = 534.
            int sizeImage = Constants.SCREEN_WIDTH / 2
                    - Utils.convertDpToPx(mContext, 2);
            android.view.ViewGroup.LayoutParams imgParams = workoutImg.getLayoutParams();
            // imgParams and this call refer to the same params object, so height and width both
            // apply to workoutImg.
            workoutImg.getLayoutParams().height = sizeImage;
            imgParams.width = sizeImage;
        }
    }

    public class MeetupVH extends RecyclerView.ViewHolder {

        @BindView(R.id.tvWorkoutName)
        TextView tvWorkoutName;

        @BindView(R.id.tvWorkDesc)
        TextView tvWorkDesc;

        public MeetupVH(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

}
