/*
 * Exercises the profile, follow and recommendation screens under Robolectric. Tests create users
 * with signUp, which also signs each one in, link them with follow requests, and switch the acting
 * user with as. They then open screens and poll labels and rows with until. next checks which
 * activity a screen started and opens it; label and header read profile texts. Names with a
 * System.nanoTime suffix differ on every run.
 */
package com.talvevik.spartanrace;

import static com.talvevik.spartanrace.TestSupport.PHOTO;
import static com.talvevik.spartanrace.TestSupport.as;
import static com.talvevik.spartanrace.TestSupport.call;
import static com.talvevik.spartanrace.TestSupport.closeAll;
import static com.talvevik.spartanrace.TestSupport.open;
import static com.talvevik.spartanrace.TestSupport.postPhoto;
import static com.talvevik.spartanrace.TestSupport.row;
import static com.talvevik.spartanrace.TestSupport.rowWith;
import static com.talvevik.spartanrace.TestSupport.shown;
import static com.talvevik.spartanrace.TestSupport.signUp;
import static com.talvevik.spartanrace.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.spartanrace.activity.Act_FeedDetail;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_Profile;
import com.talvevik.spartanrace.activity.Act_Recommendation;
import com.talvevik.spartanrace.activity.FragmentActivity;
import com.talvevik.spartanrace.adapter.FeedGridAdapter;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.fragment.ProfileFragment;
import com.talvevik.spartanrace.request.FollowUserRequest;
import com.talvevik.spartanrace.request.GetFollowerListRequest;
import com.talvevik.spartanrace.request.UnFollowUserRequest;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.request.GetProfileFeedsRequest;
import com.talvevik.spartanrace.request.PostVideoFeedRequest;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Profiles, follow and recommendations, through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Runs after each test, pass or fail, handing the screens that test opened to closeAll.
     */
    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void ownProfileShowsServerCountsAndPosts() throws Exception {
        UserLoginedInfo fan = signUp("Fan");
        UserLoginedInfo me = signUp("Me");
        postPhoto("first");
        postPhoto("second");
        // Me, signed in last, follows Fan; Fan then follows Me, so Me ends with one follower and
        // one following.
        call(new FollowUserRequest(fan.getUserId()));
        as(fan);
        call(new FollowUserRequest(me.getUserId()));
        as(me);

        Act_Home home = open(Act_Home.class);
        home.findViewById(R.id.show_profile).performClick();
        // The grid's two children are Me's two posts, and both counts come from the server.
        until(() -> label(home, R.id.follower_count).equals("1") && label(home, R.id.following_count).equals("1")
                && ((RecyclerView) home.findViewById(R.id.recyclerview)).getChildCount() == 2);
        // With exactly one follower the label is expected in the singular.
        assertEquals("follower", label(home, R.id.tv_follower));
    }

    @Test
    public void followRaisesFollowerCountAndUnfollowLowersIt() throws Exception {
        UserLoginedInfo other = signUp("Other" + System.nanoTime());
        signUp("Me");
        Act_Home home = open(Act_Home.class);
        // Opens the other user's profile inside Act_Home; Me does not follow them yet, so the
        // header shows 0 and Follow.
        home.showProfileInfo(other.getUserId());
        until(() -> header(home, "0", "Follow"));
        home.findViewById(R.id.btnFollowOrUnFollow).performClick();
        // Following raises their count to 1 and turns the button into UnFollow.
        until(() -> header(home, "1", "UnFollow"));

        // my following list now holds them
        home.findViewById(R.id.show_profile).performClick();
        until(() -> label(home, R.id.following_count).equals("1"));
        home.findViewById(R.id.following_count).performClick();
        // Own profile, then the following count, opens the list that must now hold the followed
        // user.
        until(() -> rowWith(home, other.getDisplayName()) != null);

        home.onBackPressed();
        // The first back leaves the following list and the second leaves own profile.
        home.onBackPressed(); // back on their profile, which still gets the follow results
        until(() -> header(home, "1", "UnFollow"));
        home.findViewById(R.id.btnFollowOrUnFollow).performClick();
        until(() -> header(home, "0", "Follow"));
    }

    @Test
    public void followerAndFollowingListsShowTheRightPeople() throws Exception {
        UserLoginedInfo idol = signUp("Idol" + System.nanoTime());
        UserLoginedInfo star = signUp("Star");
        // Star follows Idol; then FanA and FanB each follow Star, and FanB stays signed in.
        call(new FollowUserRequest(idol.getUserId()));
        String fan1 = signUp("FanA" + System.nanoTime()).getDisplayName();
        call(new FollowUserRequest(star.getUserId()));
        String fan2 = signUp("FanB" + System.nanoTime()).getDisplayName();
        call(new FollowUserRequest(star.getUserId()));

        Activity profile = open(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("type", Enums.ScreenType.PROFILE).putExtra("userId", star.getUserId()));
        // Two followers, and UnFollow because FanB, the current user, follows Star.
        until(() -> header(profile, "2", "UnFollow"));
        profile.findViewById(R.id.ll_follower).performClick();
        Activity followers = next(profile, FragmentActivity.class);
        until(() -> rowWith(followers, fan1) != null && rowWith(followers, fan2) != null);
        // Idol is only followed by Star, so Idol must not appear among Star's followers.
        assertNull(rowWith(followers, idol.getDisplayName()));

        profile.findViewById(R.id.ll_following).performClick();
        Activity following = next(profile, FragmentActivity.class);
        until(() -> rowWith(following, idol.getDisplayName()) != null);
        assertNull(rowWith(following, fan1));
        // Star follows only Idol, so neither fan appears in Star's following list.
        assertNull(rowWith(following, fan2));
    }

    @Test
    public void recommendationsListUsersAndTapOpensProfile() throws Exception {
        String name = signUp("Pick" + System.nanoTime()).getDisplayName();
        signUp("Me");
        Act_Home home = open(Act_Home.class);
        // The search screen lists a row titled with the recommended_people string, and tapping it
        // starts Act_Recommendation.
        home.findViewById(R.id.show_search).performClick();
        String header = home.getString(R.string.recommended_people);
        until(() -> rowWith(home, header) != null);
        rowWith(home, header).performClick();
        Act_Recommendation recommendation = next(home, Act_Recommendation.class);

        until(() -> rowWith(recommendation, name) != null);
        rowWith(recommendation, name).performClick();
        Act_Profile profile = next(recommendation, Act_Profile.class);
        // Me does not follow Pick, so Pick's profile shows their name as title, 0 followers and
        // Follow.
        until(() -> label(profile, R.id.tv_title).equals(name) && header(profile, "0", "Follow"));
    }

    /** Opens the screen the given one started, which must be of this class. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen; the class check fails the test if a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static String label(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Returns an empty string when the view is missing or not a TextView (instanceof is false
        // for null), so polls made before layout just retry.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The profile header: follower count and follow button text. */
    private static boolean header(Activity screen, String followers, String button) {
        // True only when the follower count and the button text both match.
        return label(screen, R.id.tvFollowers).equals(followers) && label(screen, R.id.btnFollowOrUnFollow).equals(button);
    }

    @Test
    public void followerListCreatedBeforeItStartsShowsItsRows() throws Exception {
        UserLoginedInfo star = signUp("Star");
        String fan = signUp("Fan" + System.nanoTime()).getDisplayName();
        call(new FollowUserRequest(star.getUserId()));
        Activity profile = open(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("type", Enums.ScreenType.PROFILE).putExtra("userId", star.getUserId()));
        until(() -> header(profile, "1", "UnFollow"));
        profile.findViewById(R.id.ll_follower).performClick();
        ActivityController<FragmentActivity> followers =
                Robolectric.buildActivity(FragmentActivity.class, shadowOf(profile).getNextStartedActivity()).create();
        shadowOf(Looper.getMainLooper()).idle(); // its list fragment is created, not yet started
        call(new GetFollowerListRequest(star.getUserId(), 1, 20)); // after any reply to a request sent before start
        // The rows must show once the screen starts, even though replies may have come before
        // start.
        followers.start().resume().visible();
        until(() -> rowWith(followers.get(), fan) != null);
        // This screen was built by hand, so the test ends its lifecycle itself.
        followers.pause().stop().destroy();
        call(new UnFollowUserRequest(star.getUserId())); // Star leaves the top of others' recommendations
    }

    @Test
    public void ownProfileScreenPagesAgainAfterResetAndOpensATappedPost() throws Exception {
        signUp("Me");
        // Ten posts fill exactly one page of the profile grid.
        for (int i = 1; i <= 10; i++) postPhoto("p" + i);
        FragmentActivity screen = open(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("type", Enums.ScreenType.MY_PROFILE));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerview);
        until(() -> grid.getAdapter().getItemCount() == 10);
        // Page two comes back empty, which stops further paging.
        grid.smoothScrollBy(0, 50); // page 2 is empty: paging ends
        until(() -> grid.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // A post made after that empty reply is only reachable once reset lets paging start again.
        postPhoto("p11"); // after page 2's reply
        ((ProfileFragment) shown(screen)).reset();
        // After reset page one again holds ten posts, p11 down to p2, and the next scroll must
        // fetch page two with p1: 10 + 1 = 11.
        until(() -> grid.getAdapter().getItemCount() == 10);
        grid.smoothScrollBy(0, 50);
        until(() -> grid.getAdapter().getItemCount() == 11);

        row(grid, 0).performClick();
        // Tapping a cell opens the feed's detail screen.
        assertEquals(Act_FeedDetail.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileGridPagesRefreshesShowsErrorsAndKeepsOneFollowList() throws Exception {
        UserLoginedInfo me = signUp("Pia");
        for (int i = 1; i <= 11; i++) postPhoto("p" + i);
        ProfileInfoItem info = new ProfileInfoItem();
        info.setUid(me.getUserId());
        Act_Profile screen = open(Act_Profile.class, new Intent(RuntimeEnvironment.getApplication(), Act_Profile.class).putExtra(Act_Profile.PROFILE, info));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // Eleven items are the header row plus the first ten posts.
        until(() -> grid.getAdapter().getItemCount() == 11); // the header and page 1
        // The observer adds and removes notified ranges and checks that each range lies inside the
        // count so far, so notifications that disagree with the data fail the test.
        int[] told = {11}; // the item count the grid's notifications add up to
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int from, int count) {
                assertTrue(from <= told[0]);
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int from, int count) {
                assertTrue(from + count <= told[0]);
                told[0] -= count;
            }
        });
        row(grid, 10);
        grid.smoothScrollBy(0, 50);
        // Scrolling fetches page two, the eleventh post, giving 1 + 10 + 1 = 12 both in the
        // adapter and in the notified count.
        until(() -> grid.getAdapter().getItemCount() == 12 && told[0] == 12);
        call(new PostVideoFeedRequest("http://content.jwplatform.com/videos/a1B2c3D4-720.mp4", PHOTO, PHOTO, PHOTO, "clip"));
        // Calls the layout's private refresh listener through reflection, as a pull down would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(screen.findViewById(R.id.swipeContainer), "mListener").onRefresh();
        // Refresh reloads from page one: the header plus the ten newest posts, 11 items, with the
        // new video at row 1, just after the header.
        until(() -> grid.getAdapter().getItemCount() == 11 && told[0] == 11);
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.feed_item_viddeo).getVisibility());
        // Delivers a timeout error for page two straight to the screen, which must show its error
        // view with the given message.
        screen.onRequestError(new GetProfileFeedsRequest(me.getUserId(), 2), Request.ERROR_CODE_TIME_OUT, "Can't connect to server please try again");
        until(() -> screen.findViewById(R.id.vs_error).getVisibility() == View.VISIBLE);
        assertEquals("Can't connect to server please try again", label(screen, R.id.tv_error));

        // a cell bound again to a feed of another type, without images, keeps nothing of the video
        FeedGridAdapter cells = new FeedGridAdapter(screen, grid);
        FeedItem video = new FeedItem(), other = new FeedItem();
        video.setFeedType(2);
        video.setFeedImages(new ArrayList<>(Collections.singletonList(new FeedItem.FeedImage("1", PHOTO, PHOTO, PHOTO))));
        other.setFeedType(4);
        cells.setData(new ArrayList<>(Arrays.asList(video, other)));
        // The cell is created with view type 1 and bound first to position 0, the type-2 item with
        // one image.
        RecyclerView.ViewHolder cell = cells.onCreateViewHolder(grid, 1);
        cells.onBindViewHolder(cell, 0);
        ImageView image = (ImageView) cell.itemView.findViewById(R.id.feed_item);
        // The red drawable marks the picture left from the first bind.
        image.setImageDrawable(new ColorDrawable(Color.RED)); // as the video's picture
        cells.onBindViewHolder(cell, 1);
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.feed_item_viddeo).getVisibility());
        // After binding the type-4 item without images, the play icon is hidden and the image is
        // reset to the placeholder resource.
        assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The follower list screen is set up and then recreated, as on rotation.
        ActivityController<FragmentActivity> follow = Robolectric.buildActivity(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("type", Enums.ScreenType.FOLLOWER).putExtra("userId", me.getUserId())).setup().recreate(); // as on rotation
        follow.get().getSupportFragmentManager().executePendingTransactions();
        // After recreation the back stack must hold one entry, so the follow list fragment is not
        // added a second time.
        assertEquals(1, follow.get().getSupportFragmentManager().getBackStackEntryCount());
        follow.pause().stop().destroy();
    }
}
