/*
 * Shows user search results for a keyword. On each onStart while isLoaded is false, it calls
 * toggleError with an empty message, shows loading and queues a "user" search for page 1 with a
 * size of 100. When the search succeeds, the profile list fills a new SearchPeopleAdapter, which
 * is stored in the inherited mAdapter field and set on the list through setupAdapter. Tapping a
 * row opens that user's profile by uid in Act_Home. When the search fails, loading is hidden and
 * the message is passed to toggleError.
 */
package com.talvevik.spartanrace.fragment.search;

import android.view.View;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.adapter.SearchPeopleAdapter;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.request.SearchRequest;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;

public class SearchPeopleFragment extends SearchBaseFragment {
    private final String searchType = "user";
    private int page=1;
    /**
     * Sent as the size argument of SearchRequest, together with page 1.
     */
    private int SIZE=100;

    public static SearchPeopleFragment newInstance(String keyword) {

        SearchPeopleFragment fragment = new SearchPeopleFragment();
        fragment.mKeyword = keyword;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_people;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start that sees isLoaded false queues a new search.
        if(!isLoaded){
            toggleError(mLayout,true,"");
            toggleLoading(mLayout,true);
            search(searchType,page,SIZE);
        }
    }

    @Override
    public void onRequestComplete(Request request) {
        super.onRequestComplete(request);
        if (request instanceof SearchRequest) {
            final SearchRequest searchRequest = (SearchRequest) request;
            // This screen reads only the profile list. If it is null, nothing changes on screen.
            final ArrayList<ProfileInfoItem> profileInfoItems = searchRequest.getProfileInfoItems();
            if (profileInfoItems != null) {
                // View and adapter work is posted through UIThreadDispatch.
                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {
                        toggleLoading(mLayout,false);
                        // Assigned to the field before setupAdapter, so the casts below and
                        // notifyDataSetChanged act on the adapter the list is showing.
                        mAdapter = new SearchPeopleAdapter(getContext());
                        setupAdapter(mAdapter);
                        ((SearchPeopleAdapter) mAdapter).setProfileInfoItems(profileInfoItems);
                        ((SearchPeopleAdapter) mAdapter).onClickListener=new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap counts only if the view's tag is a ProfileInfoItem; other
                                // tags are ignored.
                                if(v!=null&&v.getTag()instanceof ProfileInfoItem){
                                    ProfileInfoItem profileInfoItem=(ProfileInfoItem)v.getTag();
                                    if(profileInfoItem!=null){
                                        // The cast expects Act_Home as the host; any other
                                        // activity throws ClassCastException.
                                        Act_Home act_home= (Act_Home) getActivity();
                                        act_home.showProfileInfo(profileInfoItem.getUid());
                                    }
                                }
                            }
                        };
                        // Called after the items and the click listener are set, so the rows are
                        // rebuilt with both in place.
                        mAdapter.notifyDataSetChanged();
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
                    // The error text comes from the failed request and goes to toggleError with
                    // null instead of mLayout.
                    toggleError(null,true,messageError);
                }
            });
        }
    }
}
