/*
 * The cell height is fixed from the screen width divided by spanCount, and each cell's picture is
 * loaded with centerCrop. A tap hands the picture to the public onClickListener. bindImages
 * replaces the whole list.
 */
package com.talvevik.spartanrace.imageloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.imageloader.model.LocalMedia;
import com.talvevik.spartanrace.imageloader.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Square picture cells, spanCount to the screen width; a tap hands the picture to onClickListener.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageVH> {
    /**
     * This is a public field rather than a setter. When it is null, taps are ignored.
     */
    public onItemClick onClickListener;

    private Context context;
    private int cellSize;
    private List<LocalMedia> images = new ArrayList<>();

    public ImageListAdapter(Context context, int spanCount) {
        this.context = context;
        // Integer division: on a 1080 px wide screen with spanCount 4, cells are 270 px high. A
        // spanCount of 0 throws ArithmeticException.
        this.cellSize = ScreenUtils.getScreenWidth(context) / spanCount;
    }

    public void bindImages(List<LocalMedia> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ImageVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_image, parent, false);
        // Only the height is forced here; a cell is square when the grid's column width is also
        // screen width / spanCount.
        view.getLayoutParams().height = cellSize;
        return new ImageVH(view);
    }

    @Override
    public void onBindViewHolder(ImageVH holder, int position) {
        final LocalMedia image = images.get(position);
        // centerCrop fills the whole cell and crops whatever overflows, so pictures of any aspect
        // ratio fit.
        Glide.with(context).load(image.getPath()).centerCrop().into(holder.picture);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onClick(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageVH extends RecyclerView.ViewHolder {
        ImageView picture;

        ImageVH(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.local_image);
        }
    }

    public interface onItemClick {
        void onClick(LocalMedia image);
    }
}
