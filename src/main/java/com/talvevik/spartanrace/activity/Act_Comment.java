/*
 * Shows the comments of one feed, passed in by its id, in a paged RecyclerView and lets the
 * logged-in user post new comments. Loading and posting are queued as requests on
 * RequestBackgroundWorker, and their outcomes come back to onRequestComplete or onRequestError.
 * Those callbacks update the shared comment list and its adapter on the UI thread. Paging follows
 * the lastComment cursor, which each response replaces, and a null row appended to the list marks
 * a page in flight. When the user leaves through back or home, the net change in comment count is
 * handed back to the caller as the activity result.
 */
package com.talvevik.spartanrace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.adapter.CommentAdapter;
import com.talvevik.spartanrace.adapter.OnCommentItemClickListener;
import com.talvevik.spartanrace.adapter.OnLoadMoreListener;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.helper.DividerItemDecoration;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.request.GetCommentsOfFeedRequest;
import com.talvevik.spartanrace.request.PostCommentRequest;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanraces.dbprovier.item.CommentItem;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Act_Comment extends BaseActivity implements SpartanBussinessListener {

    public static final String TAG = Act_Comment.class.getSimpleName();
    /**
     * Result extra that carries commentCountChanges back to the caller.
     */
    public static final String COMMENTS_COUNT_CHANGES = "@comments_count_change@";
    /**
     * Read from the starting intent and written back into the result, so the caller can tell which
     * feed the count change belongs to.
     */
    public static final String FEED_ID = "@feed_id@";
    /**
     * Set from each page response and true only while the server returned a non-empty cursor, so
     * the load-more callback stops once the last page has arrived.
     */
    private boolean canLoadMore;
    @BindView(R.id.recyclerview)
    RecyclerView commentRecyclerView;
    @BindView(R.id.edt_chat)
    AppCompatEditText edtChat;
    @BindView(R.id.btnSendChat)
    TextView btnSendComment;
    @BindView(R.id.empty_warning)
    View emptyWarning;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Paging cursor sent with each GetCommentsOfFeedRequest; while it is empty, the next response
     * is treated as the first page and replaces the list.
     */
    private String lastComment = "";
    private List<CommentItem> commentItemList;
    /**
     * Net count: plus one per successful post and minus one per local delete, so two posts and one
     * delete return 1 to the caller.
     */
    private int commentCountChanges = 0;
    private String feedId;
    private CommentAdapter adapter;
    /**
     * Shared formatter for local comment timestamps; its zone is set to UTC before each use, and
     * the trailing Z is a literal.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Makes onStart fetch the first page only once per activity instance, not again each time the
     * activity returns to the foreground.
     */
    boolean isLoaded = false;

    @Override
    protected void onStart() {
        super.onStart();
        if (!isLoaded) {
            isLoaded = true;
            loadComments(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment);
        // This same list object is handed to the adapter below, so every later change must be
        // paired with a notify call.
        commentItemList = new ArrayList<>();
        initToolbar("Comments");
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        commentRecyclerView.addItemDecoration(itemDecoration);
        commentRecyclerView.setLayoutManager(linearLayoutManager);
        commentRecyclerView.setHasFixedSize(true);
        Intent intent = getIntent();
        if (intent != null) {
            // feedId stays null if the extra is absent, and it is passed to both request types
            // unchanged.
            feedId = intent.getStringExtra(Act_Comment.FEED_ID);
        }

        adapter = new CommentAdapter(this, commentItemList, commentRecyclerView);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignored once the last page has been received.
                if (canLoadMore) {
                    Log.d(TAG, "loadmore comments, lastComment " + lastComment);
                    Log.d(TAG, "==============================");
                    // The null entry is the loading row: with 20 comments it lands at index 20,
                    // and it is removed again when the page or an error arrives.
                    commentItemList.add(null);
                    adapter.notifyItemInserted(commentItemList.size() - 1);
                    loadComments(false);
                }
            }
        });
        adapter.setOnCommentItemClickListener(new OnCommentItemClickListener() {
            @Override
            public void onClickUserAvatar(int position) {
                // The null check skips the loading row, which has no profile.
                CommentItem commentItem = commentItemList.get(position);
                if (commentItem != null){
                    Intent intent = new Intent(Act_Comment.this, Act_Profile.class);
                    intent.putExtra(Act_Profile.PROFILE, commentItem.getProfileInfoItem());
                    startActivity(intent);
                }

            }

            @Override
            public void onClickDeleteComment(int position) {
                Toast.makeText(getApplicationContext(), "Delete comment #" + position, Toast.LENGTH_SHORT).show();
                CommentItem commentItem = commentItemList.get(position);
                if (commentItem != null){
                    // Only the local list and the counter change here; no request is queued.
                    --commentCountChanges;
                    commentItemList.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }
        });
        commentRecyclerView.setAdapter(adapter);
    }

    private void loadComments(boolean showLoading) {
        // Without a stored token nothing is queued and the loading state is left untouched.
        String userToken = SharedPreferencesUtils.loadString(Act_Comment.this, "token");
        if (userToken.length() == 0) {
            return;
        }
        // The spinner is shown only for the initial load; later pages rely on the null row
        // instead.
        toggleLoading(null, showLoading);
        toggleError(null, false, getString(R.string.post_comment_err));
        // An empty lastComment asks for the first page; otherwise the request asks for the page
        // after that cursor.
        GetCommentsOfFeedRequest getCommentsRequest = new GetCommentsOfFeedRequest(feedId, lastComment);
        getCommentsRequest.setBussinessListener(Act_Comment.this);
        RequestBackgroundWorker.queueRequest(getCommentsRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  android.R.id.home){
            // The result is set before finish so that it reaches the caller.
            returnCommentResult();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity.
        returnCommentResult();
        super.onBackPressed();
    }

    private void returnCommentResult() {
        Intent data = new Intent();
        data.putExtra(Act_Comment.COMMENTS_COUNT_CHANGES, commentCountChanges);
        data.putExtra(Act_Comment.FEED_ID, feedId);
        setResult(RESULT_OK, data);
    }

    @OnClick(R.id.btnSendChat)
    public void sendComment() {
        String commentStr = edtChat.getText().toString();
        // Only an empty field is rejected; whitespace-only text is still posted.
        if (commentStr.length() == 0) {
            return;
        }

        String userToken = SharedPreferencesUtils.loadString(Act_Comment.this, "token");
        if (userToken.length() == 0) {
            return;
        }
        
        // Stays disabled until the post is answered, so repeated taps cannot queue duplicate posts.
        btnSendComment.setEnabled(false);
        PostCommentRequest postCommentRequest = new PostCommentRequest(feedId, commentStr);
        postCommentRequest.setBussinessListener(Act_Comment.this);
        RequestBackgroundWorker.queueRequest(postCommentRequest);
    }

    @Override
    public void onRequestComplete(Request data) {
        if (data instanceof GetCommentsOfFeedRequest) {
            GetCommentsOfFeedRequest request = (GetCommentsOfFeedRequest) data;
            final List<CommentItem> result = request.getResult();
            // Must be read before lastComment is overwritten on the next line.
            final boolean firstPage = TextUtils.isEmpty(lastComment);
            lastComment = request.lastCommentId;
            canLoadMore = !TextUtils.isEmpty(request.lastCommentId);

            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    // The list changes here on the main thread, each together with its notify.
                    if (firstPage) {
                        commentItemList.clear();
                    } else {
                        // Drops the trailing null loading row added by onLoadMore; notifying with
                        // the new size points at that row's former index.
                        commentItemList.remove(commentItemList.size() - 1);
                        adapter.notifyItemRemoved(commentItemList.size());
                    }
                    // Example: 20 comments kept and 10 received give notifyItemRangeInserted(20,
                    // 10); on a first page the range starts at 0.
                    final int oldSize = commentItemList.size();
                    final int addedSize = result.size();
                    commentItemList.addAll(result);
                    toggleLoading(null, false);
                    toggleError(null, false, "");
                    adapter.setLoaded();
                    adapter.notifyItemRangeInserted(oldSize, addedSize);

                    // Checked against the updated cursor, so the empty notice is decided only once
                    // no further page exists; a one-page feed with no comments shows it.
                    if (TextUtils.isEmpty(lastComment)) {
                        emptyWarning.setVisibility(commentItemList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
            });
        } else if (data instanceof PostCommentRequest) {
            final CommentItem tempCommentItem = new CommentItem();
            // The text is read here, before the runnable below clears the field, so the local
            // comment holds what the field contains when the response arrives.
            tempCommentItem.setContent(edtChat.getText().toString());
            tempCommentItem.setFeedId(feedId);
            ProfileInfoItem profileTmp = new ProfileInfoItem();
            // Avatar and name come from UserLoginedInfo.get, and the user id below comes from
            // UserLoginedInfo.load.
            profileTmp.setAvatarUrl(UserLoginedInfo.get(Act_Comment.this).getAvatar());
            profileTmp.setDisplayName(UserLoginedInfo.get(Act_Comment.this).getDisplayName());
            tempCommentItem.setProfileInfoItem(profileTmp);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            tempCommentItem.setTimeStamp(sdf.format(new Date()));
            tempCommentItem.setUid(UserLoginedInfo.load(Act_Comment.this).getUserId());

            // Counted before the UI dispatch, so returnCommentResult sees it even if the runnable
            // has not run yet.
            ++commentCountChanges;

            UIThreadDispatch(new Runnable() {
                @Override
                public void run() {
                    toggleLoading(null, false);
                    toggleError(null, false, "");
                    btnSendComment.setEnabled(true);
                    emptyWarning.setVisibility(View.GONE);
                    edtChat.getText().clear();
                    // The posted comment is not fetched back; this locally built item is shown in
                    // its place.
                    adapter.addComment(tempCommentItem);
                }
            });

        }

    }

    @Override
    public void onRequestError(final Request data, int errocode, String msgError) {
        // Every failed load or post is surfaced and the send button is enabled again. A failed
        // load-more also drops its null loading row and lets the list ask for that page again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a null last entry, the load-more row, is removed, so a failed first load
                // leaves the list as it is.
                if (data instanceof GetCommentsOfFeedRequest && !commentItemList.isEmpty()
                        && commentItemList.get(commentItemList.size() - 1) == null) {
                    commentItemList.remove(commentItemList.size() - 1);
                    adapter.notifyItemRemoved(commentItemList.size());
                }
                adapter.setLoaded();
                toggleLoading(null, false);
                toggleError(null, true, getString(R.string.post_comment_err));
                btnSendComment.setEnabled(true);
                Toast.makeText(Act_Comment.this, R.string.post_comment_err, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
