/*
 * Shows a paged list of workouts of one type, loaded 10 at a time through a background request
 * queue, either near the current location or without a location. loadWorkout queues a
 * WorkoutListRequest for the current page and mode. Its answer reaches onRequestComplete, which
 * replaces the list on page 1 or appends to it on later pages inside a UI-thread runnable.
 * Scrolling to the end, pull-to-refresh, the filter label and Location events on the EventBus each
 * set page and then call loadWorkout. A long press offers hiding an item through a
 * HideWorkoutRequest, and a successful hide deletes the remembered position from the adapter.
 */
package com.talvevik.spartanrace.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.BaseActivity;
import com.talvevik.spartanrace.activity.FragmentActivity;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.adapter.WorkoutGridAdapter;
import com.talvevik.spartanrace.helper.DividerItemDecoration;
import com.talvevik.spartanrace.helper.GridSpacingItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.HideWorkoutRequest;
import com.talvevik.spartanrace.request.WorkoutListRequest;
import com.talvevik.spartanrace.utils.Constants;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.GlobalData;
import com.talvevik.spartanrace.utils.PermissionUtil;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sets itself as the business listener of every request it queues, so answers to both request
 * kinds come back to onRequestComplete or onRequestError.
 */
public class WorkoutFragment extends BaseFragment implements SpartanBussinessListener {

    @BindView(R.id.recyclerview) RecyclerView workoutRV;
    @BindView(R.id.swipeContainer) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tvFilter)
    TextView tvFilter;

    private WorkoutGridAdapter workoutGridAdapter;
    /**
     * Page sent with the next list request: reset to 1 by refresh, filter changes and location
     * events, raised by load-more, and lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Starts false and is then set from whether the last list response held any items; while
     * false, onLoadMore does nothing until a refresh sets it true.
     */
    private boolean canLoadMore;
    /**
     * Only the value "meetup" is tested: it picks a linear list with dividers and the meetup
     * labels, while any other value, null included, gives the two-column grid.
     */
    private String workoutType;
    /**
     * The adapter is given this same list object and it is changed in place afterwards, so the
     * adapter sees every change; a null entry marks a load-more placeholder.
     */
    private ArrayList<WorkoutItem> workoutItems = new ArrayList<>();
    /**
     * True sends the coordinates of GlobalData.currentLocation with the request; false sends -1
     * for both.
     */
    private boolean isLoadNearBy = true;
    /**
     * Guards the first load so that later onStart calls don't queue another one.
     */
    boolean isLoaded = false;
    /**
     * Adapter position of the item being hidden, stored by onHideItem and used when the hide
     * request succeeds.
     */
    int deletePosition = -1;

    /**
     * The label depends on both mode and type: nearby mode shows one of the date strings, the
     * other mode one of the nearby strings, and workoutType picks the meetup or workout variant.
     */
    void refreshTextFilter() {
        if (isLoadNearBy) {
            if ("meetup".equals(workoutType)) {
                tvFilter.setText(R.string.text_see_all_meet_up_date);
            } else {
                tvFilter.setText(R.string.text_see_all_work_out_date);
            }
        } else {
            if ("meetup".equals(workoutType)) {
                tvFilter.setText(getString(R.string.text_see_all_meet_upt_nearby));
            } else {
                tvFilter.setText(getString(R.string.text_see_all_work_out_nearby));
            }
        }
    }

    /**
     * The type is kept in a field and read by the list request, the layout choice and the filter
     * labels.
     */
    public static WorkoutFragment newInstance(String workoutType) {
        WorkoutFragment fragment = new WorkoutFragment();
        fragment.workoutType = workoutType;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; registering also delivers any pending sticky
        // WorkoutItem to the handler below.
        EventBus.getDefault().register(this);
        // The mode is recomputed from the location permission on every start, so a mode picked
        // with the filter label is replaced by the permission state when the fragment starts
        // again.
        if (PermissionUtil.checkListPermission(getActivity(), Constants.permissionLocation)) {
            isLoadNearBy = true;
        } else {
            isLoadNearBy = false;
        }
        refreshTextFilter();
        if (!isLoaded) {
            isLoaded = true;
            // Passes false, so the first load shows no loading view.
            loadWorkout(false);
        }
    }

    /**
     * A new location reloads the list from page 1, but only in nearby mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Location event) {
        if (isLoadNearBy) {
            page = 1;
            loadWorkout(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Removes the sticky WorkoutItem so it is not delivered again at the next start.
        EventBus.getDefault().removeStickyEvent(WorkoutItem.class);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkoutItem event) {
       // The adapter already exists here because onViewCreated runs before onStart registers this
       // subscriber.
       workoutGridAdapter.updateData(event);
    }

    /**
     * The flag only decides whether the loading view is shown first; the request is queued either
     * way.
     */
    void loadWorkout(boolean isLoading) {
        if (isLoading) {
            toggleLoading(mLayout, true);
        }
        double lon = -1;
        double lat = -1;
        if (isLoadNearBy) {
            // Nearby mode reads GlobalData.currentLocation, so a location must be stored there
            // before a nearby load.
            lon = GlobalData.currentLocation.getLongitude();
            lat = GlobalData.currentLocation.getLatitude();
        }
        // Asks for the current page with a page size of 10.
        WorkoutListRequest workoutListRequest = new WorkoutListRequest(workoutType, lon, lat, page, 10);
        workoutListRequest.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(workoutListRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_workout, container, false);
        // Fills the @BindView fields from the inflated layout so they are set before onViewCreated
        // uses them.
        ButterKnife.bind(this, mLayout);
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        workoutRV.setHasFixedSize(true);

        LinearLayoutManager layoutManager;
        if ("meetup".equals(workoutType)) {
            layoutManager = new LinearLayoutManager(getActivity());
            RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
            workoutRV.addItemDecoration(itemDecoration);
        } else {
            // Two columns; a null placeholder entry spans both, so the load-more row takes a full
            // row.
            int WORKOUT_COLUMN = 2;
            layoutManager = new GridLayoutManager(getActivity(), WORKOUT_COLUMN);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A null entry spans both columns; a real item, an empty list or an index past
                    // the end (whose get throws and is caught) spans one column.
                    try {
                        if (workoutItems != null && !workoutItems.isEmpty()) {
                            WorkoutItem item = workoutItems.get(position);
                            if (item == null) {
                                return WORKOUT_COLUMN;
                            }
                        }
                    } catch (Exception e) {}
                    return 1;
                }
            });
            workoutRV.addItemDecoration(new GridSpacingItemDecoration(WORKOUT_COLUMN, 0, false));
        }
        workoutRV.setLayoutManager(layoutManager);

        workoutGridAdapter = new WorkoutGridAdapter(getActivity(), workoutRV);
        // The adapter receives the fragment's own list, which later loads change in place.
        workoutGridAdapter.setWorkoutItems(workoutItems);

        workoutGridAdapter.onItemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // Builds a full-width dialog anchored to the bottom with a transparent background;
                // a tap outside it dismisses it.
                final Dialog alertDialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
                alertDialog.setContentView(R.layout.dialog_fragment_workout);
                alertDialog.getWindow().setBackgroundDrawable(null);
                alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.getWindow().setGravity(Gravity.BOTTOM);
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The long-pressed view carries its WorkoutItem as a tag, and the item's
                        // index field becomes the adapter position to delete.
                        if (view.getTag() instanceof WorkoutItem) {
                            final WorkoutItem workoutItem = (WorkoutItem) view.getTag();
                            onHideItem(workoutItem, workoutItem.index);
                        }
                        alertDialog.dismiss();
                    }
                });

                alertDialog.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                return false;
            }
        };

        workoutRV.setAdapter(workoutGridAdapter);
        workoutGridAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without canLoadMore nothing happens, so an empty page, or the state before the
                // first response, ends paging.
                if (canLoadMore) {
                    page++;
                    // This null is the placeholder that getSpanSize widens and that the success or
                    // error handler removes again.
                    workoutItems.add(null);
                    workoutGridAdapter.notifyItemInserted(workoutItems.size() - 1);
                    loadWorkout(false);
                }
            }
        });
        workoutGridAdapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null && view.getTag() instanceof WorkoutItem) {
                    final WorkoutItem workoutItem = (WorkoutItem) view.getTag();
                    final Intent intent = new Intent(getContext(), FragmentActivity.class);
                    intent.putExtra("type", Enums.ScreenType.WORKOUT_DETAIL);
                    intent.putExtra("data", workoutItem);
                    startActivity(intent);
                }
            }
        };

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Restarts at page 1, whose response replaces the whole list, and turns
                        // load-more back on.
                        page = 1;
                        canLoadMore = true;
                        loadWorkout(false);
                    }
                }
        );

        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadNearBy = !isLoadNearBy;
                refreshTextFilter();
                page = 1;
                // Empties the list at once so items from the old mode are not shown while the new
                // page loads.
                workoutItems.clear();
                workoutGridAdapter.notifyDataSetChanged();
                // Passes true so the loading view covers the now empty list.
                loadWorkout(true);
            }
        });
    }

    /**
     * Queues the hide and stores the position; the answer is applied later inside a UI-thread
     * runnable, which reads deletePosition.
     */
    public void onHideItem(WorkoutItem model, int position) {
        doHide(model.getId());
        deletePosition = position;
    }

    private void doHide(String id) {
        ((BaseActivity)getActivity()).showLoading(false);
        HideWorkoutRequest hideWorkoutRequest = new HideWorkoutRequest(id);
        hideWorkoutRequest.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(hideWorkoutRequest);
    }

    @Override
    public void onRequestComplete(final Request data) {
        // Runs off the UI thread. The list the adapter reads is changed, and the adapter
        // notified, only through UIThreadDispatch.
        if (data instanceof WorkoutListRequest) {
            WorkoutListRequest workoutListRequest = (WorkoutListRequest) data;
            final List<WorkoutItem> results = workoutListRequest.getWorkoutItems();
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    if (page == 1) {// if first page, reset data
                        workoutItems.clear();
                        workoutItems.addAll(results);
                    } else {// if next page, remove load more and add new data
                        // Removes the trailing null placeholder and reports it at the new size,
                        // which equals the removed index; for example, 11 entries become 10 and
                        // index 10 is reported as removed.
                        workoutItems.remove(workoutItems.size() - 1);
                        workoutGridAdapter.notifyItemRemoved(workoutItems.size());
                        workoutItems.addAll(results);
                    }

                    // An empty response stops further load-more requests. For example, a page of 4
                    // items still allows the next request, and a page of 0 does not.
                    canLoadMore = results.size() > 0;
                    toggleError(mLayout, false, "");
                    toggleLoading(mLayout, false);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    workoutGridAdapter.setLoaded();
                    // A full redraw follows the removal notice so that the appended or replaced
                    // items appear.
                    workoutGridAdapter.notifyDataSetChanged();
                }
            });
        } else if (data instanceof HideWorkoutRequest) {
            final HideWorkoutRequest hideWorkoutRequest = (HideWorkoutRequest) data;
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity)getActivity()).closeLoading();
                    toggleLoading(mLayout, false);
                    if (hideWorkoutRequest.isSuccess()) {
                        // Deletes the position that onHideItem remembered.
                        workoutGridAdapter.delete(deletePosition);
                    } else {
                        // A hide that comes back without success shows a fixed message rather than
                        // one from the response.
                        Utils.showWarningMess(getActivity(), "", "Error, please try again");
                    }
                }
            });
        }
    }

    @Override
    public void onRequestError(Request request, int errorCode, final String messageError) {
        // List-load failures show the error view and end a load-more; hide failures close the
        // loading dialog and show the message.
        if (request instanceof WorkoutListRequest) {
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    toggleLoading(mLayout, false);
                    toggleError(mLayout, true, messageError);
                    // A failed load-more drops its placeholder and goes back a page, so the next
                    // scroll asks for the same page again.
                    if (page > 1) {
                        workoutItems.remove(workoutItems.size() - 1);
                        workoutGridAdapter.notifyItemRemoved(workoutItems.size());
                        page--;
                        workoutGridAdapter.setLoaded();
                    }
                }
            });
        } else if (request instanceof HideWorkoutRequest) {
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity)getActivity()).closeLoading();
                    // Shows the error text passed in from the request layer.
                    Utils.showWarningMess(getActivity(), "", messageError);
                }
            });
        }
    }
}
