/*
 * Loads recommended profiles once per activity instance and shows them in a divided list; tapping
 * one opens its profile. In onStart a RecommendationRequest is queued on the background worker
 * with this activity as listener. onRequestComplete builds an adapter from the result, and
 * onRequestError shows the server's message. Both callbacks change views only through
 * UIThreadDispatch and ignore other request types.
 */
package com.talvevik.spartanrace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.SearchPeopleAdapter;
import com.talvevik.spartanrace.helper.DividerItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.RecommendationRequest;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;

public class Act_Recommendation extends BaseActivity implements SpartanBussinessListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommendation);

        // The RecyclerView's own size does not depend on the adapter's content, so changes to the
        // data do not force it to re-measure itself.
        recyclerview.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(itemDecoration);

        initToolbar("Recommendation");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * onStart runs each time the screen becomes visible. This flag sends the request only once per
     * instance, so returning from a profile keeps the list already shown.
     */
    boolean isLoaded = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (!isLoaded) {
            isLoaded = true;
            // Clears any earlier error and shows loading before the request goes out.
            toggleError(null, false, "");
            toggleLoading(null, true);
            RecommendationRequest recommendationRequest = new RecommendationRequest();
            recommendationRequest.setBussinessListener(this);
            RequestBackgroundWorker.queueRequest(recommendationRequest);
        }
    }

    @Override
    public void onRequestComplete(Request request) {
        if (request instanceof RecommendationRequest) {
            RecommendationRequest recommendationRequest = (RecommendationRequest) request;
            final ArrayList<ProfileInfoItem> profileInfoItems = recommendationRequest.getProfileInfoItems();
            if (profileInfoItems != null) {
                // View changes go through UIThreadDispatch because RecyclerView and its adapter
                // must be touched on the main thread.
                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {
                        toggleLoading(null, false);
                        // A new adapter is built for each response. The click listener is set
                        // after the items, then notifyDataSetChanged rebinds the rows so they use
                        // it.
                        SearchPeopleAdapter mAdapter = new SearchPeopleAdapter(Act_Recommendation.this);
                        recyclerview.setAdapter(mAdapter);
                        mAdapter.setProfileInfoItems(profileInfoItems);
                        mAdapter.onClickListener = new View.OnClickListener() {

                            /**
                             * Called when a view has been clicked.
                             *
                             * @param view The view that was clicked.
                             */
                            @Override
                            public void onClick(View view) {
                                // Only views whose tag is a ProfileInfoItem open a profile; all
                                // other clicks are ignored.
                                if (view != null && view.getTag() instanceof ProfileInfoItem) {
                                    ProfileInfoItem profileInfoItem = (ProfileInfoItem) view.getTag();
                                    if (profileInfoItem != null) {
                                        Intent intent = new Intent(Act_Recommendation.this, Act_Profile.class);
                                        intent.putExtra(Act_Profile.PROFILE, profileInfoItem);
                                        startActivity(intent);
                                    }
                                }
                            }
                        };
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onRequestError(Request request, int errorCode, final String messageError) {
        if (request instanceof RecommendationRequest) {
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    toggleLoading(null, false);
                    toggleError(null, true, messageError);
                }
            });
        }
    }
}
