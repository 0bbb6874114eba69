/*
 * Shows a two-column grid of videos fetched from the HTTP service, opens a tapped video in the
 * ExoPlayer activity, and refetches the list on swipe-to-refresh. onCreateView binds the views,
 * initUI installs the layout manager, adapter, click and refresh listeners, and getVideoList then
 * starts the first load. Every successful response replaces the adapter's contents wholesale,
 * while a failed or empty response shows the error state and leaves the current items in place.
 * The fragment also reports listener-based request errors and sends the Up button back to the home
 * feed.
 */
package com.talvevik.spartanrace.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_VideoPlayer_Exo;
import com.talvevik.spartanrace.adapter.VideoAdapter;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.model.JWVideoModel;
import com.talvevik.spartanrace.model.VideoRespond;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideosFragment extends BaseFragment implements SpartanBussinessListener {
    private final String TAG = VideosFragment.class.getSimpleName();
    GridLayoutManager gridLayoutManager;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;
    private VideoAdapter videoAdapter;
    private int offSet = 0;
    private boolean canLoadMore;

    public VideosFragment() {

    }

    /**
     * No arguments bundle is set, because the fragment needs no input to load its list.
     */
    public static VideosFragment newInstance() {
        VideosFragment frm = new VideosFragment();
        return frm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_videos, container, false);
        // Binding has to come before initUI, which dereferences recyclerView and
        // swipeRefreshLayout straight away.
        ButterKnife.bind(this, mLayout);
        initUI();
        // Passing true shows the layout-wide loading indicator for the first load; a refresh
        // passes false because the swipe spinner is already visible.
        getVideoList(true);
        return mLayout;
    }

    private void initUI() {
        // Without this call the fragment would not receive onOptionsItemSelected, so the Up
        // handling below would never run.
        setHasOptionsMenu(true);
        initToolbar(getString(R.string.videos));

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        videoAdapter = new VideoAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(videoAdapter);

        videoAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored unless the view carries a JWVideoModel tag, and a video whose
                // videoURL() is null opens nothing.
                if (view != null && view.getTag() instanceof JWVideoModel) {
                    JWVideoModel video = (JWVideoModel) view.getTag();
                    String videoUrl = video.videoURL();
                    if (videoUrl != null) {
                        Intent intent = new Intent(getActivity(), Act_VideoPlayer_Exo.class);
                        // The player receives the stream URL and the video title under these two
                        // extra keys.
                        intent.putExtra("url", videoUrl);
                        intent.putExtra("caption", video.title);
                        startActivity(intent);
                    }

                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVideoList(false);
            }
        });

    }

    /**
     * isLoading only decides whether the loading indicator appears at the start; both callbacks
     * always hide it and stop the refresh spinner.
     */
    private void getVideoList(final boolean isLoading) {
        toggleLoading(mLayout, isLoading);
        SpartanApp.getHttpService().getVideoList().enqueue(new Callback<VideoRespond>() {
            @Override
            public void onResponse(Call<VideoRespond> call, Response<VideoRespond> response) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                toggleLoading(mLayout, false);
                // For example, a body holding three videos clears the adapter and then adds those
                // three, while a null body or a null listVideo shows the error and keeps the old
                // items.
                if (response != null && response.body() != null && response.body().listVideo != null) {
                    videoAdapter.resetData();

                    for (JWVideoModel videoModel : response.body().listVideo) {
                        videoAdapter.add(videoModel);
                    }
                } else {
                    toggleError(mLayout, false, "Error.");
                }
                // Reached on both the success and the error path, so the adapter gets setLoaded
                // after every response.
                videoAdapter.setLoaded();
            }

            @Override
            public void onFailure(Call<VideoRespond> call, Throwable t) {
                toggleLoading(mLayout, false);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                toggleError(mLayout, false, "Error.");
                videoAdapter.setLoaded();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRequestComplete(Request request) {
    }

    @Override
    public void onRequestError(Request request, final int errorCode, final String messageError) {
        Log.e(TAG, "errorCode: " + errorCode + "_mess: " + messageError);
        // getActivity() is dereferenced here, so this path expects the fragment to be attached
        // when the error arrives.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {
                        toggleError(mLayout, false, messageError);
                        toggleLoading(mLayout, false);
                    }
                });
                Utils.showWarningMess(getActivity(), "Error " + errorCode, messageError);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns to the feed when the host is Act_Home; any other host handles it as a
                // Back press.
                if (getActivity() instanceof Act_Home) {
                    ((Act_Home) getActivity()).showFeeds();
                } else {
                    getActivity().onBackPressed();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
