/*
 * Lists the user's own workout events with an image, title and start date. Edit mode shows per-row
 * delete and hide buttons. Items are added one at a time, removed by position, or cleared, and
 * each change sends the matching RecyclerView notification. Taps on the image, delete and hide
 * controls go to a MyEventListener with the row's current adapter position.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;
import java.util.List;

public class MyEventAdapter extends RecyclerView.Adapter<MyEventAdapter.FilterVH> {
    private List<WorkoutItem> data = new ArrayList<>();
    private Context mContext;
    private MyEventListener listener;

    public MyEventAdapter(Context context) {
        this.mContext = context;
    }

    public void add(WorkoutItem item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * If the position is out of range, remove throws, the exception is swallowed, and the list and
     * views stay unchanged.
     */
    public void delete(int position) {
        try {
            data.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
        }
    }


    @Override
    public FilterVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_my_event, parent, false);
        return new FilterVH(layoutView);
    }

    @Override
    public void onBindViewHolder(final FilterVH holder, final int position) {
        final WorkoutItem item = data.get(position);
        Glide.with(mContext)
                .load(item.getFullImage())
                .error(R.drawable.image_placeholder)
                .placeholder(R.drawable.image_placeholder)
                .dontAnimate()
                .into(holder.imgEvent);
        holder.tvTitle.setText(item.getName());

        // The start time is parsed with the full timestamp pattern, then printed as month, day and
        // year.
        long time = TimeUtils.getTimeInMilisecond(item.startDateTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        holder.tvTime.setText(TimeUtils.MonthDayYYYY.print(time));

        // Both branches are needed because recycled holders keep the visibility set by their
        // previous item.
        if (item.isEdit) {
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvHide.setVisibility(View.VISIBLE);
        } else {
            holder.tvDelete.setVisibility(View.GONE);
            holder.tvHide.setVisibility(View.GONE);
        }


        // Positions are read at click time, so rows not rebound after a delete report their new
        // positions.
        holder.imgEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is NO_POSITION (-1) when the row has been removed but the
                    // layout is not yet updated.
                    listener.onClickItem(item, holder.getAdapterPosition());
                }
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteItem(item, holder.getAdapterPosition());
                }
            }
        });

        holder.tvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHideItem(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class FilterVH extends RecyclerView.ViewHolder {
        @BindView(R.id.img_event)
        ImageView imgEvent;
        @BindView(R.id.tv_delete)
        TextView tvDelete;
        @BindView(R.id.tv_Hide)
        TextView tvHide;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.btn_play)
        ImageButton imgPlay;



        public FilterVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Writes the flag into every item and rebinds all rows, so new items added later keep whatever
     * isEdit they carry.
     */
    public void changeEditMode(boolean isEdit) {
        for (WorkoutItem item : data) {
            item.isEdit = isEdit;
        }
        notifyDataSetChanged();
    }

    public void setListener(MyEventListener listener) {
        this.listener = listener;
    }

    public interface MyEventListener {
        void onClickItem(WorkoutItem item, int position);

        void onDeleteItem(WorkoutItem item, int position);

        void onHideItem(WorkoutItem item, int position);
    }

    /**
     * Empties the list and redraws everything, leaving the listener in place.
     */
    public void resetData() {
        data.clear();
        notifyDataSetChanged();
    }
}
