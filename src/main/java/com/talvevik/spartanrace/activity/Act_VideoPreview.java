/*
 * Plays a video whose location arrives in the intent, lets the user drag a caption field over it,
 * and posts the video as a feed item. Posting is a chain of callbacks: the video upload's onDone
 * starts an AsyncTask that writes a frame to a JPEG in the cache dir. That JPEG is uploaded next,
 * and its onDone records it in the database and queues a PostVideoFeedRequest whose result comes
 * back to onRequestComplete or onRequestError. The caption's vertical position is shared between
 * the drag handler and the keyboard-height callback, which only fires between onResume and
 * onPause.
 */
package com.talvevik.spartanrace.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.database.DBHelper;
import com.talvevik.spartanrace.fragment.FeedsFragment;
import com.talvevik.spartanrace.network.AmazonS3UploadItem;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestBackgroundWorker;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.network.UploadBackgroundWorker;
import com.talvevik.spartanrace.request.PostVideoFeedRequest;
import com.talvevik.spartanrace.utils.AmazonS3Utils;
import com.talvevik.spartanrace.utils.BitmapUtils;
import com.talvevik.spartanrace.utils.KeyboardHeightObserver;
import com.talvevik.spartanrace.utils.KeyboardHeightProvider;
import com.talvevik.spartanrace.utils.KeyboardUtils;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanrace.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Act_VideoPreview extends BaseActivity implements View.OnTouchListener, SpartanBussinessListener, KeyboardHeightObserver {
    /**
     * Intent extra key for the video location; onCreate parses it as a Uri and onDestroy treats
     * the same string as a file path.
     */
    public static final String FILE_PATH = "@file_path@";

    @BindView(R.id.videoview)
    VideoView mVideoView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edt_caption)
    AppCompatEditText edtCaption;

    /**
     * Reports keyboard height changes to onKeyboardHeightChanged while this activity is set as its
     * observer.
     */
    private KeyboardHeightProvider keyboardHeightProvider;
    private String filePath;
    /**
     * Local path of the extracted frame, set on the background thread and later saved to the
     * database once the thumbnail upload succeeds.
     */
    private String thumbnailPath;
    /**
     * Offset between the caption's top and the finger's raw Y at ACTION_DOWN, so the grab point
     * stays under the finger while dragging.
     */
    private float dYC;
    /**
     * Last dragged Y of the caption, restored when the keyboard hides; stays 0 if the caption was
     * never dragged.
     */
    private float newYC;
    private int captionEditHeight;
    /**
     * Start time and local coordinates of a touch, compared on ACTION_UP to tell a tap from a
     * drag.
     */
    private long startClickTime;
    private float startX, startY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_preview);
        initToolbar(getString(R.string.caption));
        filePath = getIntent().getStringExtra(FILE_PATH);
        // Playback is set up only for a non-empty path; without one the video view stays empty but
        // the caption still works.
        if (null != filePath && filePath.length() != 0) {
            Uri uri = Uri.parse(filePath);
            mVideoView.setVideoURI(uri);
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.requestFocus();
            mVideoView.start();
        }
        edtCaption.setOnTouchListener(this);

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        // start the keyboard height provider once the layout is ready
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_view);
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Raises the caption above the video view so it is drawn and touched on
                        // top.
                        edtCaption.bringToFront();
                        edtCaption.requestFocus();
                        KeyboardUtils.showKeyboard(Act_VideoPreview.this);
                    }
                };
                // Focusing the caption and opening the keyboard waits 500 ms after the provider
                // has started.
                handler.postDelayed(runnable, 500);
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Attaching the observer only while resumed keeps keyboard callbacks from moving the
        // caption while the screen is paused.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    public void onPause() {
        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    public void doBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the previewed video file when the activity is finishing, as after a post or a
        // back press; a screen recreated on rotation or by the system keeps its file.
        try {
            File file = new File(filePath);
            if (isFinishing()) file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        else if (item.getItemId() == R.id.menu_post)
            uploadVideo();
        // Both menu branches still fall through to the base class handler.
        return super.onOptionsItemSelected(item);
    }

    private void uploadVideo() {
        showLoading(false);
        String userToken = SharedPreferencesUtils.loadString(this, "token");
        // The upload is started only when a non-empty token is stored under "token".
        if (userToken.length() != 0) {
            AmazonS3UploadItem uploadItem = new AmazonS3UploadItem(filePath);
            uploadItem.isVideoFile = true;
            uploadItem.setState(AmazonS3UploadItem.UploadState.NONE);
            uploadItem.setCallBack(new AmazonS3Utils.UploadCallback() {
                @Override
                public void onDone(AmazonS3UploadItem item) {
                    // Public URL of the uploaded video, built from its storage key and kept for
                    // the feed request sent after the thumbnail upload.
                    final String videoFilePath = AmazonS3Utils.getFull(item.getKey());
                    // create thumbnail of the video
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String thumbnailName = null;
                            try {
                                File outputDir = getCacheDir();
                                // The timestamp plus ".jpg" is only the prefix; with a null suffix
                                // Java appends ".tmp" after a random part.
                                File outputFile = File.createTempFile(System.currentTimeMillis() + ".jpg", null, outputDir);
                                thumbnailPath = outputFile.getAbsolutePath();
                                FileOutputStream stream = new FileOutputStream(outputFile);
                                // The frame comes from the local file, not from the uploaded copy.
                                Bitmap bitmap = BitmapUtils.getVideoFrameFromVideo(filePath);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.flush();
                                stream.close();
                                thumbnailName = outputFile.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Stays null when writing the JPEG throws IOException, which
                            // onPostExecute reports as an error.
                            return thumbnailName;
                        }

                        @Override
                        protected void onPostExecute(String thumbnailVideo) {
                            super.onPostExecute(filePath);
                            // No thumbnail means the loading indicator is closed, a warning is
                            // shown, and the already uploaded video is not posted.
                            if (thumbnailVideo == null) {
                                closeLoading();
                                Utils.showWarningMess(Act_VideoPreview.this, "Error", getString(R.string.something_s_wrong));
                            } else {
                                // upload thumbnail of the video
                                AmazonS3UploadItem uploadItem = new AmazonS3UploadItem(thumbnailVideo);
                                uploadItem.setState(AmazonS3UploadItem.UploadState.NONE);
                                uploadItem.setCallBack(new AmazonS3Utils.UploadCallback() {
                                    @Override
                                    public void onDone(AmazonS3UploadItem item) {
                                        closeLoading();
                                        // Full, medium and thumbnail URLs are all derived from the
                                        // one uploaded photo key.
                                        String photoKey = item.getKey();
                                        String photoFilePath = AmazonS3Utils.getFull(photoKey);
                                        String mediumPhotoFilePath = AmazonS3Utils.getMedium(photoKey);
                                        String thumbnailPhotoFilePath = AmazonS3Utils.getThumbnail(photoKey);
                                        // Stores the local thumbnail path together with the medium
                                        // URL.
                                        DBHelper.getInstance().savePhotoToDB(thumbnailPath, mediumPhotoFilePath);
                                        String caption = edtCaption.getText().toString();
                                        PostVideoFeedRequest postVideoFeedRequest = new PostVideoFeedRequest(videoFilePath,
                                                photoFilePath, mediumPhotoFilePath, thumbnailPhotoFilePath, caption);
                                        postVideoFeedRequest.setBussinessListener(Act_VideoPreview.this);
                                        // The post's outcome arrives through onRequestComplete or
                                        // onRequestError on this activity.
                                        RequestBackgroundWorker.queueRequest(postVideoFeedRequest);
                                    }

                                    @Override
                                    public void onError() {
                                        closeLoading();
                                        Utils.showWarningMess(Act_VideoPreview.this, "Error", getString(R.string.something_s_wrong));
                                    }
                                });
                                UploadBackgroundWorker.queueRequest(uploadItem);
                            }
                        }
                    }.execute();
                }

                @Override
                public void onError() {
                    closeLoading();
                    Utils.showWarningMess(Act_VideoPreview.this, "Error", getString(R.string.something_s_wrong));
                }
            });
            // Only the video upload is queued here; the thumbnail and feed post follow from its
            // onDone.
            UploadBackgroundWorker.queueRequest(uploadItem);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (v.getId() == R.id.edt_caption) {
            // Lowest top position the caption may take, e.g. screen 1920, caption 150, status bar
            // 60, toolbar 168 gives 1920-150-60-168 = 1542.
            final float MAX_Y = Utils.getScreenHeight(this)
                    - getResources().getDimensionPixelSize(R.dimen.spartan_caption_size)
                    - ViewUtils.getStatusBarHeight()
                    - getResources().getDimensionPixelSize(R.dimen.spartan_toolbar_size);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: caption top at 400 and finger at raw 900 gives -500, so moving the
                    // finger to 1000 places the caption at 500.
                    dYC = v.getY() - event.getRawY();
                    startClickTime = System.currentTimeMillis();
                    startX = event.getX();
                    startY = event.getY();
                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    newYC = event.getRawY() + dYC;
                    if (newYC < 0)
                        newYC = 0;
                    else if (newYC > MAX_Y)
                        newYC = MAX_Y;
                    v.setY(newYC);
                    // Focus is turned off while dragging so the drag does not start editing; a
                    // later tap turns it back on.
                    edtCaption.setFocusable(false);
                    edtCaption.setFocusableInTouchMode(false);
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                    handled = true;
                    long timeClicking = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    float endX = event.getX();
                    float endY = event.getY();
                    // A tap is a touch under 300 ms whose start and end points ViewUtils.isAClick
                    // accepts; only a tap opens editing and the keyboard.
                    if (timeClicking < 300.0 && ViewUtils.isAClick(startX, endX, startY, endY)) {
                        edtCaption.setFocusable(true);
                        edtCaption.setFocusableInTouchMode(true);
                        edtCaption.requestFocus();
                        KeyboardUtils.showKeyboard(Act_VideoPreview.this);
                    }
                    break;

                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onRequestComplete(Request request) {
        // Flags the feed list for reload, brings an existing Act_Home forward rather than stacking
        // a new one, then finishes, so onDestroy deletes the video file.
        FeedsFragment.needRefresh = true;
        Intent intent = new Intent(this, Act_Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestError(Request request, final int code, final String message) {
        // show error message
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Act_VideoPreview.this, "Post video fail. " + code + "_" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // set position caption
        if (height > 0) {
            int padding = getResources().getDimensionPixelSize(R.dimen.spartan_toolbar_size);
            // Example: keyboard 800, toolbar 168, caption 150 gives 800 - 336 - 150 = 314 as the
            // caption's Y.
            captionEditHeight = height - 2 * padding - getResources().getDimensionPixelSize(R.dimen.spartan_caption_size);
            edtCaption.setY(captionEditHeight);
        } else
            edtCaption.setY(newYC);
    }
}
