/*
 * Writes chat, comment and workout rows and reads them back through DBManager, queries provider
 * URIs directly, and checks that empty chat and comment pages close their cursors and that
 * comments can be updated and deleted by id. The last test expects exactly one comment left, which
 * holds only if no comment inserted by another test is still stored.
 */
package com.talvevik.spartanraces.dbprovier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.CommentItem;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * Chat, comment and workout rows go into SpartanDBProvider and come back through DBManager, which
 * the application initialises at start.
 */
@RunWith(RobolectricTestRunner.class)
public class SpartanDBProviderTest {

    @Test
    public void storesAndReadsBackChatCommentAndWorkout() throws Exception {
        DBManager db = DBManager.getInstance();

        // The timestamp given here is read back from the item's JSON in the second test.
        ChatItem chat = new ChatItem("hello", "42", "Ann", "", ChatItem.ChatType.TEXT, 1495270800000L);
        chat.setUrls(new JSONObject());
        chat.setParam(new JSONObject());
        chat.setExtraData(new JSONObject());
        chat.setChatId("m1");
        chat.setOwnerId("42");
        chat.setChatJid("7@im.racechat.example");
        chat.setChatState(ChatItem.ChatState.SENDING);
        assertTrue(db.insertChatItem(chat));
        // Filtered by the owner id and jid set above; first page of up to 100 rows.
        List<ChatItem> chats = db.getChatList("42", "7@im.racechat.example", 1, 100);
        assertEquals("hello", chats.get(0).getMessage());
        assertEquals("7@im.racechat.example", chats.get(0).getChatJid());
        assertEquals(ChatItem.ChatState.SENDING, chats.get(0).getChatState());

        // The uid is read from the nested profile object, so getUid gives "7".
        CommentItem comment = new CommentItem(new JSONObject("{\"comment_id\":\"c1\",\"feed_id\":\"f1\","
                + "\"content\":\"Nice run\",\"created_time\":\"2017-05-20T09:00:00.000Z\",\"profile\":{\"user_id\":\"7\"}}"));
        db.insertComment(Collections.singletonList(comment));
        CommentItem storedComment = db.getCommentList(1, 10).get(0);
        assertEquals("c1", storedComment.getId());
        assertEquals("f1", storedComment.getFeedId());
        assertEquals("Nice run", storedComment.getContent());
        assertEquals("7", storedComment.getUid());

        // additional.join_type "going" is what makes isJoined true and getJointType "going" below.
        WorkoutItem workout = WorkoutItem.parseItem(new JSONObject("{\"id\":\"w1\",\"name\":\"Hill sprints\","
                + "\"type\":\"meetup\",\"host\":\"Ann\",\"going\":3,\"start_datetime\":\"2017-05-20T09:00:00.000+0000\","
                + "\"location\":{\"address1\":\"1 Main St\"},\"image\":{\"full\":\"https://media-cdn.example/photos/a.jpg\"},"
                + "\"additional\":{\"join_type\":\"going\"}}"));
        // Written through WorkoutDB but read through DBManager, so both must reach the same stored
        // rows.
        new WorkoutDB(RuntimeEnvironment.getApplication()).insertWorkout(Collections.singletonList(workout));
        WorkoutItem storedWorkout = db.getWorkoutById("w1");
        assertEquals("Hill sprints", storedWorkout.getName());
        assertEquals("meetup", storedWorkout.type);
        assertEquals(3, storedWorkout.going);
        assertEquals("1 Main St", storedWorkout.getLocationAddress1());
        assertEquals("https://media-cdn.example/photos/a.jpg", storedWorkout.getFullImage());
        assertTrue(storedWorkout.isJoined());
        assertEquals("going", storedWorkout.getJointType());
    }

    @Test
    public void rowQueriesFilterAndReceivedItemsStoreSendAndParcel() throws Exception {
        String base = "content://com.talvevik.spartanraces.SpartanApp/";
        DBManager.getInstance().insertComment(java.util.Arrays.asList(
                new CommentItem(new JSONObject("{\"comment_id\":\"k1\",\"profile\":{}}")),
                new CommentItem(new JSONObject("{\"comment_id\":\"k2\",\"profile\":{}}"))));
        // Of the two comments just inserted, the _id query parameter keeps only k2, giving a count
        // of 1.
        Cursor one = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(base + "comment/1?_id=k2"), new String[]{}, "", new String[]{}, "");
        assertEquals(1, one.getCount());
        one.close();
        // No user info was inserted, so the query still returns a cursor, but with no rows.
        Cursor none = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(base + "userinfo/1?_id=u1&owner=42"), new String[]{}, "", new String[]{}, "");
        assertEquals(0, none.getCount());
        none.close();

        // a message from the constructor goes out whole; as received it parcels and stores
        ChatItem sent = new ChatItem("v", "7", "Ann", "", ChatItem.ChatType.TEXT, 5L);
        // The received item is built only from the JSON of the sent one; the timestamp 5 must
        // survive that round trip.
        ChatItem got = new ChatItem();
        got.parseMessage(sent.toJson("Ann", "", null).toString());
        assertEquals(5L, got.toJson("Ann", "", null).getLong("timestamp"));
        // Parceling a received item must not throw.
        got.writeToParcel(Parcel.obtain(), 0);
        // A chat id and owner id are set before the insert, as in the first test.
        sent.setChatId("m9");
        sent.setOwnerId("42");
        assertTrue(DBManager.getInstance().insertChatItem(sent));

        // An absent key gives back the default passed in, here null.
        assertEquals(null, new JSONUtils().getString(new JSONObject(), "absent", null));
        // For ftype 3 the HTML tags are stripped, so "<b>Hi</b>" reads as "Hi".
        assertEquals("Hi", new FeedItem(new JSONObject("{\"ftype\":3,\"feedContent\":\"<b>Hi</b>\"}")).getFeedContent());
    }

    /** The provider, keeping the last cursor it gave. */
    public static class Tracked extends SpartanDBProvider {
        /**
         * Static, so the test can reach the cursor whichever provider instance served the query;
         * each query overwrites it.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return last = super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void emptyChatAndCommentPagesCloseTheirCursors() {
        // Registers Tracked under the provider's authority so the ChatDB and CommentDB queries
        // below go through it.
        org.robolectric.Robolectric.setupContentProvider(Tracked.class, SpartanDBProvider.PROVIDER_NAME);
        // No chat rows exist for this jid, so the list is null, and the cursor the provider gave
        // must already be closed.
        assertEquals(null, new ChatDB(RuntimeEnvironment.getApplication()).getChatList("42", "nobody@im.racechat.example", 1, 10));
        assertTrue(Tracked.last.isClosed());
        // Page 99 lies past any stored comments, giving null and, again, a closed cursor.
        assertEquals(null, new CommentDB(RuntimeEnvironment.getApplication()).getCommentList(99, 10));
        assertTrue(Tracked.last.isClosed());
    }

    @Test
    public void oneCommentIsChangedAndAnotherDeletedById() throws Exception {
        DBManager db = DBManager.getInstance();
        db.insertComment(java.util.Arrays.asList(
                new CommentItem(new JSONObject("{\"comment_id\":\"k1\",\"profile\":{}}")),
                new CommentItem(new JSONObject("{\"comment_id\":\"k2\",\"profile\":{}}"))));
        assertTrue(db.updateComment("k1", new CommentItem(new JSONObject("{\"comment_id\":\"k1\",\"content\":\"new\",\"profile\":{}}"))));
        assertTrue(db.deleteComment("k2"));
        List<CommentItem> left = db.getCommentList(1, 10);
        // Size and content checked in one string: after k2 is deleted only k1 remains, carrying
        // the updated content "new".
        assertEquals("1 new", left.size() + " " + left.get(0).getContent());
    }
}
