/*
 * Binds a list of TribeGroupItem objects into tribe rows for a RecyclerView. onCreateViewHolder
 * inflates item_tribe and keeps its four views in a TribeVH, and onBindViewHolder fills those
 * views from the item at that position. setTribeGroupItems swaps the whole list without notifying
 * the adapter, so the caller must do that. A click on any row goes to the shared onClickListener,
 * which can read the tapped item from the row's tag.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;

import java.util.ArrayList;

/**
 * Tribe rows (avatar, name, description, joined mark) for the tribe search. Each row carries its
 * TribeGroupItem as tag and calls onClickListener.
 */
public class TribesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on every bind, so it must be set before rows are bound; rows bound while it is null get
     * no listener.
     */
    public View.OnClickListener onClickListener;
    private Context mContext;
    private ArrayList<TribeGroupItem> tribeGroupItems = new ArrayList<>();

    public TribesAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up after the
     * next notify; a null list counts as empty in getItemCount.
     */
    public void setTribeGroupItems(ArrayList<TribeGroupItem> tribeGroupItems) {
        this.tribeGroupItems = tribeGroupItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TribeVH(LayoutInflater.from(mContext).inflate(R.layout.item_tribe, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TribeGroupItem item = tribeGroupItems.get(position);
        TribeVH tribeVH = (TribeVH) holder;
        tribeVH.tvName.setText(item.getName());
        tribeVH.tvDesc.setText(item.desc);
        // Set both ways on every bind because a recycled holder may still show the mark from
        // another tribe.
        tribeVH.tvJoined.setVisibility(item.isJoined() ? View.VISIBLE : View.GONE);
        // The same placeholder shows while the avatar loads and if loading fails.
        Glide.with(mContext)
                .load(item.avatar)
                .dontAnimate()
                .placeholder(R.drawable.spartan_feed_placeholder)
                .error(R.drawable.spartan_feed_placeholder)
                .into(tribeVH.imgAvatar);
        // Re-tagged on each bind so a recycled row hands the listener its current item, not the
        // one it showed before.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return tribeGroupItems != null ? tribeGroupItems.size() : 0;
    }

    static class TribeVH extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView tvName;
        TextView tvDesc;
        TextView tvJoined;

        TribeVH(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvJoined = (TextView) itemView.findViewById(R.id.tv_joined);
        }
    }
}
