/*
 * Holds the app's single data facade over the per-table provider wrappers. init builds the
 * instance once, creating the race, feed, workout, tribe, comment, chat and profile wrappers on
 * the given Context. getInstance hands that instance back later, so init must run first or
 * getInstance throws. Each data method forwards to its wrapper and returns that result unchanged,
 * including a null from the list queries when no rows exist.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.Context;
import android.net.Uri;

import com.talvevik.spartanraces.dbprovier.item.ChatItem;
import com.talvevik.spartanraces.dbprovier.item.CommentItem;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;
import com.talvevik.spartanraces.dbprovier.item.RaceItem;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.List;

public class DBManager {

    private static DBManager mInstance = null;
    private RacesDB mRaceDB;
    private FeedDB mFeedDB;
    private WorkoutDB mWorkoutDB;
    private TribeDB mTribeDB;
    private CommentDB mCommentDB;
    private ChatDB mChatDB;
    private ProfileInfoDB mProfileInfoDB;

    /**
     * The Context given to init, which is also handed to every wrapper at construction.
     */
    private Context context;

    /**
     * Double-checked creation under the class lock. Only the first call's Context is used; later
     * calls ignore their argument and return the existing instance.
     */
    public static DBManager init(Context context){
        if(mInstance == null) {
            synchronized (DBManager.class) {
                if(mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    public static DBManager getInstance(){
        if(mInstance == null) {
           // Calling getInstance before init fails here with a NullPointerException carrying "Not
           // init".
           throw new NullPointerException("Not init");
        }
        return mInstance;
    }

    /**
     * An instance made through this constructor has no Context and all seven wrappers null, so any
     * data method on it throws NullPointerException.
     */
    public DBManager(){}

    private DBManager(Context context){
        this.context = context;
        initDB(context);
    }

    /**
     * All seven wrappers share the same Context, so they all reach the same content resolver.
     */
    private void initDB(Context context) {
        mRaceDB = new RacesDB(context);
        mFeedDB = new FeedDB(context);
        mWorkoutDB = new WorkoutDB(context);
        mTribeDB = new TribeDB(context);
        mCommentDB = new CommentDB(context);
        mChatDB = new ChatDB(context);
        mProfileInfoDB = new ProfileInfoDB(context);
    }

    //race
    public List<RaceItem> getRacesList(int page, int count){
        // Forwards paging as-is: page is 1-based, and count becomes the provider limit.
        return mRaceDB.getRacesList(page, count);
    }

    public void insertRaceList(List<RaceItem> raceList){
        mRaceDB.insertRaceList(raceList);
    }


    //feed
    public FeedItem getFeedById(String feedId){
        return mFeedDB.getFeedById(feedId);
    }

    public List<FeedItem> getFeeds(int page, int count){
        // FeedDB returns null rather than an empty list when no feed rows exist.
        return mFeedDB.getFeeds(page, count);
    }


    public boolean updateFeed(String feedId, FeedItem item){
        return mFeedDB.updateFeed(feedId, item);
    }

    public boolean deleteFeed(String feedId){
        return mFeedDB.deleteFeed(feedId);
    }


    //Workout
    public WorkoutItem getWorkoutById(String workoutId){
        return mWorkoutDB.getWorkoutById(workoutId);
    }

    public List<WorkoutItem> getWorkout(int page, int count){
        return mWorkoutDB.getWorkout(page, count);
    }

    public boolean updateWorkout(String workoutId, WorkoutItem item){
        return mWorkoutDB.updateWorkout(workoutId, item);
    }

    public boolean deleteWorkout(String workoutId){
        return mWorkoutDB.deleteWorkout(workoutId);
    }


    //Group
    public List<TribeGroupItem> getTribeGroupItem(int page, int count){
        return mTribeDB.getTribeGroupItem(page, count);
    }

    public void insertTribeGroupItem(List<TribeGroupItem> tribeGroupItems){
        mTribeDB.insertTribeGroupItem(tribeGroupItems);
    }

    public boolean updateTribeGroup(String jid, TribeGroupItem item){
        return mTribeDB.updateTribeGroup(jid, item);
    }

    public boolean deleteTribeGroup(String jid){
        return mTribeDB.deleteTribeGroup(jid);
    }


    //Comment
    public List<CommentItem> getCommentList(int page, int count){
        // Returns null when the comment table has no rows in the requested page.
        return mCommentDB.getCommentList(page, count);
    }

    public void insertComment(List<CommentItem> commentItems){
        mCommentDB.insertComment(commentItems);
    }

    public boolean updateComment(String commentId, CommentItem item){
        return mCommentDB.updateComment(commentId, item);
    }

    public boolean deleteComment(String commentId){
        return mCommentDB.deleteComment(commentId);
    }

    //Chat
    public List<ChatItem> getChatList(String ownerId, String chatJid, int page, int count){
        // The conversation is selected by both ownerId and chatJid, then paged with the 1-based
        // page and count.
        return mChatDB.getChatList(ownerId, chatJid, page, count);
    }
    /**
     * Single-item insert; the list insert of ChatDB is not exposed here.
     */
    public boolean insertChatItem(ChatItem chatItem){
        // Always returns true, because ChatDB.insertChatItem does not check the insert result.
        return mChatDB.insertChatItem(chatItem);
    }

    public boolean updateMessageChatItem(String messageId,String newMessageId, int chatState) {
        // Updates the mapping id and the state together in one provider update on the row with _id
        // messageId.
        return mChatDB.updateChatMessageId(messageId, newMessageId, chatState);
    }

    public boolean updateStateChatItem(String messageId, int chatState) {
        // Changes only the state column. It returns false when no row has that _id.
        return mChatDB.updateChatState(messageId, chatState);
    }

    public boolean updateExtraChatItem(String messageId, String extraData) {
        return mChatDB.updateExtraChatItem(messageId, extraData);
    }


    // profile
    public List<ProfileInfoItem> getProfileList(String owner,int page, int count){
        return mProfileInfoDB.getProfileList(owner,page, count);
    }
    public Uri insertProfile(ProfileInfoItem profileInfoItem){
        return mProfileInfoDB.insertProfile(profileInfoItem);

    }

    public boolean deleteProfile(String uid) {
        return mProfileInfoDB.deleteProfile(uid);
    }
}
