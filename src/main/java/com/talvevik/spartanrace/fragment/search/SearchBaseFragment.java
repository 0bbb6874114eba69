/*
 * Runs a keyword search for a list screen and shows the results in a vertical list with dividers.
 * onCreateView inflates the layout id a subclass returns, binds the list and the optional swipe
 * container, and sets up the list. search() sends a SearchRequest with mKeyword to
 * RequestBackgroundWorker, with this fragment as its listener. Results and errors come back
 * through onRequestComplete and onRequestError, which do nothing here; subclasses override them to
 * fill the list or show the error.
 */
package com.talvevik.spartanrace.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.fragment.BaseFragment;
import com.talvevik.spartanrace.helper.DividerItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.SearchRequest;

public class SearchBaseFragment extends BaseFragment implements SpartanBussinessListener {

    /**
     * Subclasses check this in onStart and start a search only while it is false.
     */
    protected boolean isLoaded = false;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeContainer)
    @Nullable
    SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = null;
    /**
     * Set by each subclass's newInstance and sent as the keyword of every SearchRequest built in
     * search().
     */
    protected String mKeyword;

    /**
     * Subclasses override this to name their layout; onCreateView inflates whatever id it returns,
     * before any view can be bound.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(getLayoutId(), container, false);
        // Binding must follow inflation, because recyclerview is used on the next line.
        ButterKnife.bind(this, mLayout);
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(dividerItemDecoration);
        return mLayout;
    }
    /**
     * The parameter hides the mAdapter field, so only the list gets the adapter. A caller that
     * wants the field set assigns it first, as SearchPeopleFragment does.
     */
    protected void setupAdapter(final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter){
        recyclerview.setAdapter(mAdapter);
    }
    /**
     * The listener is registered before the request is queued, so a result can reach this
     * fragment. Subclasses update views through UIThreadDispatch inside their callbacks.
     */
    protected void search(final String searchType,final int page,final int size){
        SearchRequest searchRequest=new SearchRequest(searchType,page,size,mKeyword);
        searchRequest.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(searchRequest);
    }

    @Override
    public void onRequestComplete(Request request) {

    }

    @Override
    public void onRequestError(Request request, int errorCode, String messageError) {

    }
}
