/*
 * Drives the feed, comment, like, media, video and notification screens under Robolectric. Each
 * test first builds data through direct calls (signUp, postPhoto, call, as), then opens
 * activities. It waits with until for the asynchronous lists to fill, and then taps views or
 * checks texts, intents and notifications. The helpers share four steps: switching the signed-in
 * user (photoLikedByBob), finding the fragment list that Act_Home shows (feedList), reading the
 * likers screen (likers), and finding device-registration log lines (logged).
 */
package com.talvevik.spartanrace;

import static com.talvevik.spartanrace.TestSupport.PHOTO;
import static com.talvevik.spartanrace.TestSupport.as;
import static com.talvevik.spartanrace.TestSupport.call;
import static com.talvevik.spartanrace.TestSupport.closeAll;
import static com.talvevik.spartanrace.TestSupport.error;
import static com.talvevik.spartanrace.TestSupport.feeds;
import static com.talvevik.spartanrace.TestSupport.open;
import static com.talvevik.spartanrace.TestSupport.postPhoto;
import static com.talvevik.spartanrace.TestSupport.row;
import static com.talvevik.spartanrace.TestSupport.shown;
import static com.talvevik.spartanrace.TestSupport.signUp;
import static com.talvevik.spartanrace.TestSupport.text;
import static com.talvevik.spartanrace.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.facebook.FacebookActivity;
import com.talvevik.spartanrace.activity.Act_Comment;
import com.talvevik.spartanrace.activity.Act_FeedDetail;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_Photo_Viewer;
import com.talvevik.spartanrace.activity.Act_Profile;
import com.talvevik.spartanrace.activity.Act_VideoPlayer_Exo;
import com.talvevik.spartanrace.activity.NotificationActivity;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.fragment.LikerFragment;
import com.talvevik.spartanrace.fragment.VideosFragment;
import com.talvevik.spartanrace.request.DeleteFeedRequest;
import com.talvevik.spartanrace.request.GetFeedDetailRequest;
import com.talvevik.spartanrace.request.LikeFeedRequest;
import com.talvevik.spartanrace.request.PostCommentRequest;
import com.talvevik.spartanrace.request.PostVideoFeedRequest;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Feeds, comments, likes, media, videos and notifications, through the screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Runs after every test, pass or fail, so that the screens the test opened are handed to
     * closeAll.
     */
    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void feedListsPostsNewestFirstAndLoadsNextPage() throws Exception {
        signUp("Ann");
        // Twelve posts make page one hold run 12 down to run 3, ten rows as the next wait expects,
        // and leave run 2 and run 1 for page two.
        for (int i = 1; i <= 12; i++) postPhoto("run " + i);
        RecyclerView list = feedList(open(Act_Home.class));
        until(() -> list.getAdapter().getItemCount() == 10);
        // Newest first, so row 0 is run 12 and row 9 is run 12 minus 9, run 3.
        assertEquals("run 12", text(row(list, 0), R.id.feed_caption));
        assertEquals("run 3", text(row(list, 9), R.id.feed_caption));
        list.smoothScrollBy(0, 50); // at the end of page 1
        // Page two adds the remaining two posts, 10 + 2 = 12, and the oldest, run 1, ends up last
        // at index 11.
        until(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("run 1", text(row(list, 11), R.id.feed_caption));
    }

    @Test
    public void detailScreenShowsOneFeed() throws Exception {
        signUp("Ann");
        postPhoto("first");
        postPhoto("second");
        // The assertion below expects caption first here, so feeds() lists newest first and index
        // 1 is the older post.
        FeedItem item = feeds().get(1);
        // The detail screen gets the whole FeedItem as the FEED_ITEM extra rather than just an id.
        Activity detail = open(Act_FeedDetail.class, new Intent(RuntimeEnvironment.getApplication(), Act_FeedDetail.class).putExtra("FEED_ITEM", item));
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("first", text(row(list, 0), R.id.feed_caption));
        // For a photo feed the detail screen's title is expected to read Picture.
        assertEquals("Picture", text(detail.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void likeThenUnlikeChangesCountAndLikers() throws Exception {
        UserLoginedInfo ann = signUp("Ann");
        // After this call Ann is signed in again and the feed already has one like, from Bob,
        // hence 1 likes below.
        String feedId = photoLikedByBob(ann, "hill");
        Act_Home home = open(Act_Home.class);
        RecyclerView list = feedList(home);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1 likes", text(row(list, 0), R.id.feed_like_count));

        // The count is checked straight after the click without waiting, so the row must update
        // before the server answers; the following until then waits for the server to reach the
        // same count.
        row(list, 0).findViewById(R.id.feed_like).performClick();
        assertEquals("2 likes", text(row(list, 0), R.id.feed_like_count));
        until(() -> call(new GetFeedDetailRequest(feedId)).feedItem.getLike() == 2);
        // Tapping the count opens the likers list inside Act_Home; the expected order puts Bob,
        // who liked first, before Ann.
        row(list, 0).findViewById(R.id.feed_like_count).performClick();
        assertEquals("Bob R,Ann R", likers(home));

        // Back leaves the likers fragment, so the feed list is looked up again through feedList
        // instead of reusing the old reference.
        home.onBackPressed();
        RecyclerView back = feedList(home);
        until(() -> back.getAdapter().getItemCount() == 1);
        // A second tap on like undoes Ann's like, so the count drops from 2 to 1 both on screen
        // and on the server.
        row(back, 0).findViewById(R.id.feed_like).performClick();
        assertEquals("1 likes", text(row(back, 0), R.id.feed_like_count));
        until(() -> call(new GetFeedDetailRequest(feedId)).feedItem.getLike() == 1);
        row(back, 0).findViewById(R.id.feed_like_count).performClick();
        assertEquals("Bob R", likers(home));
    }

    @Test
    public void postedCommentShowsAndCountGoesBackToFeed() throws Exception {
        UserLoginedInfo ann = signUp("Ann");
        String feedId = postPhoto("wall");
        signUp("Bob");
        // Bob is the signed-in user here, so this comment is his; as(ann) then switches back
        // before any screen opens.
        call(new PostCommentRequest(feedId, "Strong climb"));
        as(ann);
        Act_Home home = open(Act_Home.class);
        RecyclerView list = feedList(home);
        until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.feed_comment).performClick();
        // The started intent is captured so the same intent can open the comment screen and later
        // be matched in receiveResult.
        Intent opened = shadowOf(home).getNextStartedActivity();
        Act_Comment screen = open(Act_Comment.class, opened);
        RecyclerView comments = (RecyclerView) screen.findViewById(R.id.recyclerview);
        until(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("Strong climb", text(row(comments, 0), R.id.comment_content));

        ((EditText) screen.findViewById(R.id.edt_chat)).setText("Thanks");
        screen.findViewById(R.id.btnSendChat).performClick();
        // Sending adds Ann's comment after Bob's, so the list grows from 1 to 2 with Thanks at
        // index 1.
        until(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("Thanks", text(row(comments, 1), R.id.comment_content));
        assertEquals(2, call(new GetFeedDetailRequest(feedId)).feedItem.getComment());

        screen.onBackPressed();
        // Robolectric does not pass results between activities by itself, so the comment screen's
        // result intent is handed to home by hand. The row then has to show 2 comments without the
        // test reloading the feed.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("2 comments", text(row(list, 0), R.id.feed_comment));
    }

    @Test
    public void deletingOwnFeedRemovesItOnServer() throws Exception {
        signUp("Ann");
        // The older post sits at row 1 because the list is newest first; its id is kept to check
        // the server afterwards.
        String gone = postPhoto("old");
        postPhoto("new");
        RecyclerView list = feedList(open(Act_Home.class));
        until(() -> list.getAdapter().getItemCount() == 2);
        // The more button opens a confirm dialog, and its positive button, tapped next, starts the
        // delete.
        row(list, 1).findViewById(R.id.feed_more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("new", text(row(list, 0), R.id.feed_caption));
        assertEquals(1, feeds().size());
        // A negative error code from the detail request means the server no longer finds the
        // deleted feed.
        assertTrue(error(new GetFeedDetailRequest(gone)) < 0); // no such feed any more
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareOnFacebookStartsItsSignIn() throws Exception {
        // as Android does when the app's process starts: each provider the manifest declares is created
        Application app = RuntimeEnvironment.getApplication();
        // Makes binding to that action fail, as it would on a device without that service, so the
        // providers created next find none.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START"); // no Play services
        // Creates every provider the manifest declares, by class name and authority; the unchecked
        // cast of Class.forName is why the method suppresses that warning.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
        signUp("Ann");
        postPhoto("summit");
        Act_Home home = open(Act_Home.class);
        RecyclerView list = feedList(home);
        until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.feed_share).performClick();
        // The share tap shows a dialog, and its share_fb option is what starts the sign-in checked
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_fb).performClick();
        // The Facebook SDK's own activity must be the next one started.
        assertEquals(FacebookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoViewerShowsThePhoto() throws Exception {
        signUp("Ann");
        postPhoto("finish line");
        Act_Home home = open(Act_Home.class);
        RecyclerView list = feedList(home);
        until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.feed_image).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The row passes the image address, the PHOTO constant that postPhoto used, as the
        // photoUrl extra.
        assertEquals(PHOTO, opened.getStringExtra("photoUrl"));
        Activity viewer = open(Act_Photo_Viewer.class, opened);
        // The viewer hides its loading view once the image is loaded, and only then is a drawable
        // expected.
        until(() -> viewer.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertNotNull(((ImageView) viewer.findViewById(R.id.img_photo_viewer)).getDrawable());
    }

    @Test
    public void playerGetsTheFeedUrl() throws Exception {
        signUp("Ann");
        String video = "http://content.jwplatform.com/videos/a1B2c3D4-720.mp4";
        // Posts a video feed whose other three addresses are PHOTO, with caption clip.
        call(new PostVideoFeedRequest(video, PHOTO, PHOTO, PHOTO, "clip"));
        Act_Home home = open(Act_Home.class);
        RecyclerView list = feedList(home);
        until(() -> list.getAdapter().getItemCount() == 1);
        // A video row shows a play icon over its image.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.feed_play).getVisibility());
        row(list, 0).findViewById(R.id.feed_image).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // On a video row the same image tap starts the player with the url extra instead of the
        // photo viewer.
        assertEquals(video, opened.getStringExtra("url"));
        Activity player = open(Act_VideoPlayer_Exo.class, opened);
        // The player must hand that same address to its VideoView.
        assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.video_view_exo)).getVideoURIString());
    }

    @Test
    public void videosLibraryListsThePlaylist() throws Exception {
        signUp("Ann");
        Act_Home home = open(Act_Home.class);
        feedList(home);
        shadowOf(home).clickMenuItem(android.R.id.home); // the toolbar's videos button
        until(() -> shown(home) instanceof VideosFragment);
        RecyclerView grid = (RecyclerView) shown(home).getView().findViewById(R.id.recyclerview);
        // More than one row is enough here; only the first title and its address are checked.
        until(() -> grid.getAdapter().getItemCount() > 1);
        assertEquals("Warm-up before a race", text(row(grid, 0), R.id.tv_title));
        row(grid, 0).performClick();
        // This address has no size suffix, unlike the one posted in playerGetsTheFeedUrl. Nothing
        // is posted in this test, so it comes from the playlist.
        assertEquals("http://content.jwplatform.com/videos/a1B2c3D4.mp4",
                shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void likeByAnotherUserArrivesAsNotificationThatOpensTheFeed() throws Exception {
        UserLoginedInfo ann = signUp("Ann");
        photoLikedByBob(ann, "trail");
        open(Act_Home.class); // Ann's first request hands her the pending notification
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, the like by Bob.
        until(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob R liked your feed.", shadowOf(notification).getContentText().toString());

        // The notification's PendingIntent keeps the intent it would fire, and that intent starts
        // the router activity directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity router = Robolectric.buildActivity(NotificationActivity.class, tap).create().get();
        // A one-element array lets the lambda store the found intent, since lambdas can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(router).getNextStartedActivity()) != null);
        Activity detail = open(Act_FeedDetail.class, next[0]);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerview);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("trail", text(row(list, 0), R.id.feed_caption));
    }

    @Test
    public void homeRegistersTheDeviceForPush() throws Exception {
        // Sets the device id the app reads, so the registration request can be checked for it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-42");
        signUp("Ann");
        // Clears the log so that lines written during signUp cannot match the searches below.
        ShadowLog.clear();
        open(Act_Home.class);
        // The completed line is written when the reply arrives, so its presence means the request
        // is done.
        until(() -> logged("completed: ") != null);
        assertTrue(logged("requestObject: ").contains("\"device_id\":\"phone-42\""));
        assertTrue(logged("completed: ").contains("\"success\":1"));
    }

    @Test
    public void failedLoadMoreLetsTheNextScrollLoadThePageAgain() throws Exception {
        signUp("Ann");
        for (int i = 1; i <= 12; i++) postPhoto("run " + i);
        RecyclerView list = feedList(open(Act_Home.class));
        until(() -> list.getAdapter().getItemCount() == 10);
        // The helper from TestSupport makes the next page load fail, as if the device were
        // offline.
        TestSupport.loadMoreFailsOffline(list);
        list.smoothScrollBy(0, 50);
        // A count of exactly 12 with run 1 last means page two still arrived after the failure,
        // with no row lost or added twice.
        until(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("run 1", text(row(list, 11), R.id.feed_caption));
    }

    /** The owner, signed in, posts a photo; Bob signs up and likes it; the owner is signed in again. */
    private static String photoLikedByBob(UserLoginedInfo owner, String caption) throws Exception {
        // Posts as whoever is signed in, so the owner must be the current user when this is
        // called.
        String feedId = postPhoto(caption);
        signUp("Bob");
        call(new LikeFeedRequest(feedId));
        as(owner);
        return feedId;
    }

    private static RecyclerView feedList(Act_Home home) throws Exception {
        // Waits until Act_Home shows a fragment whose view exists. Callers must look the list up
        // again after navigation, since the shown fragment changes.
        until(() -> shown(home) != null && shown(home).getView() != null);
        return (RecyclerView) shown(home).getView().findViewById(R.id.recyclerview);
    }

    /** Display names on the likers screen, in list order. */
    private static String likers(Act_Home home) throws Exception {
        until(() -> shown(home) instanceof LikerFragment && shown(home).getView() != null);
        RecyclerView list = (RecyclerView) shown(home).getView().findViewById(R.id.recyclerview);
        StringBuilder names = new StringBuilder();
        // Waits for at least one row before reading. Names are joined by a comma with no space, to
        // match strings such as Bob R,Ann R.
        until(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(i > 0 ? "," : "").append(text(row(list, i), R.id.tv_name));
        }
        return names.toString();
    }

    private static String logged(String start) {
        // Returns the first RegisterDevicesRequest message with that prefix, or null if none has
        // been logged yet, which lets until poll it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RegisterDevicesRequest")) {
            if (item.msg.startsWith(start)) return item.msg;
        }
        return null;
    }

    @Test
    public void likersLoadingRowGoesWhenTheNextPageFails() throws Exception {
        signUp("Ann");
        String feedId = postPhoto("gone");
        // Ann likes her own feed, so the likers list starts with her alone.
        call(new LikeFeedRequest(feedId));
        Act_Home home = open(Act_Home.class);
        home.showLiker(feedId, true);
        assertEquals("Ann R", likers(home));
        // The feed is deleted while its likers list is open, so the next page request has nothing
        // to find.
        call(new DeleteFeedRequest(feedId));
        RecyclerView list = (RecyclerView) shown(home).getView().findViewById(R.id.recyclerview);
        list.smoothScrollBy(0, 50); // the next page fails: the feed is gone
        // While a page loads the list carries an extra loading row; getting back to 1 shows the
        // failure removed it and kept Ann's row.
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Ann R", likers(home));
    }

    @Test
    public void commentsOfAFeedGoneMeanwhileShowTheErrorAndSendCanBeTappedAgain() throws Exception {
        signUp("Ann");
        String feedId = postPhoto("gone soon");
        // Twelve comments make two pages; the first, as the next wait shows, holds ten.
        for (int i = 1; i <= 12; i++) call(new PostCommentRequest(feedId, "c" + i));
        Act_Comment screen = open(Act_Comment.class, new Intent(RuntimeEnvironment.getApplication(), Act_Comment.class).putExtra(Act_Comment.FEED_ID, feedId));
        RecyclerView comments = (RecyclerView) screen.findViewById(R.id.recyclerview);
        until(() -> comments.getAdapter().getItemCount() == 10);
        call(new DeleteFeedRequest(feedId));
        // Reaches the last row of page one before the scroll that asks for page two.
        row(comments, 9);
        comments.smoothScrollBy(0, 50); // the next page fails: no such feed any more
        until(() -> screen.findViewById(R.id.vs_error).getVisibility() == View.VISIBLE);
        // Ten rows, as before the scroll, so the failed page leaves neither a loading row nor new
        // rows.
        assertEquals(10, comments.getAdapter().getItemCount()); // its loading row is gone

        ((EditText) screen.findViewById(R.id.edt_chat)).setText("Still there?");
        View send = screen.findViewById(R.id.btnSendChat);
        send.performClick();
        // Send is disabled while the post is under way.
        assertFalse(send.isEnabled());
        // The post fails because the feed is gone, and the button must come back so it can be
        // tapped again.
        until(send::isEnabled); // the post failed too
    }

    @Test
    public void likeArrivesAsNotificationWhileAProfileIsShown() throws Exception {
        UserLoginedInfo ann = signUp("Ann");
        photoLikedByBob(ann, "ridge");
        ProfileInfoItem info = new ProfileInfoItem();
        // Only the uid is set; the profile screen is expected to load the rest itself.
        info.setUid(ann.getUserId());
        open(Act_Profile.class, new Intent(RuntimeEnvironment.getApplication(), Act_Profile.class).putExtra(Act_Profile.PROFILE, info));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must arrive with Act_Profile as the only screen opened, without
        // Act_Home.
        until(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals("Bob R liked your feed.", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void videoAddressesKeepASecureSchemeAndAMissingThumbnail() {
        com.talvevik.spartanrace.model.JWVideoModel video = new com.talvevik.spartanrace.model.JWVideoModel();
        // An https address comes back from reformatUrl unchanged.
        assertEquals("https://media-cdn.example/t.jpg", video.reformatUrl("https://media-cdn.example/t.jpg"));
        // A fresh model has no thumbnail, and getThumbnail returns null rather than an empty
        // value.
        assertEquals(null, video.getThumbnail());
    }
}
