/*
 * Lets the user search for people. With an empty box it shows recommended profiles, requested once
 * in onStart, and each text change queues a SearchRequest whose results replace the list. Requests
 * go through RequestBackgroundWorker and report back to onRequestComplete or onRequestError on
 * this listener, which wrap all view work in UIThreadDispatch. Search results get a trailing
 * footer item holding the keyword: tapping it, or pressing the keyboard search action, asks
 * Act_Home for the full search, while tapping a result opens that profile. The recommendation list
 * is cached in profileInfoItems and shown again whenever the box is emptied.
 */
package com.talvevik.spartanrace.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_Profile;
import com.talvevik.spartanrace.adapter.SearchPeopleAdapter;
import com.talvevik.spartanrace.helper.DividerItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.RecommendationRequest;
import com.talvevik.spartanrace.request.SearchRequest;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements SpartanBussinessListener {

    /**
     * Bound in onCreateView and null until then.
     */
    @BindView(R.id.searchview)
    SearchView searchView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Holds search results. Recommendations get a fresh adapter in showRecommendation, so
     * setAdapter swaps the recycler view between the two.
     */
    SearchPeopleAdapter searchPeopleAdapter;
    /**
     * The SearchView's inner text field, set in setupSearchView. It supplies every keyword and the
     * text that stale search replies are checked against.
     */
    AutoCompleteTextView autoCompleteTextView;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mLayout = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, mLayout);
        return mLayout;
    }

    /**
     * Makes the recommendation request run only on the first onStart of this instance.
     */
    boolean isLoaded = false;

    @Override
    public void onStart() {
        super.onStart();
        if (!isLoaded) {
            isLoaded = true;
            toggleLoading(mLayout, true);
            RecommendationRequest recommendationRequest = new RecommendationRequest();
            recommendationRequest.setBussinessListener(this);
            RequestBackgroundWorker.queueRequest(recommendationRequest);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any text can change, since textWatcher reads autoCompleteTextView.
        setupSearchView();


        initAutoCompleteList();

        // init adapter

        searchPeopleAdapter = new SearchPeopleAdapter(getContext());

        recyclerview.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);

        // The search adapter is attached first. showRecommendation may replace it, and each search
        // reply attaches it again.
        recyclerview.setAdapter(searchPeopleAdapter);

        searchPeopleAdapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Only views tagged with a ProfileInfoItem react, and any other tag is ignored.
                if (view != null && view.getTag() instanceof ProfileInfoItem) {
                    ProfileInfoItem item = (ProfileInfoItem) view.getTag();
                    if (item != null) {
                        onClickItem(item);
                    }
                }
            }
        };


    }

    /**
     * Returns early on a null item or an empty uid. The footer uid opens the full search with the
     * box's current text; any other uid opens that profile in Act_Home, and the host activity must
     * be an Act_Home for these casts to work.
     */
    private void onClickItem(ProfileInfoItem item) {

        if (item == null) {
            return;
        }

        String uid = item.getUid();

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        if (SearchPeopleAdapter.FOOTER_UID.equals(uid)) {
            String keyword = autoCompleteTextView.getText().toString();
            ((Act_Home) getActivity()).showSearchALl(keyword);
        } else {
            ((Act_Home) getActivity()).showProfileInfo(item.getUid());
        }
    }

    private void setupSearchView() {

        // search_src_text is the id of the SearchView's internal text field, which exposes it as
        // an AutoCompleteTextView.
        autoCompleteTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        autoCompleteTextView.setTextColor(Color.WHITE);
        autoCompleteTextView.setHintTextColor(Color.WHITE);
        autoCompleteTextView.setTextSize(14);

        // A chosen suggestion replaces the text with the cursor at its end. setText also fires
        // textWatcher, so a search for it starts.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedKeyWord = adapterView.getItemAtPosition(position).toString();
                autoCompleteTextView.setText(selectedKeyWord);
                autoCompleteTextView.setSelection(selectedKeyWord.length(), selectedKeyWord.length());
            }
        });

        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean result = false;
                // Only the search action is consumed. Returning false for the others leaves them
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = autoCompleteTextView.getText().toString();
                    ((Act_Home) getActivity()).showSearchALl(keyword);
                    result = true;
                }

                return result;
            }
        });


        autoCompleteTextView.addTextChangedListener(textWatcher);

    }

    /**
     * Fires one request per text change, with no delay. For example, typing "ab" queues searches
     * for "a" and then "ab". Clearing the box shows the cached recommendations instead.
     */
    final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String keyword = autoCompleteTextView.getText().toString();

            if (!TextUtils.isEmpty(keyword)) {
                searchPeople(keyword);
            } else {
                showRecommendation();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    void initAutoCompleteList() {
    }

    private void searchPeople(String keyword) {

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        toggleLoading(mLayout, true);
        // keyword is assigned on the request as well, because the stale-reply check and the footer
        // item both read that field.
        SearchRequest searchRequest = new SearchRequest("user", 1, 5, keyword);
        searchRequest.keyword = keyword;
        searchRequest.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(searchRequest);

    }

    @Override
    public void onRequestComplete(Request request) {

        // Runs off the UI thread, so the list is prepared here and only handed to the dispatched
        // runnable.
        if (request instanceof SearchRequest) {
            final SearchRequest searchRequest = (SearchRequest) request;

            final ArrayList<ProfileInfoItem> profileInfoItems = searchRequest.getProfileInfoItems();

            if (profileInfoItems != null) {

                // The footer is added only when there are results, so three hits become four items
                // with the footer last and the keyword as its display name. An empty result shows
                // no footer.
                if (!profileInfoItems.isEmpty()) {
                    ProfileInfoItem temp = new ProfileInfoItem();
                    temp.setUid(SearchPeopleAdapter.FOOTER_UID);
                    temp.setDisplayName(searchRequest.keyword);
                    profileInfoItems.add(temp);
                }

                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {

                        // A reply for other text than the box now holds (cleared, or typed on) is
                        // dropped; the reply for the current text shows.
                        if (!searchRequest.keyword.equals(autoCompleteTextView.getText().toString())) {
                            return;
                        }
                        toggleLoading(mLayout, false);
                        // The search adapter is reattached because showRecommendation may have
                        // replaced it.
                        recyclerview.setAdapter(searchPeopleAdapter);
                        searchPeopleAdapter.setProfileInfoItems(profileInfoItems);
                        searchPeopleAdapter.notifyDataSetChanged();


                    }
                });
            }

        } else if (request instanceof RecommendationRequest) {
            RecommendationRequest recommendationRequest = (RecommendationRequest) request;
            // Kept in the field so that emptying the box later shows this list again without a new
            // request.
            profileInfoItems = recommendationRequest.getProfileInfoItems();


            // When non-empty, a header item goes at index 0, so recommendations are framed by a
            // header, while search results end with a footer.
            if (!profileInfoItems.isEmpty()) {
                ProfileInfoItem temp = new ProfileInfoItem();
                temp.setUid(ProfileInfoItem.HEADER_RECOMMENDATION);
                profileInfoItems.add(0, temp);
            }

            showRecommendation();

        }
    }

    /**
     * Null until the recommendation reply arrives, and showRecommendation does nothing while it is
     * null.
     */
    ArrayList<ProfileInfoItem> profileInfoItems = null;

    private void showRecommendation() {

        if (profileInfoItems == null) {
            return;
        }

        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                toggleLoading(mLayout, false);
                // A new adapter each time, whose taps start Act_Profile with the item as an extra,
                // unlike search results, which go through Act_Home.
                SearchPeopleAdapter mAdapter = new SearchPeopleAdapter(getContext());
                recyclerview.setAdapter(mAdapter);
                mAdapter.setProfileInfoItems(profileInfoItems);
                mAdapter.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (view != null && view.getTag() instanceof ProfileInfoItem) {
                            ProfileInfoItem item = (ProfileInfoItem) view.getTag();
                            if (item != null) {
                                Intent intent = new Intent(getContext(), Act_Profile.class);
                                intent.putExtra("@PROFILE@", item);
                                startActivity(intent);
                            }
                        }
                    }
                };
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onRequestError(Request request, int errorCode, final String messageError) {

        // Only SearchRequest errors are shown: the loading overlay is cleared and the server's
        // message is passed to toggleError.
        if (request instanceof SearchRequest) {
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {

                    toggleLoading(mLayout, false);
                    toggleError(null, true, messageError);

                }
            });
        }
    }
}
