/*
 * Drives the app's event screens under Robolectric: the home ticker and race detail, the races,
 * workouts and meetups pages of the events pager, the workout detail and the my-events list. Each
 * test signs a user up, seeds data with direct request calls, opens screens with open and then
 * polls with until while the network replies arrive. The location that screens read lives in the
 * static GlobalData.currentLocation and Act_Home.mLastLocation, and new locations are pushed
 * through the default EventBus. The private helpers read rows, pager pages, server lists and
 * Robolectric logs back as strings so assertions can compare joined names.
 */
package com.talvevik.spartanrace;

import static com.talvevik.spartanrace.TestSupport.call;
import static com.talvevik.spartanrace.TestSupport.closeAll;
import static com.talvevik.spartanrace.TestSupport.open;
import static com.talvevik.spartanrace.TestSupport.row;
import static com.talvevik.spartanrace.TestSupport.shown;
import static com.talvevik.spartanrace.TestSupport.signUp;
import static com.talvevik.spartanrace.TestSupport.text;
import static com.talvevik.spartanrace.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvevik.spartanrace.activity.Act_Events;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_Html;
import com.talvevik.spartanrace.activity.Act_MeetupDetail;
import com.talvevik.spartanrace.activity.Act_RaceDetail;
import com.talvevik.spartanrace.activity.Act_Splash;
import com.talvevik.spartanrace.adapter.RaceGridAdapter;
import com.talvevik.spartanrace.adapter.RecyclerViewDataAdapter;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.model.RaceModel;
import com.talvevik.spartanrace.fragment.MyEventFragment;
import com.talvevik.spartanrace.request.CreateWorkoutRequest;
import com.talvevik.spartanrace.request.DeleteWorkoutRequest;
import com.talvevik.spartanrace.request.GetAttendeesRequest;
import com.talvevik.spartanrace.request.JoinWorkoutRequest;
import com.talvevik.spartanrace.request.UpdateWorkoutRequest;
import com.talvevik.spartanrace.request.WorkoutListRequest;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.GlobalData;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Events jobs: race ticker and detail, races, workouts, meetups and my events, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Workouts created with START as their start sort before those starting at END, which listed
     * relies on when it takes the first item of a date-ordered list.
     */
    private static final String START = "2031-05-01T07:00:00.000+0000", END = "2031-05-01T09:00:00.000+0000";

    /**
     * Clears the screens and resets the shared static location state after every test, so a
     * location set by one test cannot satisfy the until checks of the next.
     */
    @After
    public void closeScreens() {
        closeAll();
        // A fresh Location has latitude and longitude 0, so a later wait for a particular latitude
        // only passes once a screen writes a new location.
        GlobalData.currentLocation = new Location("SpartanLocation");
        Act_Home.mLastLocation = null;
    }

    @Test
    public void startWithoutPlayServicesTakesThePlatformFixAndTheTickerOpensRaceDetailTabs() throws Exception {
        // No openWithLocation here for Home, so the location Home ends up with can only come from
        // the platform LocationManager seeded below.
        signUp("Tia");
        LocationManager platform = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(42.36, -71.06));
        // The splash screen gets permissions and a global location of 0, 0; the wait for latitude
        // 42.36 then proves Home replaced it with the network provider's last known location.
        Act_Splash splash = openWithLocation(Act_Splash.class, 0, 0);
        Act_Home home = open(Act_Home.class, shadowOf(splash).getNextStartedActivity());
        until(() -> GlobalData.currentLocation.getLatitude() == 42.36); // the one location fix
        RecyclerView ticker = home.scrollViewFooter;
        // The ticker must be both visible and populated before its first child can be read.
        until(() -> ticker.getVisibility() == View.VISIBLE && ticker.getChildCount() > 0);
        TextView next = (TextView) ticker.getChildAt(0).findViewById(R.id.eventTitle);
        assertEquals("UP NEXT: Harbor City Obstacle Weekend, Apr, 17", next.getText().toString());

        next.performClick();
        Act_RaceDetail race = open(Act_RaceDetail.class, shadowOf(home).getNextStartedActivity());
        TabLayout tabs = (TabLayout) race.findViewById(R.id.sliding_tabs);
        // Waits for the three race tabs, which arrive only after the race detail has loaded.
        until(() -> tabs.getTabCount() == 3);
        // The three tab texts are joined with single spaces so one assertion checks both their
        // names and their order.
        assertEquals("SPRINT SUPER KIDS", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        View sprint = page(race, 0);
        assertEquals("5 km  20-23 Obs", text(sprint, R.id.tvRaceInfo));
        // Sign up opens the registration page as a data URI on the next started activity rather
        // than in a screen of the app.
        sprint.findViewById(R.id.btnSignUpNow).performClick();
        assertEquals("https://register.example/events/r101-1", shadowOf(race).getNextStartedActivity().getDataString());
        sprint.findViewById(R.id.btnRaceInfo).performClick();
        Act_Html info = open(Act_Html.class, shadowOf(race).getNextStartedActivity());
        // The HTML screen's text is trimmed because the rendered text may carry surrounding
        // whitespace.
        assertEquals("The Sprint course: 5 km of trail and obstacles.", text(info.getWindow().getDecorView(), R.id.tv_html).trim());
    }

    @Test
    public void startWithoutPlayServicesOrPermissionAsksForItThenTakesTheFix() throws Exception {
        signUp("Ida");
        LocationManager platform = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(51.5, -0.12));
        // Opened without granting permissions, so Home has to explain and ask for location access
        // before any location arrives.
        Act_Splash splash = open(Act_Splash.class);
        Act_Home home = open(Act_Home.class, shadowOf(splash).getNextStartedActivity());
        // The rationale dialog is shown first; only after it is dismissed does the permission
        // request follow.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the rationale
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        until(() -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // The permission is granted in the Robolectric application before the result is delivered,
        // so Home's own permission check agrees with the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> GlobalData.currentLocation.getLatitude() == 51.5);
        // A populated ticker shows that the granted path also loads races near the new location.
        until(() -> home.scrollViewFooter.getChildCount() > 0);

        // The same request code answered as denied must instead show a dialog whose message starts
        // with the given warning.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You will not be able to utilize"));
    }

    @Test
    public void racesListLoadsNearTheKnownLocationAndByDate() throws Exception {
        signUp("Rex");
        Act_Events events = openWithLocation(Act_Events.class, 39.74, -104.99); // Denver
        // Position 2 of the events pager holds the races page.
        View races = page(events, 2);
        RecyclerView list = (RecyclerView) races.findViewById(R.id.recyclerview);
        until(() -> "Red Rock Mountain Challenge".equals(names(list, R.id.race_name)));

        Location boston = location(42.36, -71.06);
        GlobalData.currentLocation = boston;
        // The races page follows the location posted on the EventBus, not only the one it read
        // when it opened; the wait for a different first race proves the reload.
        EventBus.getDefault().post(boston); // as Act_Home does with its location fix
        until(() -> "Harbor City Obstacle Weekend".equals(names(list, R.id.race_name)));

        // Before the click the filter label offers the by-date view, showing the page starts in
        // the near-by mode.
        assertEquals(races.getContext().getString(R.string.text_see_all_races_date), text(races, R.id.tvFilter));
        races.findViewById(R.id.tvFilter).performClick();
        // In the by-date mode five races are listed; only the first two names are checked, through
        // the prefix.
        until(() -> list.getAdapter().getItemCount() == 5);
        assertTrue(names(list, R.id.race_name).startsWith("Harbor City Obstacle Weekend|Red Rock Mountain Challenge|"));
    }

    @Test
    public void workoutJoinedByAnotherUserShowsInAttendeesAndMyEventsUntilLeft() throws Exception {
        // The nanoTime suffix gives each run a name no other workout shares, so the name filters
        // match only what this test creates.
        String name = "Dawn hills " + System.nanoTime();
        signUp("Ann");
        // The first user hosts the workout; the second user, signed up next, is the one whose join
        // is tested.
        call(new CreateWorkoutRequest(name, "Hill repeats", "workout", "Ann", false, START, END, 10, "Common", 20, 20, "", "", ""));
        UserLoginedInfo bob = signUp("Bob");
        Act_Events events = openWithLocation(Act_Events.class, 20, 20);
        RecyclerView list = (RecyclerView) page(events, 0).findViewById(R.id.recyclerview);
        until(() -> name.equals(names(list, R.id.tvWorkoutName)));
        // Tapping the row starts the detail activity; its intent is read before opening so the
        // workout id can be taken from the parcelable data extra.
        row(list, 0).performClick();

        Intent detailIntent = shadowOf(events).getNextStartedActivity();
        String id = ((WorkoutItem) detailIntent.getParcelableExtra("data")).getId();
        // The fully qualified name is needed because the imported FragmentActivity is the support
        // library class, not the app's activity of the same simple name.
        FragmentActivity detail = open(com.talvevik.spartanrace.activity.FragmentActivity.class, detailIntent);
        View screen = shown(detail).getView();
        assertEquals(name, text(screen, R.id.tvWorkoutName));
        screen.findViewById(R.id.rbGoing).performClick();
        until(() -> "1 Spartans are going".equals(text(screen, R.id.tvGoingCount)));
        // The attendees reply is matched as raw JSON text containing the joining user's id.
        assertTrue(attendees(id).contains("\"user_id\":\"" + bob.getUserId() + "\""));

        Act_Home home = open(Act_Home.class);
        home.showMyEvent();
        // Going also puts the workout into the joining user's my-events list, which is found
        // through the title view of its rows.
        until(() -> shown(home).getView() != null && name.equals(names((RecyclerView) shown(home).getView().findViewById(R.id.recyclerview), R.id.tv_title)));

        // A second tap on going leaves the workout, bringing the count back to 0 and removing the
        // user from the attendees.
        screen.findViewById(R.id.rbGoing).performClick();
        until(() -> "0 Spartans are going".equals(text(screen, R.id.tvGoingCount)));
        assertFalse(attendees(id).contains(bob.getUserId()));
    }

    @Test
    public void updateHideAndDeleteChangeWhatTheServerLists() throws Exception {
        String key = "Kx" + System.nanoTime();
        signUp("Ann");
        call(new CreateWorkoutRequest(key + " a", "Stairs", "workout", "Ann", false, START, END, 10, "Pier", 30, 30, "", "", ""));
        // Workouts b and c start at END, after a, so by date the list reads a, b, c.
        call(new CreateWorkoutRequest(key + " b", "Sand", "workout", "Ann", false, END, END, 10, "Beach", 30, 30, "", "", ""));
        call(new CreateWorkoutRequest(key + " c", "Dunes", "workout", "Ann", false, END, END, 10, "Beach", 30, 30, "", "", ""));
        UpdateWorkoutRequest update = new UpdateWorkoutRequest(key + " a2", "Stairs x2", START, "workout", 5,
                "Pier", "", "", "", "", "", 30, 30, "");
        // The first listed item is workout a, as it starts earliest; the update renames it to a2.
        update.workoutId = listed(key).get(0).getId();
        call(update);
        assertEquals(key + " a2|" + key + " b|" + key + " c", names(listed(key)));

        Act_Events events = openWithLocation(Act_Events.class, 30, 30);
        RecyclerView list = (RecyclerView) page(events, 0).findViewById(R.id.recyclerview);
        until(() -> names(list, R.id.tvWorkoutName).equals(key + " a2|" + key + " b|" + key + " c"));
        // Row 2 is workout c; a long press opens the dialog holding the hide action.
        row(list, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hide).performClick();
        // After hiding c the owner's server list holds only a2 and b.
        until(() -> (key + " a2|" + key + " b").equals(names(listed(key))));

        // my events: delete the first row, then hide the one that moved up into its place
        Act_Home home = open(Act_Home.class);
        home.showMyEvent();
        // The my-events list is awaited by its row count, since the fragment and its view appear
        // before the rows do.
        until(() -> shown(home).getView() != null && ((RecyclerView) shown(home).getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        RecyclerView mine = (RecyclerView) shown(home).getView().findViewById(R.id.recyclerview);
        assertEquals(key + " a2|" + key + " b", names(mine, R.id.tv_title));
        // Edit mode is switched on through the menu before the row's delete and hide controls are
        // clicked.
        shadowOf(home).clickMenuItem(R.id.menu_edit);
        row(mine, 0).findViewById(R.id.tv_delete).performClick();
        until(() -> mine.getAdapter().getItemCount() == 1);
        // After the delete, workout b has moved up to row 0, so the same row position now hides b.
        row(mine, 0).findViewById(R.id.tv_Hide).performClick();
        until(() -> mine.getAdapter().getItemCount() == 0);
        // Nothing is left for the owner: a2 was deleted and b and c were hidden.
        assertEquals("", names(listed(key)));
        signUp("Cy");
        assertEquals(key + " b|" + key + " c", names(listed(key))); // hidden only for its owner, deleted for all
    }

    @Test
    public void meetupsFollowANewFixAndDetailShowsTheTappedMeetup() throws Exception {
        // A unique meetup name, made the same way as the workout names, so only this meetup
        // matches.
        String name = "Park meet " + System.nanoTime();
        signUp("Mia");
        call(new CreateWorkoutRequest(name, "Coffee run", "meetup", "Mia", false, START, END, 0, "Park", -20, -20, "", "", ""));
        // The events screen opens far from the meetup, so it can only be listed after the location
        // below is posted.
        Act_Events events = openWithLocation(Act_Events.class, 60, 60);
        // Position 1 of the pager is the meetups page.
        RecyclerView list = (RecyclerView) page(events, 1).findViewById(R.id.recyclerview);
        GlobalData.currentLocation = location(-20, -20);
        EventBus.getDefault().post(GlobalData.currentLocation); // as Act_Home does with its location fix
        until(() -> name.equals(names(list, R.id.meetup_name)));
        row(list, 0).performClick();
        Act_MeetupDetail detail = open(Act_MeetupDetail.class, shadowOf(events).getNextStartedActivity());
        // The detail title must be the tapped meetup's name, showing the tapped row's item was
        // passed on.
        assertEquals(name, text(detail.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void workoutsPageOnAndANewFixReloadsPageOne() throws Exception {
        String key = "Lp" + System.nanoTime();
        signUp("Lea");
        // Twelve workouts at one place give a first page of ten and two more for the next page.
        RecyclerView list = twelveWorkoutsNearBy(key, "Lea", "Track", 40);
        // Asks for row 9, the last of the first page's ten rows, before the scroll that should
        // bring the next page.
        row(list, 9);
        list.smoothScrollBy(0, 50);
        until(() -> list.getAdapter().getItemCount() > 10);
        String all = names(list, R.id.tvWorkoutName);
        // The joined names are also the assertion message; a row showing null would mean a bound
        // item without a name.
        assertTrue(all, all.contains(key + " 10") && all.contains(key + " 11") && !all.contains("null"));

        // Posting the same location again counts as a new one and must drop the extra rows.
        EventBus.getDefault().post(GlobalData.currentLocation); // a new fix
        until(() -> list.getAdapter().getItemCount() == 10);
        // The expected names are those before the eleventh workout; for example, for names 0 to 11
        // the substring stops before the separator and name 10, leaving names 0 to 9.
        assertEquals(all.substring(0, all.indexOf("|" + key + " 10")), names(list, R.id.tvWorkoutName));
    }

    @Test
    public void failedHideClosesTheLoadingDialogAndSaysSo() throws Exception {
        String key = "Hf" + System.nanoTime();
        signUp("Hal");
        // A single workout hosted by the signed-in user at 50, 50, so it is the first row of the
        // list opened there.
        call(new CreateWorkoutRequest(key, "Rows", "workout", "Hal", false, START, END, 10, "Lake", 50, 50, "", "", ""));
        Act_Events events = openWithLocation(Act_Events.class, 50, 50);
        RecyclerView list = (RecyclerView) page(events, 0).findViewById(R.id.recyclerview);
        until(() -> names(list, R.id.tvWorkoutName).startsWith(key));
        // The workout is deleted directly on the server while the list still shows it, so the
        // later hide request has nothing to act on.
        call(new DeleteWorkoutRequest(listed(key).get(0).getId())); // gone before the hide reaches the server
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hide).performClick();
        // Both must hold: the error alert shown and the loading dialog fragment, tagged
        // BaseActivity, removed.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null // the message, and the loading dialog gone
                && events.getSupportFragmentManager().findFragmentByTag("BaseActivity") == null);
    }

    @Test
    public void failedSwitchToGoingRestoresInterestedAndSendsNothingMore() throws Exception {
        String key = "Fs" + System.nanoTime();
        signUp("Ann");
        // Created with room for a single attendee, which the next user takes.
        call(new CreateWorkoutRequest(key, "Hills", "workout", "Ann", false, START, END, 1, "Hill", 60, 60, "", "", ""));
        String id = listed(key).get(0).getId();
        signUp("Cy");
        call(new JoinWorkoutRequest(id, "going")); // the one slot
        signUp("Bob");
        // The third user is marked interested, so the detail opens with interested checked.
        call(new JoinWorkoutRequest(id, "interested"));
        // The detail is opened straight from an intent carrying the screen type and the listed
        // workout, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talvevik.spartanrace.activity.FragmentActivity.class)
                .putExtra("type", Enums.ScreenType.WORKOUT_DETAIL).putExtra("data", listed(key).get(0));
        View screen = shown(open(com.talvevik.spartanrace.activity.FragmentActivity.class, intent)).getView();
        CheckBox going = (CheckBox) screen.findViewById(R.id.rbGoing), interested = (CheckBox) screen.findViewById(R.id.rbInterested);
        // Logs are cleared so the counts below see only requests sent from the detail screen.
        ShadowLog.clear();
        going.performClick(); // refused: no slot left
        // Waits for exactly one refusal logged by the join request.
        until(() -> logs("JoinWorkoutRequest", "error: -207") == 1);
        // A full further second passes so any repeated join attempt would have time to appear in
        // the log.
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
        // Only one join request body was logged, so the refusal did not trigger another send.
        assertEquals(1, logs("JoinWorkoutRequest", "requestObject: "));
        // After the refusal the check boxes are back to interested and both can be tapped again.
        assertTrue(interested.isChecked() && !going.isChecked() && going.isEnabled() && interested.isEnabled());
    }

    @Test
    public void joinAnsweredAfterLeavingTheDetailIsTakenQuietly() throws Exception {
        String key = "Jl" + System.nanoTime();
        signUp("Ann");
        call(new CreateWorkoutRequest(key, "Steps", "workout", "Ann", false, START, END, 10, "Hill", 61, 61, "", "", ""));
        signUp("Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talvevik.spartanrace.activity.FragmentActivity.class)
                .putExtra("type", Enums.ScreenType.WORKOUT_DETAIL).putExtra("data", listed(key).get(0));
        View screen = shown(open(com.talvevik.spartanrace.activity.FragmentActivity.class, intent)).getView();
        ShadowLog.clear();
        screen.findViewById(R.id.rbGoing).performClick();
        // Every screen is closed while the join is still in flight, so its reply arrives with no
        // detail screen left.
        closeAll(); // the user leaves before the answer
        until(() -> logs("JoinWorkoutRequest", "completed: ") == 1);
        // The reply must be taken as a success with no error logged, and the server then counts
        // one attendee going.
        assertEquals(0, logs("JoinWorkoutRequest", "error: "));
        assertEquals(1, listed(key).get(0).going);
    }

    @Test
    public void myEventsLoadTheNextPageAgainAfterComingBack() throws Exception {
        String key = "Mp" + System.nanoTime();
        signUp("Eve");
        // Eight workouts for one host; the my-events list first shows seven and the next page
        // brings the eighth.
        for (int i = 0; i < 8; i++)
            call(new CreateWorkoutRequest(key + " " + i, "Rows", "workout", "Eve", false, START, END, 10, "Dock", 70, 70, "", "", ""));
        Act_Home home = open(Act_Home.class);
        home.showMyEvent();
        RecyclerView first = myEvents(home, 7);
        first.smoothScrollBy(0, 50);
        // The scroll loads the eighth workout as the second page.
        until(() -> first.getAdapter().getItemCount() == 8);
        ShadowLog.clear();
        first.smoothScrollBy(0, 50);
        // A further scroll asks for a third page, and the logged reply with an empty items array
        // marks the end of the list.
        until(() -> ShadowLog.getLogsForTag("GetMyWorkoutList").stream().anyMatch(l -> l.msg.contains("\"items\":[]"))); // the end

        // Switching to the feeds and back rebuilds my events, which must again start at seven
        // rows.
        home.showFeeds();
        home.showMyEvent();
        RecyclerView again = myEvents(home, 7);
        again.smoothScrollBy(0, 50);
        // After coming back the next page loads again, so reaching the end earlier does not stop
        // paging in the new list.
        until(() -> again.getAdapter().getItemCount() == 8);
    }

    /** Creates twelve workouts of the signed-in host at (at, at) and opens the near-by list there on its first page. */
    private static RecyclerView twelveWorkoutsNearBy(String key, String host, String place, double at) throws Exception {
        // Each name is key plus its index, 0 to 11, which the paging assertions look for.
        for (int i = 0; i < 12; i++)
            call(new CreateWorkoutRequest(key + " " + i, "Laps", "workout", host, false, START, END, 10, place, at, at, "", "", ""));
        Act_Events events = openWithLocation(Act_Events.class, at, at);
        RecyclerView list = (RecyclerView) page(events, 0).findViewById(R.id.recyclerview);
        // Ten rows mark the first page of the near-by list.
        until(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    /**
     * Waits until my events is the shown fragment, its view exists and it holds the given number
     * of rows, then asks for the last row before returning the list to scroll.
     */
    private static RecyclerView myEvents(Act_Home home, int rows) throws Exception {
        until(() -> shown(home) instanceof MyEventFragment && shown(home).getView() != null
                && ((RecyclerView) shown(home).getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == rows);
        RecyclerView list = (RecyclerView) shown(home).getView().findViewById(R.id.recyclerview);
        row(list, rows - 1);
        return list;
    }

    @Test
    public void failedWorkoutLoadMoreLetsTheNextScrollLoadThePageAgain() throws Exception {
        String key = "Wl" + System.nanoTime();
        signUp("Wes");
        RecyclerView list = twelveWorkoutsNearBy(key, "Wes", "Field", 80);
        // After the helper's failing load-more, one further scroll must still bring in the page,
        // ending with the twelfth workout at position 11.
        TestSupport.loadMoreFailsOffline(list);
        list.smoothScrollBy(0, 50);
        until(() -> list.getAdapter().getItemCount() > 11);
        assertEquals(key + " 11", text(row(list, 11), R.id.tvWorkoutName));
    }

    /**
     * Counts the Robolectric log entries of the tag whose message starts with the prefix; returns
     * 0 when nothing was logged.
     */
    private static int logs(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.startsWith(start)) n++;
        return n;
    }

    /**
     * Grants both location permissions and sets the global location before opening, so the screen
     * starts with that location instead of asking for one.
     */
    private static <T extends android.app.Activity> T openWithLocation(Class<T> screen, double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GlobalData.currentLocation = location(lat, lon);
        return open(screen);
    }

    /**
     * Builds a Location under the provider name "test" at the given coordinates.
     */
    private static Location location(double lat, double lon) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /** The view of the pager page at the position, once it is made. */
    private static View page(FragmentActivity screen, int position) throws Exception {
        ((TabLayout) screen.findViewById(R.id.sliding_tabs)).getTabAt(position).select();
        // FragmentPagerAdapter tags each page fragment as android:switcher:, the pager id and the
        // position, which is how the page is found.
        String tag = "android:switcher:" + R.id.view_pager + ":" + position;
        until(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The texts of the given view in every row, joined with "|". */
    private static String names(RecyclerView list, int id) {
        // A missing adapter ends the loop at once, giving an empty string; for three rows the
        // result looks like a|b|c.
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) names.add(text(row(list, i), id));
        return String.join("|", names);
    }

    /**
     * Joins the items' names with "|" in list order, giving an empty string for an empty list.
     */
    private static String names(List<WorkoutItem> items) {
        List<String> names = new ArrayList<>();
        for (WorkoutItem item : items) names.add(item.getName());
        return String.join("|", names);
    }

    /** The signed-in user's workouts by date whose name starts with the key. */
    private static List<WorkoutItem> listed(String key) throws Exception {
        // Only the reply of this one list request is read, so workouts beyond it are not seen;
        // names are matched by prefix.
        List<WorkoutItem> found = new ArrayList<>();
        for (WorkoutItem item : call(new WorkoutListRequest("workout", -1, -1, 1, 100)).getWorkoutItems())
            if (item.getName().startsWith(key)) found.add(item);
        return found;
    }

    /** The attendees reply as GetAttendeesRequest logs it. */
    private static String attendees(String workoutId) throws Exception {
        // The log is cleared first so the message returned belongs to this request and not to an
        // earlier one.
        ShadowLog.clear();
        call(new GetAttendeesRequest(workoutId, 1));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetAttendeesRequest"))
            if (item.msg.startsWith("completed: ")) return item.msg;
        throw new AssertionError("no attendees reply");
    }

    @Test
    public void workoutUpdateSendsFractionsAndReportsARefusalAndAttendeesReachTheCaller() throws Exception {
        // The host's sign-in info is kept so the test can switch back to that user before sending
        // the update.
        UserLoginedInfo ann = signUp("Ann");
        String key = "Fx" + System.nanoTime();
        call(new CreateWorkoutRequest(key, "Laps", "workout", "Ann", false, START, END, 10, "Track", 30, 30, "", "", ""));
        String id = listed(key).get(0).getId();
        // Coordinates with fractions are passed so the built parameters can show they are not
        // rounded.
        UpdateWorkoutRequest update = new UpdateWorkoutRequest("Laps", "", START, "workout", 5, "Track", "", "", "", "", "", 30.25, -97.75, "");
        update.workoutId = id;
        // The latitude must come out exactly as passed, hence the zero tolerance.
        assertEquals(30.25, update.buildParam().getJSONObject("coordinates").getDouble("lat"), 0);
        UserLoginedInfo bob = signUp("Bob");
        call(new JoinWorkoutRequest(id, "going"));
        // The single attendee returned is the user who has just joined.
        assertEquals(bob.getUserId(), call(new GetAttendeesRequest(id, 1)).getProfileInfoItems().get(0).getUid());
        // Sent by a user other than the host, the update must come back as error -1.
        assertEquals(-1, TestSupport.error(update)); // not Bob's workout: the server answers success 0
        TestSupport.as(ann);
        // The same update sent as the host must go through without failing the test.
        call(update);
    }

    @Test
    public void tickerLoadsRacesAgainShowsEachInTurnAndStopsWithHome() throws Exception {
        signUp("Ned");
        // Counts the running timer threads before Home opens, so the end can check that Home's
        // timer is gone.
        long timers = timers();
        Act_Home home = openWithLocation(Act_Home.class, 42.36, -71.06);
        RecyclerView ticker = home.scrollViewFooter;
        until(() -> ticker.getAdapter() != null);
        // The first adapter is kept so the wait below can tell when the races have been loaded
        // again.
        RecyclerView.Adapter<?> first = ticker.getAdapter();
        // a grant arriving again loads the races again; the one scrolling timer runs on
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        until(() -> ticker.getAdapter() != first);

        Gson gson = new Gson();
        // Two races made with Gson: one with a start date that cannot be read as a date and one
        // with a readable date.
        ticker.setAdapter(new RecyclerViewDataAdapter(home, new ArrayList<>(Arrays.asList(
                gson.fromJson("{'event_name':'Dune Dash','start_date':'soon'}", RaceModel.class),
                gson.fromJson("{'event_name':'Rock Run','start_date':'2031-05-01'}", RaceModel.class)))));
        // Only the first title carries the UP NEXT prefix, and the unreadable date leaves it with
        // no date part, while the second shows its formatted date.
        until(() -> titles(ticker).contains("UP NEXT: Dune Dash|Rock Run, May, 01"));
        // An empty race list must leave the ticker with no children.
        ticker.setAdapter(new RecyclerViewDataAdapter(home, new ArrayList<>())); // no upcoming race
        until(() -> ticker.getChildCount() == 0);
        closeAll();
        // Closing the screens must bring the timer thread count back to where it was before Home
        // opened.
        until(() -> timers() == timers);
    }

    @Test
    public void raceDetailShowsAnErrorWhenTheDownloadFails() throws Exception {
        signUp("Eve");
        // The standard Java proxy properties route the screen's HTTP download to a local port, so
        // the download fails.
        System.setProperty("http.proxyHost", "127.0.0.1"); // nothing listens there: the download fails
        System.setProperty("http.proxyPort", "9");
        try {
            // The race id and name extras are given directly, as the ticker would pass them.
            Act_RaceDetail race = open(Act_RaceDetail.class, new Intent(RuntimeEnvironment.getApplication(), Act_RaceDetail.class)
                    .putExtra("RACE_ID_EXTRA", "r101").putExtra("RACE_NAME_EXTRA", "Harbor City Obstacle Weekend"));
            until(() -> race.findViewById(R.id.vs_error).getVisibility() == View.VISIBLE);
            // The error view stub becomes visible and shows the error text.
            assertEquals("Error.", text(race.findViewById(R.id.vs_error), R.id.tv_error));
        } finally {
            // The proxy properties are cleared in finally so later tests download without the
            // proxy even when this test fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private static long timers() {
        // java.util.Timer names its threads Timer- followed by a number, so this counts the live
        // timers of the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Reads only the ticker's laid-out child views, not every adapter item, and joins their titles
     * with "|".
     */
    private static String titles(RecyclerView ticker) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ticker.getChildCount(); i++) titles.add(text(ticker.getChildAt(i), R.id.eventTitle));
        return String.join("|", titles);
    }

    @Test
    public void raceCardWithoutThumbnailShowsThePlaceholder() {
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        RaceGridAdapter cards = new RaceGridAdapter(app);
        // The first race has a thumbnail and the second has none, so binding the second can show
        // whether the picture is reset.
        cards.setData(Arrays.asList(gson.fromJson("{'event_name':'Rock Run','start_date':'2031-05-01','thumbnail_url':'" + TestSupport.PHOTO + "'}", RaceModel.class),
                gson.fromJson("{'event_name':'Dune Dash','start_date':'2031-06-01'}", RaceModel.class)));
        // A FrameLayout serves as the parent for the created card view.
        RaceGridAdapter.RaceVH card = cards.onCreateViewHolder(new FrameLayout(app), 0);
        cards.onBindViewHolder(card, 0);
        ImageView image = (ImageView) card.itemView.findViewById(R.id.race_img);
        // Stands in for the first race's loaded picture, so a card that kept it would fail the
        // check below.
        image.setImageDrawable(new ColorDrawable(Color.RED)); // as Rock Run's picture
        cards.onBindViewHolder(card, 1); // the card recycled for a race without thumbnail
        // The recycled card must show the placeholder resource rather than the red picture it held
        // before.
        assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
