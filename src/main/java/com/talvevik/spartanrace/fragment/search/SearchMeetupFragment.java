/*
 * Shows meetup search results for a keyword. On each onStart while isLoaded is false, it calls
 * toggleError with an empty message, shows loading and queues a "meetup" search for page 1 with a
 * size of 100. When the search succeeds, the returned workout items fill a new MeetupAdapter on
 * the UI thread, and tapping a row opens that workout's detail in Act_Home. When the search fails,
 * loading is hidden and the error message is passed to toggleError.
 */
package com.talvevik.spartanrace.fragment.search;

import android.view.View;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.adapter.MeetupAdapter;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.request.SearchRequest;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;

public class SearchMeetupFragment extends SearchBaseFragment {
    private final String searchType="meetup";
    private int page=1;
    private int SIZE=100;
    /**
     * The keyword goes straight into mKeyword, which search() sends with the request.
     */
    public static SearchMeetupFragment newInstance(String keyword) {

        SearchMeetupFragment fragment = new SearchMeetupFragment();
        fragment.mKeyword=keyword;

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_meetup;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isLoaded is checked on every start, so a search starts each time it is false.
        if(!isLoaded){
            toggleError(mLayout,true,"");
            toggleLoading(mLayout,true);
            search(searchType,page,SIZE);
        }
    }

    @Override
    public void onRequestComplete(Request request) {
        super.onRequestComplete(request);
        if(request instanceof  SearchRequest){
           final SearchRequest searchRequest=(SearchRequest)request;
            // Only the workout list is read from the reply. If it is null, no view changes and the
            // loading view stays as it was.
            final ArrayList<WorkoutItem> workoutItems=searchRequest.getWorkoutItems();
            if(workoutItems!=null){
                // All view and adapter work is posted through UIThreadDispatch.
                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {
                        toggleLoading(mLayout,false);
                        // This local hides the inherited mAdapter field, so the field is left
                        // unchanged.
                        final MeetupAdapter mAdapter = new MeetupAdapter(getContext());
                        recyclerview.setAdapter(mAdapter);
                        mAdapter.setWorkoutItems(workoutItems);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.onClickListener=new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only a view whose tag is a WorkoutItem opens details; any other
                                // tap is ignored.
                                if(v!=null&& v.getTag() instanceof WorkoutItem) {
                                    WorkoutItem workoutItem=(WorkoutItem)v.getTag();
                                    // The cast expects Act_Home as the host; any other activity
                                    // throws ClassCastException here.
                                    Act_Home act_home= (Act_Home) getActivity();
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
                    toggleError(null,true,messageError);
                }
            });
           }
    }
}
