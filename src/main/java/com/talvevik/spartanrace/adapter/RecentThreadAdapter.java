/*
 * Lists recent chat threads, each row showing a name, an avatar, content text, read state and a
 * relative time. A thread whose group id contains the chat host is shown with its personal user's
 * name and avatar; any other thread uses its group's own name and avatar. The list comes in
 * through setTribeGroupItems, which redraws the whole list. Taps on a row or on its delete area go
 * to the public recentListener with the bound position and item. Swiping is switched off on every
 * bind.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;
import com.talvevik.spartanraces.smackcorechat.Config;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class RecentThreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<TribeGroupItem> tribeGroupItems;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * May stay null, in which case taps are ignored; callers assign it directly.
     */
    public RecentListener recentListener;

    public RecentThreadAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    /**
     * Returns the same list object the adapter reads, so edits made to it show only after the
     * adapter is notified.
     */
    public ArrayList<TribeGroupItem> getTribeGroupItems() {
        return tribeGroupItems;
    }

    public void setTribeGroupItems(ArrayList<TribeGroupItem> tribeGroupItems) {
        this.tribeGroupItems = tribeGroupItems;
        notifyDataSetChanged();
    }

    @Override
    public RecentThreadVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_thread, parent, false);
        return new RecentThreadVH(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final RecentThreadVH holder = (RecentThreadVH) viewHolder;
        final TribeGroupItem tribeGroupItem = tribeGroupItems.get(position);

        // This is a plain substring match on "@" followed by the host, so any group id carrying
        // that domain takes the personal branch.
        if (tribeGroupItem.getJidGroup().contains("@" + Config.HOST)) {
            // An empty or null display name shows "..." in its place.
            holder.tribeName.setText(TextUtils.isEmpty(tribeGroupItem.personalUserDisplay) ? "..." : tribeGroupItem.personalUserDisplay);
            // The same placeholder stands in while loading and after a failed load; dontAnimate
            // skips Glide's fade-in.
            Glide.with(mContext).load(tribeGroupItem.personalUserAvatar).dontAnimate().placeholder(R.drawable.spartan_feed_placeholder).error(R.drawable.spartan_feed_placeholder).into(holder.imgAvatar);

        } else {
            holder.tribeName.setText(tribeGroupItem.getName());
            Glide.with(mContext).load(tribeGroupItem.avatar).dontAnimate().placeholder(R.drawable.spartan_feed_placeholder).error(R.drawable.spartan_feed_placeholder).into(holder.imgAvatar);

        }
        holder.tribeContent.setText(tribeGroupItem.desc);

        // Set on every bind, so a recycled holder never keeps swiping enabled.
        holder.swipeLayout.setSwipeEnabled(false);

        //if false (unread) show bold style for name
        if (!tribeGroupItem.isRead) {
            // Both branches set the style, so a recycled row does not keep the bold of an unread
            // thread it showed before.
            holder.tribeName.setTypeface(null,
                    Typeface.BOLD);
        } else {
            holder.tribeName.setTypeface(null,
                    Typeface.NORMAL);
        }

        // Only a non-zero timestamp, read as epoch milliseconds, is turned into a relative phrase
        // by PrettyTime.
        if (tribeGroupItem.timeStamp != 0) {
            holder.tvTime.setText(new PrettyTime().format(new Date(tribeGroupItem.timeStamp)));
        }


        // The listener captures the position and item from this bind, so the callback reports what
        // the row showed when it was last bound.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != recentListener) {
                    recentListener.onClick(position, tribeGroupItem);
                }
            }
        });

        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != recentListener) {
                    recentListener.onDelete(position, tribeGroupItem);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return tribeGroupItems != null ? tribeGroupItems.size() : 0;
    }

    public class RecentThreadVH extends RecyclerView.ViewHolder {
        @BindView(R.id.img_avatar)
        CircleImageView imgAvatar;
        @BindView(R.id.tv_name)
        TextView tribeName;
        @BindView(R.id.tv_content)
        TextView tribeContent;
        @BindView(R.id.ll_delete)
        LinearLayout llDelete;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.swipe_layout)
        SwipeLayout swipeLayout;

        public RecentThreadVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for a row tap and a delete tap, each given the row's bound position and its thread
     * item.
     */
    public interface RecentListener {
        void onClick(int position, TribeGroupItem tribeGroupItem);

        void onDelete(int position, TribeGroupItem tribeGroupItem);
    }

}
