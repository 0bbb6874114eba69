/*
 * Shows a list of WorkoutItem meetups with each row's name and formatted start time. The list is
 * set from outside through setWorkoutItems. Each row stores its WorkoutItem as the item view tag.
 * A tap goes to the public onClickListener when one is set, or else to the holder's own handler,
 * which opens the meetup detail screen.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_MeetupDetail;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;

public class MeetupAdapter extends RecyclerView.Adapter<MeetupAdapter.MeetupVH> {
    /**
     * Stays null until setWorkoutItems is called, and getItemCount treats null as an empty list.
     */
    ArrayList<WorkoutItem> workoutItems;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public View.OnClickListener onClickListener;

    public MeetupAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public ArrayList<WorkoutItem> getWorkoutItems() {
        return workoutItems;
    }

    /**
     * Does not notify the RecyclerView, so callers must trigger a refresh after replacing the
     * list.
     */
    public void setWorkoutItems(ArrayList<WorkoutItem> workoutItems) {
        this.workoutItems = workoutItems;
    }

    @Override
    public MeetupAdapter.MeetupVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.meetup_item, parent, false);
        return new MeetupVH(layoutView);
    }

    @Override
    public void onBindViewHolder(MeetupAdapter.MeetupVH holder, final int position) {
        WorkoutItem workoutItem = workoutItems.get(position);
        holder.tvMeedupName.setText(workoutItem.getName());
        // The start time string is parsed with this pattern into milliseconds before it is printed
        // with the workout formatter.
        long time = TimeUtils.getTimeInMilisecond(workoutItem.getStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        holder.tvDate.setText(TimeUtils.formatterForWorkout.print(time));

        // Without an external listener, the holder's onClick opens the detail screen and reads the
        // item from the tag set below.
        holder.itemView.setOnClickListener(onClickListener != null ? onClickListener : holder);
        holder.itemView.setTag(workoutItem);
    }

    @Override
    public int getItemCount() {
        return (workoutItems != null) ? workoutItems.size() : 0;
    }

    /**
     * Its default click opens the meetup detail screen with the tapped meetup as "data".
     */
    public static class MeetupVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.meetup_name)
        TextView tvMeedupName;
        @BindView(R.id.meetup_host_date)
        TextView tvDate;

        public MeetupVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Bind replaces this listener on every bind, so this default matters only until the
            // first bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent goToMeetupDetail = new Intent(v.getContext(), Act_MeetupDetail.class);
            // The tag holds the WorkoutItem set in onBindViewHolder, and it is passed under the
            // extra key "data".
            goToMeetupDetail.putExtra("data", (WorkoutItem) v.getTag());
            v.getContext().startActivity(goToMeetupDetail);
        }

    }
}
