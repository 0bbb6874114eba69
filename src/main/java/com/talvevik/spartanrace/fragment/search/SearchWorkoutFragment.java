/*
 * Shows workout search results as a two-column grid. onCreateView reuses the base setup and then
 * swaps the linear layout for a GridLayoutManager with 2 spans and adds grid spacing. On each
 * onStart while isLoaded is false, it calls toggleError with an empty message, shows loading and
 * queues a "workout" search for page 1 with a size of 100. When the search succeeds, the workout
 * list fills a WorkoutGridAdapter on the UI thread, and tapping a cell opens that workout's detail
 * in Act_Home. When the search fails, loading is hidden and the message is passed to toggleError.
 */
package com.talvevik.spartanrace.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.adapter.WorkoutGridAdapter;
import com.talvevik.spartanrace.helper.GridSpacingItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.request.SearchRequest;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;

public class SearchWorkoutFragment extends SearchBaseFragment {


    private final String searchType = "workout";
    private int page=1;
    private int SIZE=100;

    public static SearchWorkoutFragment newInstance(String keyword) {

        SearchWorkoutFragment fragment = new SearchWorkoutFragment();
        fragment.mKeyword=keyword;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_workout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A search is queued on every start while isLoaded is false.
        if(!isLoaded){
            toggleError(mLayout,true,"");
            toggleLoading(mLayout,true);
            search(searchType,page,SIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base inflates, binds and sets a linear manager with a divider. Its return value is
        // not needed, because mLayout already holds the same view.
        super.onCreateView(inflater, container, savedInstanceState);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // This replaces the base's linear manager. With 2 spans, items 0 and 1 share the first
        // row, items 2 and 3 the second, and so on.
        recyclerview.setLayoutManager(gridLayoutManager);
        // Added after the base's divider, so the list draws both decorations.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 1, true));
        return mLayout;
    }

    @Override
    public void onRequestComplete(Request request) {
        super.onRequestComplete(request);
        if (request instanceof SearchRequest) {
            final SearchRequest searchRequest = (SearchRequest) request;
            final ArrayList<WorkoutItem> workoutItems =
                    searchRequest.getWorkoutItems();
            if (workoutItems != null) {
                // Adapter and view updates are posted through UIThreadDispatch.
                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {
                        toggleLoading(mLayout, false);
                        // This local hides the inherited mAdapter field. The adapter is also given
                        // recyclerview itself.
                        final WorkoutGridAdapter mAdapter = new WorkoutGridAdapter(getContext(), recyclerview);
                        recyclerview.setAdapter(mAdapter);
                        mAdapter.setWorkoutItems(workoutItems);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only a view tagged with a WorkoutItem opens details; other taps
                                // are ignored.
                                if (v != null && v.getTag() instanceof WorkoutItem) {
                                    WorkoutItem workoutItem = (WorkoutItem) v.getTag();
                                    // The cast expects Act_Home as the host; any other activity
                                    // throws ClassCastException.
                                    Act_Home act_home = (Act_Home) getActivity();
                                    act_home.showWorkoutDetail(workoutItem);
                                }
                            }
                        };
                    }
                });
            }
        }
    }

    @Override
    public void onRequestError(Request request, int errorCode, final String messageError) {
        super.onRequestError(request, errorCode, messageError);
        if(request instanceof SearchRequest){
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    toggleLoading(mLayout,false);
                    // The failed request's message goes to toggleError with null instead of
                    // mLayout.
                    toggleError(null,true,messageError);
                }
            });
        }
    }
}
