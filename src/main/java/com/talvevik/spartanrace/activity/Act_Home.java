/*
 * Runs the main screen. A single container frame has its content swapped by fragment transactions,
 * and a bottom bar dims its buttons to mark the active section. A footer strip of upcoming races
 * scrolls on a timer. On first start the activity registers the device for push notifications,
 * signs the chat in when stored credentials exist, opens the feed and connects to the Play
 * services location API. The location step publishes a first fix through EventBus, falling back to
 * the platform network provider when Play services fail, and then fetches races to fill the
 * footer. A connectivity receiver reports online and offline changes, which the activity shows as
 * a coloured banner.
 */
package com.talvevik.spartanrace.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.RecyclerViewDataAdapter;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.chat.SmackHandlerEvent;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.fragment.FeedsFragment;
import com.talvevik.spartanrace.fragment.FollowFragment;
import com.talvevik.spartanrace.fragment.LikerFragment;
import com.talvevik.spartanrace.fragment.MyEventFragment;
import com.talvevik.spartanrace.fragment.ProfileFragment;
import com.talvevik.spartanrace.fragment.ProfileInfoFragment;
import com.talvevik.spartanrace.fragment.SearchAllFragment;
import com.talvevik.spartanrace.fragment.SearchFragment;
import com.talvevik.spartanrace.fragment.UpdatePasswordFragment;
import com.talvevik.spartanrace.fragment.UpdateProfileFragment;
import com.talvevik.spartanrace.fragment.VideosFragment;
import com.talvevik.spartanrace.fragment.WorkoutDetailFragment;
import com.talvevik.spartanrace.model.RaceListRespond;
import com.talvevik.spartanrace.model.RaceModel;
import com.talvevik.spartanrace.network.ConnectionChangeEvent;
import com.talvevik.spartanrace.network.ConnectionChangeReceiver;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.request.RegisterDevicesRequest;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.GlobalData;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanrace.view.EventRecyclerView;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The back-stack listener keeps the bottom bar in step with the fragment on screen. The Play
 * services callbacks and LocationListener drive the location path, and ConnectionChangeEvent feeds
 * the connection banner.
 */
public class Act_Home extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ConnectionChangeEvent{
    /**
     * Cached fragments. Feeds, search, profile, my-event and update-password are created once and
     * reopened on later taps; follow, update-profile, feed-detail and liker instances are replaced
     * whenever their show method builds a new one.
     */
    private FollowFragment followFragment;
    private ProfileFragment profileFragment;
    private VideosFragment videosFragment;
    private MyEventFragment myEventFragment;
    private FeedsFragment feedsFragment;
    private FeedsFragment feedsDetailFragment;
    private SearchFragment searchFragment;
    private UpdateProfileFragment updateProfileFragment;
    private UpdatePasswordFragment updatePasswordFragment;
    private LikerFragment likerFragment;
    @BindView(R.id.scrollViewFooter)
    public EventRecyclerView scrollViewFooter;
    /**
     * Set when a feed is opened before any race has loaded; loadUpcomingRaces clears it and shows
     * the footer once its adapter has data.
     */
    private boolean pendingShowFooter = false;
    @BindView(R.id.flConnectionState)
    public View flConnectionState;
    @BindView(R.id.tvConnectionState)
    public TextView tvConnectionState;

    private boolean firstTimeConnected = true;
    private boolean ableToScrollToLeft = false;
    /**
     * Guards the one-time startup work in onStart, so coming back from the camera or events
     * screens does not repeat registration, the chat login or the reset to the feed.
     */
    public boolean isLoaded = false;
    LinearLayoutManager layoutManager;
    int scrollCount = 0;
    int pos = 0;
    /**
     * Main-looper handler; the footer timer runs on its own thread and posts through this so each
     * scroll step starts on the main thread.
     */
    private Handler handler;
    /**
     * Online shows a green banner that hides itself after 2000 ms; offline shows a red banner that
     * stays until the next online notice.
     */
    public void onNotifyConnectionChanged(boolean isOnline){
        if (isOnline){
            //found connection
            flConnectionState.setVisibility(View.VISIBLE);
            flConnectionState.setBackgroundResource(R.color.green);
            tvConnectionState.setText("Connected");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flConnectionState.setVisibility(View.GONE);
                }
            },2000);
        }
        else{
            flConnectionState.setVisibility(View.VISIBLE);
            flConnectionState.setBackgroundResource(R.color.red);
            tvConnectionState.setText("No Internet Connection");
        }
    }
    /**
     * Created in onCreate with this activity as its notifyEvent target, so broadcasts end in
     * onNotifyConnectionChanged.
     */
    private ConnectionChangeReceiver connectionManager;
    private void registerNetworkBroadcast() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.registerReceiver(connectionManager, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this. registerReceiver(connectionManager, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * unregisterUnregister throws IllegalArgumentException for a receiver that was never
     * registered, as on releases below M where registerNetworkBroadcast registers nothing;
     * catching it lets onDestroy finish.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(connectionManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    /**
     * Cancelling the footer timer stops its thread from posting scroll steps after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkChanges();
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
    }
    /**
     * The banner and footer start hidden. The footer waits until races have loaded and a feed is
     * on screen; the banner waits for the first connectivity change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_home);
        ButterKnife.bind(this);
        flConnectionState.setVisibility(View.GONE);
        scrollViewFooter.setVisibility(View.GONE);

        scrollViewFooter.setVerticalScrollBarEnabled(false);
        scrollViewFooter.setHorizontalScrollBarEnabled(false);
        // The footer lays races out in a horizontal row, so the timer's smoothScrollBy(10, 0)
        // steps move it sideways.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        scrollViewFooter.setLayoutManager(layoutManager);
        scrollViewFooter.setNestedScrollingEnabled(true);
        scrollViewFooter.setClickable(true);
        // Returning true consumes every touch, so the user cannot drag the footer; only the timer
        // moves it.
        scrollViewFooter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//stop respond touch event
            }
        });
        handler = new Handler(Looper.getMainLooper());
        // Registered here so every later commit or pop calls onBackStackChanged, which
        // re-highlights the bottom bar.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        connectionManager= new ConnectionChangeReceiver();
        connectionManager.notifyEvent= this;
        registerNetworkBroadcast();
    }

/**
 * The footer is shown only if the adapter holds at least one race. With no adapter or an empty
 * list, the request is remembered in pendingShowFooter and replayed after loadUpcomingRaces sets
 * data. The cast holds because RecyclerViewDataAdapter is the only adapter this activity sets.
 */
void showFooterTimer() {
    RecyclerViewDataAdapter recycleAdapter = (RecyclerViewDataAdapter)scrollViewFooter.getAdapter();
    if (recycleAdapter!=null && recycleAdapter.dataList!=null && recycleAdapter.dataList.size() >0) {
        scrollViewFooter.setVisibility(View.VISIBLE);
    } else {
    pendingShowFooter = true;
}
}
/**
 * Only hides the strip; the timer keeps scrolling it while it is hidden.
 */
void hideFooterTimer() {
    scrollViewFooter.setVisibility(View.GONE);
}
@Override
protected void onStart() {
    super.onStart();
    if (!isLoaded) {
        registerOneSignal();
        buildGoogleApiClient();
        // The server sends the chat credentials only at sign-in; after a restart the stored ones
        // sign the chat in.
        UserLoginedInfo user = UserLoginedInfo.load(this);
        // Both the JID and the password must be non-empty; with either missing the chat stays
        // signed out until a fresh sign-in.
        if (!TextUtils.isEmpty(user.getXmppJid()) && !TextUtils.isEmpty(user.getXmppPassword())) {
            SmackHandlerEvent.getInstance().connectAndLogin();
        }
        isLoaded = true;
        // Opening the feed last makes it the first back-stack entry, which onBackPressed treats as
        // the bottom of the stack.
        showFeeds();
    }
}

    /**
     * Reads the push user ID from the subscription state and queues a device registration keyed by
     * the phone ID. Any exception is swallowed so a failed registration does not stop startup.
     */
    void registerOneSignal() {
        try {
            OSPermissionSubscriptionState status =
                    OneSignal.getPermissionSubscriptionState();

            status.getPermissionStatus().getEnabled();
            status.getSubscriptionStatus().getSubscribed();
            status.getSubscriptionStatus().getUserSubscriptionSetting();
            String userID = status.getSubscriptionStatus().getUserId();
            status.getSubscriptionStatus().getPushToken();
            RegisterDevicesRequest registerDevicesRequest = new RegisterDevicesRequest(Utils.getPhoneID(this),userID);
            RequestBackgroundWorker.queueRequest(registerDevicesRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every tap commits a new back-stack entry, even when the feed is already showing, so each
     * extra tap adds one more back press before the exit prompt.
     */
    @OnClick(R.id.show_feeds)
    public void showFeeds() {
        setBottomSelected(Enums.ScreenType.FEED);
        final String FEEDS_TAG = "@@FEEDS@@";
        if(feedsFragment == null) {
            feedsFragment = FeedsFragment.newInstance();
        }
        openFragment(R.id.container_frame,feedsFragment, FEEDS_TAG);
    }

    @OnClick(R.id.show_search)
    public void showSearch() {
        setBottomSelected(Enums.ScreenType.SEARCH);
        final String SEARCH_TAG = "@@SEARCH@@";
        if(searchFragment == null) {
            searchFragment = SearchFragment.newInstance();
        }
        openFragment(R.id.container_frame,searchFragment, SEARCH_TAG);

    }
    @OnClick(R.id.show_camera)
    public void showCamera() {
        Intent goToCameraIntent = new Intent(this, Act_Camera.class);
        startActivity(goToCameraIntent);
    }

    @OnClick(R.id.show_events)
    public void showEvents() {
        Intent goToEventIntent = new Intent(this, Act_Events.class);
        startActivity(goToEventIntent);
    }

    @OnClick(R.id.show_profile)
    public void showProfile() {
        setBottomSelected(Enums.ScreenType.PROFILE);
        final String PROFILE_TAG = "@@PROFILE@@";
        if(profileFragment == null) {
            profileFragment = ProfileFragment.newInstance();
        }
        openFragment(R.id.container_frame,profileFragment, PROFILE_TAG);
    }

    /**
     * A fresh SearchAllFragment is built for each keyword, so earlier searches stay reachable
     * through back.
     */
    public void showSearchALl(String keyword) {
        setBottomSelected(Enums.ScreenType.SEARCH);
        final String SEARCH_ALL_TAG = "@@SEARCH_ALL@@";
        SearchAllFragment searchAllFragment = SearchAllFragment.newInstance(keyword);
        openFragment(R.id.container_frame,searchAllFragment, SEARCH_ALL_TAG);
    }

    public void showWorkoutDetail(WorkoutItem workoutItem) {
        setBottomSelected(Enums.ScreenType.SEARCH);
        final String WORK_OUT_DETAIL_TAG = "@@WORK_OUT_DETAIL@@";
        WorkoutDetailFragment workoutDetailFragment = WorkoutDetailFragment.newInstance(workoutItem);
        openFragment(R.id.container_frame,workoutDetailFragment, WORK_OUT_DETAIL_TAG);
    }

    /**
     * The detail view is a FeedsFragment too, so openFragment shows the footer for it just as for
     * the main feed.
     */
    public void showFeedDetail(FeedItem feedItem) {
        setBottomSelected(Enums.ScreenType.FEED);
        final String FEED_DETAIL = "@@FEED_DETAIL@@";
            feedsDetailFragment = FeedsFragment.newInstance(feedItem, true);
        openFragment(R.id.container_frame,feedsDetailFragment, FEED_DETAIL);
    }

    public void startScroll() {
    scrollCount = 0;
    final Handler handler = new Handler();
    Runnable runnable = new Runnable() {
            @Override
            public void run() {
                scrollViewFooter.smoothScrollBy(10, 0);
                handler.postDelayed(this, 50);
            }
        };
        handler.postDelayed(runnable, 50);

    }

    /**
     * The signed-in user's own ID goes to the profile tab. Any other ID opens ProfileInfoFragment
     * with search highlighted. The stored user ID must be non-null for the comparison.
     */
    public void showProfileInfo(String uid) {
        UserLoginedInfo uLoginedInfo = UserLoginedInfo.load(this);
        if(uLoginedInfo.getUserId().equals(uid)) {
            showProfile();
        } else {
            setBottomSelected(Enums.ScreenType.SEARCH);
            final String PROFILE_INFO_TAG = "@@PROFILE_INFO@@";
            ProfileInfoFragment profileInfoFragment = ProfileInfoFragment.newInstance(uid);
            openFragment(R.id.container_frame,profileInfoFragment, PROFILE_INFO_TAG);
        }
    }

    /**
     * profileFragment must already exist, and only showProfile creates it; its current user model
     * seeds the edit form.
     */
    public void showUpdateProfile() {
         updateProfileFragment = UpdateProfileFragment.newInstance(profileFragment.getUserInfoModel());
        setBottomSelected(Enums.ScreenType.PROFILE);
        final String UPDATE_PROFILE_TAG = "@@UPDATE_PROFILE@@";
        openFragment(R.id.container_frame,updateProfileFragment,UPDATE_PROFILE_TAG);
    }

    public void showUpdatePassword() {
        if(updatePasswordFragment == null) {
            updatePasswordFragment = UpdatePasswordFragment.newInstance();
        }
        setBottomSelected(Enums.ScreenType.PROFILE);
        final String UPDATE_PASSWORD_TAG = "@@UPDATE_PASSWORD@@";
        openFragment(R.id.container_frame,updatePasswordFragment,UPDATE_PASSWORD_TAG);
    }

    public void showMyEvent() {
        if(myEventFragment == null) {
            myEventFragment = MyEventFragment.newInstance();
        }
        setBottomSelected(Enums.ScreenType.PROFILE);
        final String MY_EVENT_TAG = "@@MY_EVENT@@";
        openFragment(R.id.container_frame,myEventFragment, MY_EVENT_TAG);
    }

    /**
     * Following and follower lists share one FollowFragment field; the screen type passed to
     * newInstance selects which list the new instance shows.
     */
    public void showFollowing(String uid) {
        setBottomSelected(Enums.ScreenType.PROFILE);
        followFragment = FollowFragment.newInstance(Enums.ScreenType.FOLLOWING, uid);
         final String MY_FOLLOWING_TAG = "@@MY_FOLLOWING@@";
        openFragment(R.id.container_frame,followFragment, MY_FOLLOWING_TAG);
    }

    public void showFollower(String uid) {
        setBottomSelected(Enums.ScreenType.PROFILE);
        followFragment = FollowFragment.newInstance(Enums.ScreenType.FOLLOWER, uid);
        final String MY_FOLLOWER_TAG = "@@MY_FOLLOWER@@";
        openFragment(R.id.container_frame,followFragment, MY_FOLLOWER_TAG);
    }

    /**
     * A new fragment is built when create is true or none is cached. Otherwise the cached one is
     * reopened with the feed ID it was built with. For example, after showLiker("a", true), a call
     * showLiker("b", false) still shows the likers of "a".
     */
    public void showLiker(String feedId, boolean create) {
        setBottomSelected(Enums.ScreenType.PROFILE);
        if(create || likerFragment == null) {
            likerFragment = LikerFragment.newInstance(feedId);
        }
        final String LIKER_TAG = "@@LIKER_TAG@@";
        openFragment(R.id.container_frame,likerFragment, LIKER_TAG);
    }

    public void showVideos() {
        if(videosFragment == null) {
            videosFragment = VideosFragment.newInstance();
        }
        setBottomSelected(Enums.ScreenType.FEED);
        videosFragment = VideosFragment.newInstance();
        String TAG = "@@VIDEOS@@";
        openFragment(R.id.container_frame,videosFragment, TAG);

    }


    /**
     * The active section's button gets alpha 1 and the other two get 0.7; the camera and events
     * buttons are never changed, since they start activities instead of fragments.
     */
    private void setBottomSelected(Enums.ScreenType homeType) {
        switch (homeType) {
            case FEED:
                setAlpha(R.id.show_feeds, 1f);
                setAlpha(R.id.show_profile, 0.7f);
                setAlpha(R.id.show_search, 0.7f);
                break;
            case PROFILE:
                setAlpha(R.id.show_feeds, 0.7f);
                setAlpha(R.id.show_profile, 1f);
                setAlpha(R.id.show_search, 0.7f);
                break;
            case SEARCH:
                setAlpha(R.id.show_feeds, 0.7f);
                setAlpha(R.id.show_profile, 0.7f);
                setAlpha(R.id.show_search, 1f);
                break;
        }
    }

    /**
     * Footer visibility is set from the fragment type before the transaction, so only
     * FeedsFragment instances show it. The tag doubles as the back-stack entry name. A null
     * fragment does nothing, and any exception from the transaction, such as a commit after state
     * is saved, is dropped.
     */
    private void openFragment(int rootId, Fragment childFragment, String tag) {
            if(childFragment!= null) {
                try {
                    if (childFragment instanceof FeedsFragment) {
                        showFooterTimer();
                    } else {
                        hideFooterTimer();
                    }
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(rootId, childFragment, tag);
                    fragmentTransaction.addToBackStack(tag);
                    fragmentTransaction.commit();
                } catch (Exception ignored) {
            }
        }
    }

    /**
     * The ID must exist in act_home; findViewById returns null for a missing one.
     */
    private void setAlpha(int idView, float alpha) {
        findViewById(idView).setAlpha(alpha);
    }


    /**
     * With more than one entry, back pops to the previous screen; for example, a stack of feed
     * then search pops back to the feed. At the bottom entry, the first press shows a toast and
     * arms mPreparingExit, and a second press within 3000 ms finishes the activity. The background
     * thread disarms the flag after that delay.
     */
    @Override
    public void onBackPressed() {
        int numberItemBackStack = getSupportFragmentManager().getBackStackEntryCount();
        if (numberItemBackStack > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (!mPreparingExit) {
                mPreparingExit = true;
                Toast.makeText(getApplicationContext(), "Press back again to exit.", Toast.LENGTH_LONG).show();
                Thread mExitingThread = new Thread () {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            mPreparingExit = false;
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                mExitingThread.start();
            } else {
                this.finish();
            }
        }
    }

    private void backControl() {
       Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_frame);
        if((fragment instanceof UpdateProfileFragment) || (fragment instanceof MyEventFragment)) {
            showProfile();
        } else {
            if (!mPreparingExit) {
                mPreparingExit = true;
                Toast.makeText(getApplicationContext(), "Press back again to exit.", Toast.LENGTH_LONG).show();
                Thread mExitingThread = new Thread () {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            mPreparingExit = false;
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                mExitingThread.start();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Runs after every commit and pop and maps the fragment now in the container to a highlight. A
     * feed also scrolls to its top. Videos count as the feed section, and any type not listed
     * falls to PROFILE.
     */
    @Override
    public void onBackStackChanged() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container_frame);
        if(currentFragment instanceof FeedsFragment) {
            setBottomSelected(Enums.ScreenType.FEED);
            ((FeedsFragment) currentFragment).scrollTop();
        } else if((currentFragment instanceof SearchFragment) || (currentFragment instanceof SearchAllFragment)) {
            setBottomSelected(Enums.ScreenType.SEARCH);
        } else if(currentFragment instanceof VideosFragment) {
            setBottomSelected(Enums.ScreenType.FEED);
        }
        else {
            setBottomSelected(Enums.ScreenType.PROFILE);
        }

    }

    /**
     * Does no background work; it exists for onPostExecute, which runs on the main thread and
     * scrolls the footer 10 px. An AsyncTask executes only once, so every timer tick creates a new
     * instance.
     */
    private class moveScrollView extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onProgressUpdate(Void... progress) {

        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            scrollViewFooter.smoothScrollBy(10, 0);
        }
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Armed by the first back press at the bottom of the stack and cleared by the 3000 ms sleeper
     * thread.
     */
    private boolean mPreparingExit;

    protected GoogleApiClient mGoogleApiClient;
    private LocationRequest locationRequest;
    /**
     * Static and set only from the fused provider's last known location. storeFirstLocation checks
     * it, so once a cached fused fix is found, later fixes are not published again.
     */
    public static Location mLastLocation;
    /**
     * Request code that onRequestPermissionsResult matches to route the location permission
     * answer.
     */
    private static final int REQUEST_EXTERNAL_LOCATION = 2;
    protected static final int TOAST_DURATION = 3500;
    private final String TAG = "Spartan_GPS";
    /**
     * connect() is asynchronous; the result arrives in onConnected or onConnectionFailed, which
     * then pick the location path.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }
    /**
     * Both callers reach this only on M or later, where Activity.requestPermissions exists, so the
     * lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    private void requestPermessionLocation() {
        this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_EXTERNAL_LOCATION);
    }

    /**
     * Before M, or with fine location granted, the fused fix is requested at once. Otherwise an
     * explanation dialog is shown, and dismissing it by OK or outside taps asks for the
     * permission. The answer returns in onRequestPermissionsResult.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            doRequestLocation();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Spartan will show you workout information sorted by location and additional features that are location-based.");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestPermessionLocation();
                }
            });
            builder.show();

        }
    }

    /**
     * Without any location permission it returns early and no races load on this path. A cached
     * fused fix is stored and published directly; otherwise high-accuracy updates are requested,
     * and onLocationChanged takes the first one. Races load either way without waiting for a fix.
     */
    void doRequestLocation() {
        if (!hasLocationPermission()) {
            return;
        }
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            GlobalData.currentLocation = mLastLocation;
            GlobalData.isGettingLocation = false;
            // EventBus delivers by type, so subscribers for Location receive this.
            EventBus.getDefault().post(mLastLocation);
        }
        else {
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates are requested every 5000 ms, but never faster than every 1000 ms, and
            // onLocationChanged removes them after the first fix.
            locationRequest.setInterval(5000); // =5s = 5000ms
            locationRequest.setFastestInterval(1000);


            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest,this);
        }
        loadUpcomingRaces();
    }

    /**
     * Either fine or coarse location counts here, while onConnected and requestLocationPermission
     * check only fine.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fetches the race list, keeps at most the first five upcoming races for the footer, and
     * starts the scroll timer on the first success. A null body, a missing upcoming list or a
     * failed call leaves the footer as it was.
     */
    void loadUpcomingRaces() {
        // load upcoming races for the auto-scrolling footer
        SpartanApp.getHttpService().getRacesList(40,0,0).enqueue(
                new retrofit2.Callback<RaceListRespond>() {
                    @Override
                    public void onResponse(Call<RaceListRespond> call, Response<RaceListRespond> response) {
                        RaceListRespond body = response.body();
                        if (body == null || body.listUpComing == null) {
                            return;
                        }
                        List<RaceModel> raceModels = Arrays.asList(body.listUpComing);
                        // The adapter and views are changed only on the main thread, whichever
                        // thread delivers the response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Caps the strip at five races: 12 upcoming races give 5 items,
                                // and 3 give all 3.
                                int size = Math.min(5,raceModels.size());
                                    ArrayList<RaceModel> events = new ArrayList<>();
                                    for (int i=0; i < size; i++) {
                                        RaceModel raceModel = raceModels.get(i);
                                        events.add(raceModel);
                                    }
                                    RecyclerViewDataAdapter adapter = new RecyclerViewDataAdapter(Act_Home.this,events );
                                    scrollViewFooter.setAdapter(adapter);
                                    // Shows the footer here for a feed that was opened before data
                                    // existed.
                                    if (pendingShowFooter) {
                                        pendingShowFooter = false;
                                        showFooterTimer();
                                    }
                                    // scrollerSchedule is a single TimerTask, which can be
                                    // scheduled only once, so a later load of the races keeps the
                                    // timer already running.
                                    if (scrollTimer == null) {
                                        scrollTimer = new Timer();
                                        // Starts immediately, then repeats every 50 ms, each tick
                                        // scrolling 10 px, which is about 200 px per second.
                                        scrollTimer.schedule(scrollerSchedule,0, 50);
                                    }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<RaceListRespond> call, Throwable t) {
                    }
                }
        );
    }
/**
 * Created by the first successful race load and cancelled in onDestroy; it stays null if races
 * never load.
 */
private Timer scrollTimer;

    /**
     * Runs on the Timer's thread, so it hands each step to the main-looper handler, because an
     * AsyncTask must be executed from the main thread.
     */
    TimerTask scrollerSchedule = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    new moveScrollView().execute();
                }
            });
        }
    };
    /**
     * Shows the explanation dialog and asks for fine location only on M or later when it is not
     * yet granted; otherwise it does nothing.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Spartan will show you workout information sorted by location and additional features that are location-based.");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestPermessionLocation();
                }
            });
            builder.show();
        }
    }

    /**
     * Only the first result is checked, matching the single fine-location permission requested. An
     * empty result, as when the request is interrupted, counts as a denial. A grant with a
     * connected client takes the fused path and otherwise the platform provider. A denial shows a
     * warning only, and no races load after it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mGoogleApiClient.isConnected()) {
                        doRequestLocation();
                    } else {
                        detectLocationWithoutGPS();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("You will not be able to utilize the location-based workout finder or other features that require location access. Please modify your settings.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    builder.show();
                }
                return;
            }
        }
    }
    /**
     * Without Play services: one fix from the platform's network provider, its last known
     * location or else a single update, then the upcoming races. With no permission it asks first.
     */
    private void detectLocationWithoutGPS() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // A cached fix from the network provider is used at once without waiting for an update.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            storeFirstLocation(location);
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    storeFirstLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, null);
        }
        loadUpcomingRaces();
    }

    /**
     * Reconnecting leads back to onConnected on success, which runs the permission check and race
     * load again; the scroll timer's null check keeps a second load from starting another timer.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Falls back to the platform network provider so a location can still be found without Play
     * services.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "Connection Failed !!!");
        detectLocationWithoutGPS();
    }

    /**
     * Only the first fused update is used: it is stored and updates are removed straight away.
     */
    @Override
    public void onLocationChanged(Location location) {
        storeFirstLocation(location);
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Publishes only while no cached fused fix was found. It does not set mLastLocation itself, so
     * each call made while that field is null stores and posts again.
     */
    private void storeFirstLocation(Location location) {
        if (mLastLocation == null) {
            GlobalData.currentLocation = location;
            Log.d("LocationDebug", "detect new location: " + location.getLongitude() + " " + location.getLatitude());
            EventBus.getDefault().post(location);
        }
    }

}
