/*
 * Shows the user's own workouts in a two-column grid and loads them by page number through
 * GetMyWorkoutList requests. A scroll listener records the grid's position and, once scrolling
 * stops near the end, asks for the next page unless a load is running or an empty page has ended
 * paging. The Edit and Cancel menu items toggle the adapter's edit mode. In that mode the adapter
 * reports delete or hide actions, which queue the matching request and remember the item position.
 * Every reply comes through onRequestComplete or onRequestError and is handled on the main thread
 * through UIThreadDispatch.
 */
package com.talvevik.spartanrace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.talvevik.spartanrace.activity.BaseActivity;
import com.talvevik.spartanrace.adapter.MyEventAdapter;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.DeleteWorkoutRequest;
import com.talvevik.spartanrace.request.GetMyWorkoutList;
import com.talvevik.spartanrace.request.HideWorkoutRequest;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;

public class MyEventFragment extends BaseFragment implements
        SpartanBussinessListener,
        MyEventAdapter.MyEventListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private MyEventAdapter myEventAdapter;
    /**
     * A snapshot of the grid's position, updated only on downward scrolls and read by
     * isScrollCompleted when the scroll state changes.
     */
    private int currentFirstVisibleItem, currentVisibleItemCount, currentTotalItemCount, currentScrollState;
    /**
     * Set when a next page is requested by scrolling and cleared by the list reply or its error;
     * it stops a second page request while one is pending.
     */
    private boolean isLoading;
    private GridLayoutManager gridLayoutManager;
    /**
     * Turned false by an empty page, after which scrolling no longer requests pages.
     */
    private boolean canLoadMore = true;
    /**
     * Number of the next page to request; a reply while it is 1 replaces the adapter contents, and
     * each non-null reply advances it by one.
     */
    private int page = 1;
    /**
     * The adapter position of the most recent delete or hide, removed from the adapter when that
     * request's reply reports success.
     */
    private int deletePosition;
    private MenuItem editMenu, cancelMenu;
    private Enums.ViewType viewType = Enums.ViewType.VIEW;

    public static MyEventFragment newInstance() {
        MyEventFragment fragment = new MyEventFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_cancel, menu);
        super.onCreateOptionsMenu(menu, inflater);
        editMenu = menu.findItem(R.id.menu_edit);
        cancelMenu = menu.findItem(R.id.menu_cancel);
        // The menu starts in view mode, with Edit shown and Cancel hidden; doEdit swaps them.
        editMenu.setVisible(true);
        cancelMenu.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so that the home, edit and cancel cases report the item as handled.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.menu_edit:
                doEdit();
                break;
            // Cancel and Edit both call doEdit, which flips the mode whichever item was tapped.
            case R.id.menu_cancel:
                doEdit();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike LikerFragment, the layout is inflated again each time a view is created, so
        // onViewCreated reloads it from page 1.
        mLayout = inflater.inflate(R.layout.fragment_my_events, container, false);
        ButterKnife.bind(this, mLayout);
        initToolbar(getString(R.string.title_my_event));
        myEventAdapter = new MyEventAdapter(getActivity());
        myEventAdapter.setListener(MyEventFragment.this);

        gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(myEventAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The load check runs only when the scroll state changes; onScrolled below only
                // records the numbers it uses.
                currentScrollState = newState;
                isScrollCompleted();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward or horizontal scrolls leave the last snapshot unchanged.
                if (dy > 0) {
                    currentVisibleItemCount = gridLayoutManager.getChildCount();
                    currentTotalItemCount = gridLayoutManager.getItemCount();
                    currentFirstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                }
            }
        });
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets paging so a recreated view loads page 1, its response clears the adapter, and
        // scrolling asks for the next pages again.
        page = 1;
        canLoadMore = true;
        getMyEvent(true);
    }

    private void getMyEvent(boolean isAnimation) {
        if (isAnimation)
            toggleLoading(mLayout, isAnimation);
        // Requests whatever page is current; page only advances when the reply arrives.
        final GetMyWorkoutList getMyWorkoutList = new GetMyWorkoutList(page);
        getMyWorkoutList.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(getMyWorkoutList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestComplete(final Request request) {
        if (request instanceof GetMyWorkoutList) {
            final ArrayList<WorkoutItem> result = ((GetMyWorkoutList) request).getWorkoutItems();
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    toggleLoading(mLayout, false);
                    // A reply of any kind ends the pending load, even a null result.
                    isLoading = false;
                    if (result != null) {
                        // Example: the reply to page 1 resets the adapter, adds its items and
                        // moves page to 2, so the next scroll asks for page 2; a null result
                        // changes neither page nor canLoadMore.
                        if (page == 1) {
                            myEventAdapter.resetData();
                        }
                        page++;
                        for (WorkoutItem model : result) {
                            myEventAdapter.add(model);
                        }
                        if (result.size() == 0) {
                            canLoadMore = false;
                        }
                    }
                }
            });
        } else if (request instanceof DeleteWorkoutRequest) {
            final DeleteWorkoutRequest deleteWorkoutRequest = (DeleteWorkoutRequest) request;
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).closeLoading();
                    toggleLoading(mLayout, false);
                    if (deleteWorkoutRequest.isSuccess()) {
                        // Success removes the item at the position saved when the delete was
                        // requested.
                        myEventAdapter.delete(deletePosition);
                    } else {
                        Utils.showWarningMess(getActivity(), "", "Error, please try again");
                    }
                }
            });
        } else if (request instanceof HideWorkoutRequest) {
            final HideWorkoutRequest hideWorkoutRequest = (HideWorkoutRequest) request;
            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).closeLoading();
                    toggleLoading(mLayout, false);
                    if (hideWorkoutRequest.isSuccess()) {
                        // A hidden workout is removed from the list the same way as a deleted one.
                        myEventAdapter.delete(deletePosition);
                    } else {
                        Utils.showWarningMess(getActivity(), "", "Error, please try again");
                    }
                }
            });
        }

    }

    @Override
    public void onRequestError(final Request request, final int errorCode, final String messageError) {
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                UIThreadDispatch(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failed list request clears isLoading; delete and hide failures
                        // just close the dialog and show the warning.
                        if (request instanceof GetMyWorkoutList) {
                            isLoading = false;
                        }
                        ((BaseActivity) getActivity()).closeLoading();
                        toggleLoading(mLayout, false);
                        Utils.showWarningMess(getActivity(), "Error " + errorCode, messageError);
                    }
                });
            }
        });

    }

    @Override
    public void onClickItem(WorkoutItem model, int positon) {
        ((Act_Home) getActivity()).showWorkoutDetail(model);
    }

    @Override
    public void onDeleteItem(WorkoutItem model, int position) {
        doDelete(model.getId());
        deletePosition = position;
    }

    @Override
    public void onHideItem(WorkoutItem model, int position) {
        doHide(model.getId());
        deletePosition = position;
    }

    /**
     * Shows the activity's loading dialog, which the reply or error handler closes again.
     */
    private void doDelete(String id) {
        ((BaseActivity) getActivity()).showLoading(false);
        DeleteWorkoutRequest deleteWorkoutRequest = new DeleteWorkoutRequest(id);
        deleteWorkoutRequest.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(deleteWorkoutRequest);
    }

    private void doHide(String id) {
        ((BaseActivity) getActivity()).showLoading(false);
        HideWorkoutRequest hideWorkoutRequest = new HideWorkoutRequest(id);
        hideWorkoutRequest.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(hideWorkoutRequest);
    }

    /**
     * Flips between view and edit mode and swaps the visible menu item; editMenu and cancelMenu
     * are set in onCreateOptionsMenu, so the options menu must exist before this runs.
     */
    public void doEdit() {
        if (viewType == Enums.ViewType.VIEW) {
            viewType = Enums.ViewType.EDIT;
            myEventAdapter.changeEditMode(true);
            editMenu.setVisible(false);
            cancelMenu.setVisible(true);
        } else {
            viewType = Enums.ViewType.VIEW;
            myEventAdapter.changeEditMode(false);
            editMenu.setVisible(true);
            cancelMenu.setVisible(false);
        }
    }

    private void isScrollCompleted() {
        // Counts as near the end when fewer than about two items lie past the visible ones.
        // Example: first 10 and visible 6 give 18; a total of 18 does not load, but a total of 17
        // does. A load then also needs an idle scroll state and no pending load.
        if ((currentFirstVisibleItem + currentVisibleItemCount + 2)
                > currentTotalItemCount) {
            if (currentScrollState == RecyclerView.SCROLL_STATE_IDLE
                    && !isLoading) {
                // isLoading is set even when canLoadMore is false, so once paging has ended this
                // check stops firing.
                isLoading = true;
                if (canLoadMore)
                    getMyEvent(false);
            }
        }
    }

}
