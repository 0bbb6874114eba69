/*
 * Shows one workout or meetup, passed in as a parcelable argument, and lets the user mark it going
 * or interested through two mutually exclusive checkboxes. A checkbox change disables both boxes
 * and queues a join or leave request. onRequestComplete then updates the counts and join state on
 * workoutItem and re-enables the boxes, while onRequestError resets the boxes to match
 * workoutItem. workoutItem is the state all of these share, and onStop posts it as a sticky
 * EventBus event.
 */
package com.talvevik.spartanrace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.activity.FragmentActivity;
import com.talvevik.spartanrace.glide.GlideWarpper;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.JoinWorkoutRequest;
import com.talvevik.spartanrace.request.LeaveWorkoutRequest;
import com.talvevik.spartanrace.utils.Constants;
import com.talvevik.spartanrace.utils.TimeUtils;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import org.greenrobot.eventbus.EventBus;

public class WorkoutDetailFragment extends BaseFragment implements SpartanBussinessListener {

    public static final String WORKOUT_ITEM = "WORKOUT_ITEM";
    @BindView(R.id.imvWorkoutImage)
    ImageView imvWorkoutImage;
    @BindView(R.id.tvWorkoutLocation)
    TextView tvWorkoutLocation;
    @BindView(R.id.tvWorkoutName)
    TextView tvWorkoutName;
    @BindView(R.id.tvHost)
    TextView tvHost;
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    @BindView(R.id.tvStartDate)
    TextView tvStartDate;
    @BindView(R.id.tvEndDate)
    TextView tvEndDate;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;
    @BindView(R.id.tvWorkoutDesc)
    TextView tvWorkoutDesc;
    @BindView(R.id.tvGoingCount)
    TextView tvGoingCount;
    @BindView(R.id.tvInterestedCount)
    TextView tvInterestedCount;
    @BindView(R.id.rbGoing)
    CheckBox rbGoing;
    @BindView(R.id.rbInterested)
    CheckBox rbInterested;
    /**
     * The only record of join state and counts; the checkbox listeners read it, the request
     * callbacks change it, and onStop publishes it.
     */
    private WorkoutItem workoutItem = null;
    /**
     * Set by onRequestError so that the checked-change callbacks fired by its own setChecked calls
     * send no new request; it is cleared once the boxes are restored.
     */
    private boolean isError;


    public static WorkoutDetailFragment newInstance(WorkoutItem workoutItem) {
        WorkoutDetailFragment f = new WorkoutDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", workoutItem);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "data" key that newInstance writes, so the fragment has to be created through
        // newInstance or getArguments() returns null.
        workoutItem = getArguments().getParcelable("data");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_workout_detail, container, false);
        ButterKnife.bind(this, mLayout);
        initUI(mLayout);
        return mLayout;
    }

    private void initUI(View layout) {
        // The type "meetup" picks the meetup title; any other value, including null, gives the
        // workout title.
        initToolbar("meetup".equals(workoutItem.type) ? "Meetup Detail" : "Workout Detail");
        // Both the image and its flImage container are made square at screen width; the casts
        // expect their parents to be a FrameLayout and a LinearLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imvWorkoutImage.getLayoutParams();
        params.width = params.height = Constants.SCREEN_WIDTH;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayout.findViewById(R.id.flImage).getLayoutParams();
        layoutParams.width = layoutParams.height = Constants.SCREEN_WIDTH;
        GlideWarpper.getInstance().loadImage(getActivity(), workoutItem.getFullImage(), imvWorkoutImage);

        String workoutLocation = workoutItem.getLocationAddress1();
        tvWorkoutLocation.setText(workoutLocation);
        tvHost.setText(workoutItem.host);
        tvWorkoutName.setText(workoutItem.getName());
        // Start and end times are parsed with milliseconds and a zone offset, then each is printed
        // as a separate date and time.
        long time = TimeUtils.getTimeInMilisecond(workoutItem.getStartDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        tvStartDate.setText(TimeUtils.formatterForWorkout.print(time));
        tvStartTime.setText(TimeUtils.formatterToday.print(time));


        time = TimeUtils.getTimeInMilisecond(workoutItem.endDateTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        tvEndDate.setText(TimeUtils.formatterForWorkout.print(time));
        tvEndTime.setText(TimeUtils.formatterToday.print(time));
        tvWorkoutDesc.setText(workoutItem.getDescription());
        tvGoingCount.setText(workoutItem.going + " Spartans are going");
        tvInterestedCount.setText(workoutItem.interested + " Spartans are interested");


        // The initial check state is set before the listeners are attached, so restoring it sends
        // no request; a joined item must have a non-null joint type.
        if (!workoutItem.isJoined()) {
            rbGoing.setChecked(false);
            rbInterested.setChecked(false);
        } else {
            if (workoutItem.getJointType().equals("going")) {
                rbGoing.setChecked(true);
                rbInterested.setChecked(false);
            } else {
                rbGoing.setChecked(false);
                rbInterested.setChecked(true);
            }
        }

        rbGoing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both boxes stay disabled until a request callback re-enables them, so a second
                // change cannot be queued while one is in flight.
                if (!isError) {
                    rbGoing.setEnabled(false);
                    rbInterested.setEnabled(false);
                    if (rbGoing.isChecked()) {
                        // Unchecking the other box fires its listener, which sends nothing because
                        // this box is already checked, so switching from interested to going
                        // becomes a single join request.
                        rbInterested.setChecked(false);
                        joinWorkout(workoutItem.getId(), "going");
                    } else if (!rbInterested.isChecked()) {
                        leaveWorkout(workoutItem.getId(), "going");
                    }
                }

            }
        });

        rbInterested.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!isError) {
                    rbGoing.setEnabled(false);
                    rbInterested.setEnabled(false);
                    if (rbInterested.isChecked()) {
                        rbGoing.setChecked(false);
                        joinWorkout(workoutItem.getId(), "interested");
                    } else if (!rbGoing.isChecked()) {
                        leaveWorkout(workoutItem.getId(), "interested");
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted as a sticky event whenever the fragment stops, carrying the counts and join state
        // as they are at that moment.
        EventBus.getDefault().postSticky(workoutItem);
    }


    private void joinWorkout(String workoutId, String joinType) {
        JoinWorkoutRequest request = new JoinWorkoutRequest(workoutId, joinType);
        request.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(request);
    }

    private void leaveWorkout(String workoutId, String notJoinType) {
        LeaveWorkoutRequest request = new LeaveWorkoutRequest(workoutId, notJoinType);
        request.setBussinessListener(this);
        RequestBackgroundWorker.queueRequest(request);
    }

    @Override
    public void onRequestComplete(final Request request) {
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                if (request instanceof JoinWorkoutRequest) {
                    // setJoined(true) comes last, so isJoined() below still reports the state
                    // before this join; for example, going=5 and interested=3 while interested,
                    // then joining as going gives going=6 and interested=2, whereas not having
                    // joined before gives going=6 and leaves interested at 3.
                    workoutItem.setJointType(((JoinWorkoutRequest) request).getJoinType());
                    if (((JoinWorkoutRequest) request).getJoinType().equals("going")) {
                        workoutItem.going += 1;
                        if (workoutItem.isJoined()) {
                            workoutItem.interested -= 1;
                        }
                    } else {
                        workoutItem.interested += 1;
                        if (workoutItem.isJoined()) {
                            workoutItem.going -= 1;
                        }
                    }

                    workoutItem.setJoined(true);
                } else if (request instanceof LeaveWorkoutRequest) {
                    // A leave lowers only the count named by its join type, for example going from
                    // 6 to 5, and marks the item as not joined.
                    if (((LeaveWorkoutRequest) request).getJoinType().equals("going")) {
                        workoutItem.going -= 1;
                    } else {
                        workoutItem.interested -= 1;
                    }
                    workoutItem.setJoined(false);
                }
                // The boxes are re-enabled and both counts redrawn after either kind of request
                // completes.
                rbInterested.setEnabled(true);
                rbGoing.setEnabled(true);
                tvGoingCount.setText(workoutItem.going + " Spartans are going");
                tvInterestedCount.setText(workoutItem.interested + " Spartans are interested");
            }
        });
    }

    @Override
    public void onRequestError(Request request, int errorCode, String messageError) {
        UIThreadDispatch(new Runnable() {
            @Override
            public void run() {
                // Set before the setChecked calls below, so the listeners they fire send nothing.
                isError = true;
                // Restores the boxes to the join state that existed before the failed request,
                // using the same rules as initUI.
                if (!workoutItem.isJoined()) {
                    rbGoing.setChecked(false);
                    rbInterested.setChecked(false);
                } else {
                    if (workoutItem.getJointType().equals("going")) {

                        rbGoing.setChecked(true);
                        rbInterested.setChecked(false);
                    } else {
                        rbGoing.setChecked(false);
                        rbInterested.setChecked(true);
                    }
                }
                rbInterested.setEnabled(true);
                rbGoing.setEnabled(true);
                isError = false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_message, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // When hosted in FragmentActivity, Up closes that whole activity; any other host
                // handles it as a Back press.
                if (getActivity() instanceof FragmentActivity) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
