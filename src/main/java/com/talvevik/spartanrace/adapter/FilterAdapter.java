/*
 * Lists filter choices as a thumbnail with a name each, and the list grows one item at a time
 * through add. Tapping a thumbnail reports that filter's mode to the FilterListener, if one is
 * set.
 */
package com.talvevik.spartanrace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.filter.FilterListener;
import com.talvevik.spartanrace.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterVH> {
    private List<FilterModel> data = new ArrayList<>();
    private Context mContext;
    private FilterListener filterListener;

    public FilterAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends and notifies only the new last position; this adapter offers no way to remove or
     * replace items.
     */
    public void add(FilterModel filterModel) {
        data.add(filterModel);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public FilterVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter,
                parent, false);
        return new FilterVH(layoutView);
    }

    @Override
    public void onBindViewHolder(FilterVH holder, int position) {
        final FilterModel filterModel = data.get(position);
        holder.filterName.setText(filterModel.getFilterName());
        // Thumbnails skip both Glide's disk and memory caches, so every bind reads the URI again
        // instead of showing a cached image.
        Glide.with(mContext)
                .load(filterModel.getThumbnailUri())
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.filterImage);
        // Only the image takes taps, not the name; the listener is read at tap time, so a listener
        // set after binding still receives them.
        holder.filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterListener != null)
                    filterListener.onFilterChoose(filterModel.getFilterMode());
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    public static class FilterVH extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_image)
        ImageView filterImage;

        @BindView(R.id.filter_name)
        TextView filterName;

        public FilterVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }
}
