/*
 * Lists meetups fetched through the shared RequestBackgroundWorker queue. The first onStart queues
 * a WorkoutListRequest, and each Location posted on the EventBus while the fragment is started
 * queues another. Results and errors come back through the SpartanBussinessListener callbacks,
 * which move to the UI thread with UIThreadDispatch before touching the adapter or the error view.
 * Coordinates come from GlobalData.currentLocation when the location permission is granted, and
 * are -1 for both otherwise.
 */
package com.talvevik.spartanrace.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.MeetupAdapter;
import com.talvevik.spartanrace.helper.DividerItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.WorkoutListRequest;
import com.talvevik.spartanrace.utils.Constants;
import com.talvevik.spartanrace.utils.GlobalData;
import com.talvevik.spartanrace.utils.PermissionUtil;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Meetups near the current location while the location permission is granted, otherwise all of
 * them, in one page. A tap opens Act_MeetupDetail through MeetupAdapter.
 */
public class MeetUpFragment extends BaseFragment implements SpartanBussinessListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private MeetupAdapter meetupAdapter;
    /**
     * Lives as long as the fragment instance, so a later onStart, such as returning from another
     * screen, does not reload; only a location event does.
     */
    boolean isLoaded = false;

    public static MeetUpFragment newInstance() {
        return new MeetUpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_meetup, container, false);
        ButterKnife.bind(this, mLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        meetupAdapter = new MeetupAdapter(getActivity());
        recyclerView.setAdapter(meetupAdapter);
        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a location posted while the fragment is
        // stopped does not reload it.
        EventBus.getDefault().register(this);
        if (!isLoaded) {
            isLoaded = true;
            loadMeetups();
        }
    }

    /**
     * A new location fix reloads the list, as WorkoutFragment does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Location event) {
        loadMeetups();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void loadMeetups() {
        // Shows loading inside this fragment's layout instead of over the whole activity.
        toggleLoading(mLayout, true);
        // -1 for both coordinates asks for meetups by date, as WorkoutFragment does.
        boolean nearBy = PermissionUtil.checkListPermission(getActivity(), Constants.permissionLocation);
        // Expects GlobalData.currentLocation to be set once the permission is granted. The last
        // two arguments are always 1 and 100, so each load is a single request with the same
        // values.
        WorkoutListRequest request = new WorkoutListRequest(WorkoutListRequest.MEETUP,
                nearBy ? GlobalData.currentLocation.getLongitude() : -1,
                nearBy ? GlobalData.currentLocation.getLatitude() : -1, 1, 100);
        // Callbacks may arrive off the UI thread, so both handlers post their view work through
        // UIThreadDispatch.
        request.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(request);
    }

    @Override
    public void onRequestComplete(Request request) {
        // Read on the calling thread and captured by the UI runnable.
        final ArrayList<WorkoutItem> items = ((WorkoutListRequest) request).getWorkoutItems();
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                // UIThreadDispatch drops this whole runnable if the fragment has left its activity
                // or the activity is finishing.
                toggleLoading(mLayout, false);
                meetupAdapter.setWorkoutItems(items);
                meetupAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRequestError(Request request, int errorCode, final String messageError) {
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                // Shows the message in tv_error inside mLayout, following
                // BaseActivity.toggleError's rules for a non-null view.
                toggleError(mLayout, true, messageError);
            }
        });
    }
}
