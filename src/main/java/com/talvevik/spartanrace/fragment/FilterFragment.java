/*
 * Shows a horizontal list of filter previews for one picture file. onCreateView sets up the list
 * with a FilterAdapter wired to the host activity. It then starts an AsyncTask that decodes a
 * scaled-down copy of the file, renders it through every FilterMode, writes each result as a JPEG
 * in the app cache and publishes a FilterModel for it. Each model is added to the adapter on the
 * UI thread as soon as it is ready. The host activity must implement FilterListener, or the cast
 * throws ClassCastException.
 */
package com.talvevik.spartanrace.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.FilterAdapter;
import com.talvevik.spartanrace.filter.FilterHelper;
import com.talvevik.spartanrace.filter.FilterListener;
import com.talvevik.spartanrace.model.FilterModel;
import com.talvevik.spartanrace.utils.Enums;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A row of filter thumbnails made from the picture at the given path; the host activity (a
 * FilterListener) is told which filter is tapped.
 */
public class FilterFragment extends Fragment {
    private static final String FILE_PATH = "file_path";
    /**
     * Target short side of the decoded source in pixels; used for the inSampleSize step.
     */
    private static final int THUMB_SIZE = 160;

    public static FilterFragment newInstance(String filePath) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final FilterAdapter adapter = new FilterAdapter(getActivity());
        adapter.setFilterListener((FilterListener) getActivity());
        recyclerView.setAdapter(adapter);

        final String filePath = getArguments().getString(FILE_PATH);
        // Gives the cache directory where the thumbnail files go.
        final Context context = getActivity().getApplicationContext();
        new AsyncTask<Void, FilterModel, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                // The sample size comes from the short side: a 4000x3000 photo gives 3000 / 160 =
                // 18, which the decoder rounds down to the power of two 16, about 250x188. A short
                // side under 320 gives 1 (full size), and max keeps the value at least 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
                options.inJustDecodeBounds = false;
                Bitmap source = BitmapFactory.decodeFile(filePath, options);
                // If the file is missing or unreadable, nothing is published and the list stays
                // empty.
                if (source == null) {
                    return null;
                }
                for (Enums.FilterMode mode : Enums.FilterMode.values()) {
                    // Named by ordinal, so each run overwrites the same files instead of adding
                    // new ones to the cache.
                    File thumb = new File(context.getCacheDir(), "filter_" + mode.ordinal() + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(thumb);
                        FilterHelper.filterBitmap(context, source, mode).compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                        // Published only after the JPEG is written and closed; if one mode throws
                        // it is logged and skipped, and the remaining modes still appear.
                        publishProgress(new FilterModel(FilterHelper.getFilterName(mode), thumb.getAbsolutePath(), mode));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(FilterModel... models) {
                // Runs on the UI thread with one model per publishProgress call, so thumbnails
                // appear one at a time in enum order.
                adapter.add(models[0]);
            }
        }.execute();
        return view;
    }
}
