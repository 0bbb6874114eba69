/*
 * This is a full-width, focusable popup whose content is the window_folder layout, holding a
 * vertical list backed by an ImageFolderAdapter. bindFolder and setOnItemClickListener just pass
 * through to that adapter, so the folder data and tap handling live there.
 */
package com.talvevik.spartanrace.imageloader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.imageloader.adapter.ImageFolderAdapter;
import com.talvevik.spartanrace.imageloader.model.LocalMediaFolder;

import java.util.List;

/**
 * Drop-down list of picture folders.
 */
public class FolderWindow extends PopupWindow {
    private ImageFolderAdapter adapter;

    public FolderWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.window_folder, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background set above, this lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        adapter = new ImageFolderAdapter(context);
        RecyclerView list = (RecyclerView) getContentView().findViewById(R.id.folder_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty, so the list shows no rows until bindFolder is called.
        list.setAdapter(adapter);
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        adapter.bindFolder(folders);
    }

    public void setOnItemClickListener(ImageFolderAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
