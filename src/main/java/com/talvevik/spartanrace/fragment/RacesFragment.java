/*
 * Shows a two-column grid of upcoming races, loaded either near the device's last known location
 * or without a location, depending on the isLoadNearBy flag. onResume sets that flag from the
 * location permission, updates the filter label and loads once per instance. Later loads come from
 * swipe-to-refresh, a tap on the filter text, or a Location posted on the EventBus while the
 * fragment is between onStart and onStop. Every trigger reads the same flag and calls getRaces.
 * getRaces enqueues a Retrofit call, and its callbacks stop the spinners and then either fill the
 * adapter with listUpComing or show an error.
 */
package com.talvevik.spartanrace.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.RaceGridAdapter;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.helper.GridSpacingItemDecoration;
import com.talvevik.spartanrace.model.RaceListRespond;
import com.talvevik.spartanrace.utils.Constants;
import com.talvevik.spartanrace.utils.GlobalData;
import com.talvevik.spartanrace.utils.PermissionUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RacesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RacesFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that, so no method that touches
     * these views can run before the view exists.
     */
    @BindView(R.id.recyclerview)
    RecyclerView raceRecyclerView;
    private RaceGridAdapter adapter;
    /**
     * Used as both the grid span count and the spacing decoration's column count, which keeps the
     * two in step.
     */
    private final int RACES_COLUMN = 2;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tvFilter)
    TextView tvFilter;
    /**
     * True selects the nearby endpoint. Each onResume overwrites it from the permission state, so
     * a mode picked with the filter text is reset whenever the fragment resumes.
     */
    private boolean isLoadNearBy = true;

    public RacesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RacesFragment.
     */
    public static RacesFragment newInstance() {
        RacesFragment fragment = new RacesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Nearby mode shows text_see_all_races_date and the other mode shows
     * text_see_all_races_nearby. Call this after every change to isLoadNearBy so the label matches
     * the mode.
     */
    void refreshTextFilter() {
        if (isLoadNearBy) {
            tvFilter.setText(R.string.text_see_all_races_date);
        } else {
            tvFilter.setText(R.string.text_see_all_races_nearby);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mLayout = inflater.inflate(R.layout.fragment_races, container, false);
        // Must run before the view setup below, because every bound field is still null until it
        // does.
        ButterKnife.bind(this, mLayout);


        raceRecyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), RACES_COLUMN);

        raceRecyclerView.setLayoutManager(gridLayoutManager);

        raceRecyclerView.addItemDecoration(new GridSpacingItemDecoration(RACES_COLUMN, 0, false));

        adapter = new RaceGridAdapter(getContext());
        raceRecyclerView.setAdapter(adapter);

        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Passes false because the SwipeRefreshLayout already shows its own spinner, which
                // the callbacks clear.
                getRaces(isLoadNearBy, false);
            }
        });


        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the mode, relabels, and empties the grid so races from the old mode don't
                // stay visible while the new list loads behind the full loading overlay.
                isLoadNearBy = !isLoadNearBy;

                refreshTextFilter();

                adapter.setData(null);
                adapter.notifyDataSetChanged();


                getRaces(isLoadNearBy, true);

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getRaces(isLoadNearBy, false);
            }
        });


        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nearby mode is used only when the location permission is granted. Otherwise the list
        // loads without a location.
        if (PermissionUtil.checkListPermission(getActivity(), Constants.permissionLocation)) {
            isLoadNearBy = true;
        } else {
            isLoadNearBy = false;
        }

        refreshTextFilter();

        // Only the first resume of this instance loads races. Later resumes just re-pick the mode
        // and label.
        if (!isLoaded) {
            isLoaded = true;
            getRaces(isLoadNearBy, true);
        }


    }

    // Called on the main thread when a new location is posted; reloads nearby races
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Location location) {

        // Location updates are ignored in the non-nearby mode, and a reload here uses the refresh
        // spinner path with no overlay.
        if (isLoadNearBy) {
            getRaces(isLoadNearBy, false);
        }
    }

    boolean isLoaded = false;

    /**
     * isNearBy chooses the endpoint, and isLoading shows the full overlay first. All four
     * callbacks clear both the overlay and the refresh spinner, so either trigger is closed out on
     * success or failure.
     */
    private void getRaces(boolean isNearBy, boolean isLoading) {

        if (isLoading) {
            toggleLoading(mLayout, true);
        }

        if (!isNearBy) {

            SpartanApp.getHttpService().getRacesList(40, 0, 0).enqueue(new Callback<RaceListRespond>() {
                @Override
                public void onResponse(Call<RaceListRespond> call, Response<RaceListRespond> response) {

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    toggleLoading(mLayout, false);

                    // Retrofit gives a null body for non-2xx replies, so server errors land here
                    // as well as empty replies.
                    if (response == null || response.body() == null) {
                        toggleError(mLayout, false, "Error.");
                    } else {
                        adapter.setData(Arrays.asList(response.body().listUpComing));
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<RaceListRespond> call, Throwable t) {


                    toggleLoading(mLayout, false);

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    toggleError(mLayout, false, "Error.");
                }
            });
        } else {
            // With no location yet, latitude and longitude are both sent as 0. For example, a null
            // currentLocation yields the arguments (40, 0, 0, 0, 0).
            SpartanApp.getHttpService().getRacesListNearby(40, 0, 0, GlobalData.currentLocation != null ? GlobalData.currentLocation.getLatitude() : 0, GlobalData.currentLocation != null ? GlobalData.currentLocation.getLongitude() : 0).enqueue(new Callback<RaceListRespond>() {
                @Override
                public void onResponse(Call<RaceListRespond> call, Response<RaceListRespond> response) {

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    toggleLoading(mLayout, false);

                    if (response == null || response.body() == null) {
                        toggleError(mLayout, false, "Error.");
                    } else {
                        adapter.setData(Arrays.asList(response.body().listUpComing));
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<RaceListRespond> call, Throwable t) {


                    toggleLoading(mLayout, false);

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    toggleError(mLayout, false, "Error.");
                }
            });

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Location events reach onMessageEvent only between this register and the unregister in
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
