/*
 * Displays the image file whose path arrives in the intent, lets the user pick a filter, drag a
 * watermark and drag a caption, then stamps the watermark into the file and posts it to the feed.
 * A filter choice arrives through onFilterChoose, which runs FilterTask to filter a once-decoded
 * original into bitmapFilter and show it. Next swaps the filter pager for the caption field, and
 * Post runs UploadPicAsync. That task reads the watermark's screen position on the UI thread,
 * draws it scaled onto bitmapFilter in the background, overwrites the file and queues an Amazon S3
 * upload. The upload's callback sends PostImageFeedRequest, whose result returns through
 * onRequestComplete or onRequestError.
 */
package com.talvevik.spartanrace.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.database.DBHelper;
import com.talvevik.spartanrace.filter.FilterHelper;
import com.talvevik.spartanrace.filter.FilterListener;
import com.talvevik.spartanrace.fragment.EditFragment;
import com.talvevik.spartanrace.fragment.FeedsFragment;
import com.talvevik.spartanrace.fragment.FilterFragment;
import com.talvevik.spartanrace.fragment.ProfileFragment;
import com.talvevik.spartanrace.network.AmazonS3UploadItem;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.SpartanBussinessListener;
import com.talvevik.spartanrace.network.UploadBackgroundWorker;
import com.talvevik.spartanrace.request.PostImageFeedRequest;
import com.talvevik.spartanrace.utils.AmazonS3Utils;
import com.talvevik.spartanrace.utils.BitmapUtils;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanrace.utils.KeyboardHeightObserver;
import com.talvevik.spartanrace.utils.KeyboardHeightProvider;
import com.talvevik.spartanrace.utils.KeyboardUtils;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanrace.utils.Utils;
import com.talvevik.spartanrace.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Serves as its own listener for network results, filter choices, caption touches and keyboard
 * height changes.
 */
public class Act_EditPictureFile extends BaseActivity implements SpartanBussinessListener, FilterListener, View.OnTouchListener,
        KeyboardHeightObserver {
    /**
     * Intent extra key for the image's file path; the same path is later overwritten with the
     * stamped image and uploaded.
     */
    public static final String FILE_PATH = "@file_path@";

    private final String TAG = Act_EditPictureFile.class.getSimpleName();
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;
    @BindView(R.id.spartan_wm)
    ImageView spartanWatermark;
    private MenuItem nextMenu;
    private MenuItem postMenu;
    @BindView(R.id.edt_caption)
    EditText edtCaption;
    private String filePath;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_watermark)
    RelativeLayout rlWaterMark;
    /**
     * Offset between the watermark container's position and the finger's raw position at
     * touch-down, and the clamped position applied while dragging.
     */
    private float dX, dY;
    private float newX, newY;
    /**
     * The same pair for the caption field, vertical only; newYC is also where the caption returns
     * when the keyboard closes, and it is 0 before any drag.
     */
    private float dYC, newYC;
    private boolean isShowingWatermark = true;

    /**
     * Touch-down time and local coordinates, compared at ACTION_UP to tell a tap on the caption
     * from a drag.
     */
    private long startClickTime;
    private float startX, startY;

    private Enums.FilterMode filterMode = Enums.FilterMode.IF_NORMAL_FILTER;
    /**
     * Latest filter result, shown in imageView and drawn into the uploaded file; it stays null
     * until a filter has run.
     */
    private Bitmap bitmapFilter;
    /**
     * Decoded source image shared by filter tasks so the file is decoded once; onStop releases it.
     */
    private Bitmap bitmapOriginal;
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Caption y while the keyboard is open, computed in onKeyboardHeightChanged.
     */
    private int captionEditHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit);
        initToolbar(getString(R.string.filter_title));

        // The adapter exposes one filter tab, whose fragment receives filePath.
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), Act_EditPictureFile.this));

        // Give the TabLayout the ViewPager
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        tabLayout.setTabTextColors(Color.LTGRAY, Color.WHITE);

        filePath = getIntent().getStringExtra(FILE_PATH);

        // A null or empty path leaves the image view blank, although the later decodes still read
        // filePath.
        if (filePath != null && filePath.length() != 0) {
            imageView.setImageURI(Uri.parse(filePath));
        }
        setupFloatingWatermark();

        // Caption drags and taps go to this activity's onTouch.
        edtCaption.setOnTouchListener(this);

        keyboardHeightProvider = new KeyboardHeightProvider(this);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_view);
        // Starting the provider is deferred to the main layout's message queue so it runs after
        // the activity's views are attached.
        mainLayout.post(new Runnable() {
            public void run() {

                keyboardHeightProvider.start();
            }
        });

        // The caption stays hidden until Next is pressed; INVISIBLE keeps its layout space.
        edtCaption.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is attached only between onResume and onPause, so keyboard changes while
        // paused do not move the caption.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_edit_photo, menu);
        postMenu = menu.findItem(R.id.menu_post);
        nextMenu = menu.findItem(R.id.menu_next);

        // The menu starts in the filter step with Next shown and Post hidden; showAddCaption and
        // hideAddCaption swap the two.
        postMenu.setVisible(false);
        nextMenu.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here report true, and any other item defers to the superclass.
        boolean isConsume = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                backControl();
                break;
            case R.id.menu_next:
                showAddCaption();
                break;
            case R.id.menu_post:
                processImageAndUpload();
                break;
            default:
                isConsume = super.onOptionsItemSelected(item);
                break;
        }

        return isConsume;
    }

    /**
     * The up arrow first steps back from the caption step to the filters, and leaves the screen
     * only from the filter step.
     */
    public void backControl() {
        if (edtCaption.getVisibility() == View.VISIBLE) {
            hideAddCaption();
        } else {
            finish();
        }
    }

    /**
     * Hiding the container makes UploadPicAsync skip the watermark, because its onPreExecute
     * checks this visibility.
     */
    @OnClick(R.id.img_cancel)
    public void hideWaterMark() {
        rlWaterMark.setVisibility(View.GONE);
    }

    @Override
    public void onRequestComplete(Request data) {
        // Only the feed-post request is handled; it is sent from a plain thread, so the UI work is
        // moved to the main thread.
        if (data instanceof PostImageFeedRequest) {
            Log.d(PostImageFeedRequest.class.getSimpleName(), "post successfully.");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Marks the feed and profile lists for refresh.
                    FeedsFragment.needRefresh = true;
                    ProfileFragment.needRefresh = true;

                    Intent intent = new Intent(Act_EditPictureFile.this, Act_Home.class);
                    // REORDER_TO_FRONT brings an existing home activity forward rather than
                    // stacking a new one, and this screen then finishes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    Act_EditPictureFile.this.finish();

                }
            });
        }

    }

    @Override
    public void onRequestError(Request data, final int errorCode, final String messageError) {
        // The upload callback has already closed the loading indicator, so only a log entry and a
        // toast with the code and message remain.
        Log.e(PostImageFeedRequest.class.getSimpleName(), "post fail. " + errorCode + "_" + messageError);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Act_EditPictureFile.this, "Post image fail. " + errorCode + "_" + messageError, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onFilterChoose(Enums.FilterMode mode) {
        initToolbar(FilterHelper.getFilterName(mode));
        filterMode = mode;

        // Each choice starts a new task; AsyncTask.execute runs tasks one at a time on the serial
        // executor, so results arrive in choice order and the last choice is shown last.
        new FilterTask(mode).execute();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the original is recycled here; bitmapFilter keeps the filtered result. It is
        // recycled on the serial executor the filter tasks run on, so after a filter still reading
        // it.
        if (bitmapOriginal != null) {
            final Bitmap original = bitmapOriginal;
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    original.recycle();
                }
            });
            bitmapOriginal = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only the caption field is handled; other views are not consumed.
        if (view.getId() != R.id.edt_caption)
            return false;

        // Lowest allowed top edge for the caption: screen height minus caption, status bar and
        // toolbar heights, e.g. 1920 − 48 − 72 − 56 = 1744.
        float MAX_Y = Utils.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.spartan_caption_size) -
                ViewUtils.getStatusBarHeight() - getResources().getDimensionPixelSize(R.dimen.spartan_toolbar_size);

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // Keeps the grab point under the finger: a view at y 400 touched at raw y 650
                // gives −250, so moving the finger to 700 puts the view at 450.
                dYC = view.getY() - motionEvent.getRawY();
                startClickTime = System.currentTimeMillis();

                startX = motionEvent.getX();
                startY = motionEvent.getY();

                break;
            case MotionEvent.ACTION_MOVE:

                // Clamped to the range from 0 to MAX_Y.
                newYC = motionEvent.getRawY() + dYC;

                if (newYC < 0) {
                    newYC = 0;
                } else if (newYC > MAX_Y) {
                    newYC = MAX_Y;
                }

                view.setY(newYC);

                // Focus is dropped while dragging so the move neither opens the keyboard nor moves
                // the cursor.
                edtCaption.setFocusable(false);
                edtCaption.setFocusableInTouchMode(false);

                break;
            case MotionEvent.ACTION_UP:
                // The start time came from System.currentTimeMillis; both clocks give wall time in
                // milliseconds.
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                float endX = motionEvent.getX();
                float endY = motionEvent.getY();

                // A tap must last under 300 ms and pass isAClick on its start and end points; only
                // then is focus restored and the keyboard shown.
                if (clickDuration < 300) {
                    if (ViewUtils.isAClick(startX, endX, startY, endY)) {
                        edtCaption.setFocusable(true);
                        edtCaption.setFocusableInTouchMode(true);
                        edtCaption.requestFocus();
                        KeyboardUtils.showKeyboard(this);
                    }
                }


                break;
            default:
                return false;
        }

        // Returning true for down, move and up consumes them, so the EditText's own touch handling
        // never runs for them; other actions report false.
        return true;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Places the caption above the keyboard: a height of 800 with a 56 px toolbar and a 48 px
        // caption gives 800 − 112 − 48 = 640.
        if (height > 0) {
            captionEditHeight = height - (getResources().getDimensionPixelSize(R.dimen.spartan_toolbar_size) * 2)
                    - getResources().getDimensionPixelSize(R.dimen.spartan_caption_size);

            edtCaption.setY(captionEditHeight);
        } else {
            // A height of 0 means the keyboard closed, and the caption goes back to its last
            // dragged y.
            edtCaption.setY(newYC);
        }
    }

    /**
     * tabTitles holds one entry, so getCount is 1 and the pager shows only the FilterFragment at
     * position 0.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private String tabTitles[] = new String[] {
                getString(R.string.filter)};
        
        public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return (position == 0) ? FilterFragment.newInstance(filePath) : (position == 1) ? EditFragment.newInstance() : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return  tabTitles[position];
        }
    }

    private class UploadPicAsync extends AsyncTask<Void, Void, Boolean> {
        /**
         * Watermark container position plus the padding dimension, in screen pixels; onPreExecute
         * captures them on the UI thread before the background work reads them.
         */
        private int waterMarkXPos;
        private int waterMarkYPos;
        private boolean isWaterMark;

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean resultEdit = true;
            Bitmap resizedBitmap = null;
            Bitmap bmOverlay = null;

            try {
                // When no filter has run, the file is decoded straight into bitmapFilter, so the
                // unfiltered image is stamped.
                if (bitmapFilter == null && bitmapOriginal == null) {
                    bitmapFilter = BitmapFactory.decodeFile(filePath);
                }

                // Maps screen pixels to image pixels: a 1080 px wide image on a 720 px wide screen
                // gives 1.5.
                float scale = (float) bitmapFilter.getWidth() / Utils.getScreenWidth(Act_EditPictureFile.this);

                resizedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spartan_wm);

                // The watermark's on-screen size times scale, so it covers the same share of the
                // image as on screen, e.g. 100 px becomes 150 px.
                int realWaterMarkSize = (int) (getResources().getDimension(R.dimen.spartan_wm_size) * scale);
                resizedBitmap = BitmapUtils.getResizedBitmap(resizedBitmap, realWaterMarkSize, realWaterMarkSize);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Log.d("Watermark Size", resizedBitmap.getWidth() + "_" + resizedBitmap.getHeight());

                // The overlay has bitmapFilter's size and config; drawing bitmapFilter with an
                // identity matrix copies it unchanged before the watermark goes on top.
                bmOverlay = Bitmap.createBitmap(bitmapFilter.getWidth(), bitmapFilter.getHeight(), bitmapFilter.getConfig());

                Canvas canvas = new Canvas(bmOverlay);
                canvas.drawBitmap(bitmapFilter, new Matrix(), null);

                if (isWaterMark) {
                    Paint paint = new Paint();
                    // Alpha 90 out of 255 draws the watermark at roughly 35% opacity.
                    paint.setAlpha(90);

                    // The screen position is scaled like the size: (200, 300) with scale 1.5 lands
                    // at (300, 450) in the image.
                    canvas.drawBitmap(resizedBitmap, waterMarkXPos * scale, waterMarkYPos * scale, paint);
                }

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the 90 quality hint has no effect; the bytes replace the
                // file at filePath, which the upload then reads.
                bmOverlay.compress(Bitmap.CompressFormat.PNG, 90, bos);
                File f = new File(filePath);
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(bos.toByteArray());
                fos.close();

            } catch (Exception e) {
                resultEdit = false;
            } finally {

                // The temporary watermark and overlay bitmaps are recycled on success and on
                // failure; bitmapFilter is kept.
                if (resizedBitmap != null) {
                    resizedBitmap.recycle();
                }
                if (bmOverlay != null) {
                    bmOverlay.recycle();
                }
            }

            return resultEdit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator shown here is closed on failure below, or later in the upload
            // callback.
            showLoading(false);

            // isWaterMark starts false and becomes true only while the container is visible.
            if (rlWaterMark.getVisibility() == View.VISIBLE) {
                isWaterMark = true;
            }

            waterMarkXPos = (int) rlWaterMark.getX() + getResources().getDimensionPixelSize(R.dimen.spartan_wm_size_padding);

            waterMarkYPos = (int) rlWaterMark.getY() + getResources().getDimensionPixelSize(R.dimen.spartan_wm_size_padding);
        }

        @Override
        protected void onPostExecute(Boolean isEditImageProcessed) {
            super.onPostExecute(isEditImageProcessed);

            if (isEditImageProcessed) {
                Log.d(TAG, "overlay successfully.");
                
                String token = SharedPreferencesUtils.loadString(Act_EditPictureFile.this, "token");
                // Uploads only when a non-empty token is stored.
                if (token.length() != 0) {
                    AmazonS3UploadItem uploadItem = new AmazonS3UploadItem(filePath);
                    // The item starts in state NONE and is queued to the background worker, which
                    // reports through onDone or onError.
                    uploadItem.setState(AmazonS3UploadItem.UploadState.NONE);
                    uploadItem.setCallBack(new AmazonS3Utils.UploadCallback() {
                        @Override
                        public void onDone(AmazonS3UploadItem item) {
                            closeLoading();
                            // The caption is read when the upload finishes, not when Post was
                            // pressed; the three image URLs are all derived from the uploaded key.
                            final String caption = edtCaption.getText().toString();
                            final String originUrl = item.getKey();
                            final String full = AmazonS3Utils.getFull(originUrl);
                            final String medium = AmazonS3Utils.getMedium(originUrl);
                            final String thumbnail = AmazonS3Utils.getThumbnail(originUrl);

                            // Records the local file path together with the medium URL.
                            DBHelper.getInstance().savePhotoToDB(filePath, medium);
                            // The post request runs on its own thread; its outcome returns through
                            // onRequestComplete or onRequestError, which switch back to the UI
                            // thread.
                            Thread th = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PostImageFeedRequest request = new PostImageFeedRequest(full,
                                            medium,
                                            thumbnail,
                                            caption,
                                            false);
                                    request.setBussinessListener(Act_EditPictureFile.this);
                                    request.send();
                                }
                            });

                            th.start();

                        }

                        @Override
                        public void onError() {
                            closeLoading();
                            Utils.showWarningMess(Act_EditPictureFile.this, "Error", getString(R.string.something_s_wrong));
                        }
                    });

                    UploadBackgroundWorker.queueRequest(uploadItem);
                }
            } else {
                closeLoading();
                Utils.showWarningMess(Act_EditPictureFile.this, "Error", getString(R.string.something_s_wrong));
                Log.e(TAG, "overlay fail.");
            }
        }
    }

    private void processImageAndUpload() {
        new UploadPicAsync().execute();
    }

    /**
     * Enters the caption step: Post replaces Next and the caption replaces the pager. Focus and
     * the keyboard are requested again after 500 ms, once the visibility change has taken effect.
     */
    private void showAddCaption() {
        postMenu.setVisible(true);
        nextMenu.setVisible(false);
        edtCaption.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        edtCaption.requestFocus();

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                edtCaption.bringToFront();
                edtCaption.requestFocus();
                KeyboardUtils.showKeyboard(Act_EditPictureFile.this);
            }
        }, 500);

    }

    /**
     * Returns to the filter step; the caption text is kept for a later Post.
     */
    private void hideAddCaption() {
        postMenu.setVisible(false);
        nextMenu.setVisible(true);
        edtCaption.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(this);
    }

    private void setupFloatingWatermark() {
        // Bounds subtract the watermark size plus its padding so the container stays fully on
        // screen.
        final float WATERMARK_SIZE = getResources().getDimensionPixelSize(R.dimen.spartan_wm_size) +
                getResources().getDimensionPixelSize(R.dimen.spartan_wm_size_padding);

        final float MAX_X = Utils.getScreenWidth(Act_EditPictureFile.this) - WATERMARK_SIZE;
        // Both bounds use the screen width, which keeps the container inside a square area as wide
        // as the screen.
        final float MAX_Y = Utils.getScreenWidth(Act_EditPictureFile.this) - WATERMARK_SIZE;

        rlWaterMark.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Offset from the finger to the container at touch-down, used so the
                        // container moves with the finger without jumping.
                        dX = view.getX() - motionEvent.getRawX();
                        dY = view.getY() - motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        newX = motionEvent.getRawX() + dX;
                        newY = motionEvent.getRawY() + dY;

                        if (newX < 0) {
                            newX = 0;
                        } else if (newX > MAX_X) {
                            newX = MAX_X;
                        }

                        if (newY < 0) {
                            newY = 0;
                        } else if (newY > MAX_Y) {
                            newY = MAX_Y;
                        }

                        view.setX(newX);
                        view.setY(newY);


                        break;
                    // ACTION_UP and other actions are not consumed, and the container stays where
                    // the last move put it.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Mode captured when the task is created, so a later choice does not change what this task
         * applies.
         */
        private Enums.FilterMode filterMode;

        public FilterTask(Enums.FilterMode filterMode) {
            this.filterMode = filterMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {

            // Decoded once and reused for later filters until onStop releases it; the task keeps
            // its own reference, as onStop may null the field meanwhile.
            Bitmap original = bitmapOriginal;
            if (original == null) {
                original = bitmapOriginal = BitmapFactory.decodeFile(filePath);
                Log.d("Original size:", original.getWidth() + "_" + original.getHeight());
            }

            // The filtered bitmap is passed to onPostExecute on the UI thread.
            return FilterHelper.filterBitmap(Act_EditPictureFile.this, original, filterMode);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The new result replaces bitmapFilter, which is what UploadPicAsync later stamps.
            bitmapFilter = bitmap;
            imageView.setImageBitmap(bitmapFilter);
            Log.d("Filter size:", bitmapFilter.getWidth() + "_" + bitmapFilter.getHeight());
        }
    }
}
