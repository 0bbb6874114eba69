/*
 * The adapter holds a list of folders. Each row shows a folder's name, its picture count and its
 * first picture as the cover. A tap passes the folder's name and picture list to the listener. The
 * folder list is replaced as a whole through bindFolder.
 */
package com.talvevik.spartanrace.imageloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.imageloader.model.LocalMedia;
import com.talvevik.spartanrace.imageloader.model.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of picture folders (cover, name, count); a tap hands the folder to the listener.
 */
public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.FolderVH> {
    private Context context;
    /**
     * The list starts empty, so the adapter shows no rows before bindFolder. bindFolder keeps the
     * caller's list itself.
     */
    private List<LocalMediaFolder> folders = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ImageFolderAdapter(Context context) {
        this.context = context;
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        this.folders = folders;
        // notifyDataSetChanged rebinds every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public FolderVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderVH holder, int position) {
        final LocalMediaFolder folder = folders.get(position);
        holder.name.setText(folder.getName());
        // The count shown is the number of pictures in that folder's list.
        holder.count.setText(String.valueOf(folder.getImages().size()));
        // The cover is loaded only when the folder has pictures. Its first picture is the newest
        // one when the list comes from LocalMediaLoader.
        if (!folder.getImages().isEmpty())
            Glide.with(context).load(folder.getImages().get(0).getPath()).centerCrop().into(holder.cover);
        // The listener is read at tap time, so setting it after binding still takes effect; with
        // none set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(folder.getName(), folder.getImages());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * The holder looks up its three views once per inflated row, and every later bind reuses them.
     */
    static class FolderVH extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;

        FolderVH(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.folder_cover);
            name = (TextView) itemView.findViewById(R.id.folder_title);
            count = (TextView) itemView.findViewById(R.id.folder_count);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalMedia> images);
    }
}
