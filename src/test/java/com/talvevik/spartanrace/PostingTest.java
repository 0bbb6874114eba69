package com.talvevik.spartanrace;

import static com.talvevik.spartanrace.TestSupport.closeAll;
import static com.talvevik.spartanrace.TestSupport.feeds;
import static com.talvevik.spartanrace.TestSupport.open;
import static com.talvevik.spartanrace.TestSupport.row;
import static com.talvevik.spartanrace.TestSupport.signUp;
import static com.talvevik.spartanrace.TestSupport.text;
import static com.talvevik.spartanrace.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvevik.spartanrace.activity.Act_Camera;
import com.talvevik.spartanrace.activity.Act_EditPictureFile;
import com.talvevik.spartanrace.activity.Act_Home;
import com.talvevik.spartanrace.activity.Act_VideoPreview;
import com.talvevik.spartanrace.utils.AmazonS3Utils;
import com.talvevik.spartanrace.fragment.LibraryFragment;
import com.talvevik.spartanrace.utils.Enums;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.List;

/** Posting a gallery photo and a recorded video from the camera tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingTest {
    @Before
    public void deviceWithPictureStore() throws Exception {
        signUp("Ann");
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "run.png");
        picture.getParentFile().mkdirs();
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Pictures.path = picture.getPath();
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /** The device's media store: it lists the one picture (400 x 300, red) the test puts on the device and scans files. */
    public static class Pictures extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /** Scanning a file gives the Uri the camera app writes to: here the file itself. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickCropFilterWatermarkAndPostPhoto() throws Exception {
        Act_Home home = open(Act_Home.class);
        home.findViewById(R.id.show_camera).performClick();
        Activity camera = open(Act_Camera.class, shadowOf(home).getNextStartedActivity());
        View library = camera.getWindow().getDecorView();
        until(() -> text(library, R.id.folder_img_num).equals("1 item") && ((ImageView) library.findViewById(R.id.cropImageView)).getDrawable() != null);
        library.findViewById(R.id.menu_next).performClick();

        Act_EditPictureFile edit = open(Act_EditPictureFile.class, shadowOf(camera).getNextStartedActivity());
        String cropped = edit.getIntent().getStringExtra(Act_EditPictureFile.FILE_PATH);
        RecyclerView filters = (RecyclerView) edit.findViewById(R.id.recyclerview);
        until(() -> filters.getAdapter().getItemCount() == Enums.FilterMode.values().length);
        row(filters, Enums.FilterMode.IF_INKWELL_FILTER.ordinal()).findViewById(R.id.filter_image).performClick();
        ImageView image = (ImageView) edit.findViewById(R.id.image);
        until(() -> grey(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0)));
        View mark = edit.findViewById(R.id.rl_watermark);
        touch(mark, MotionEvent.ACTION_DOWN, 10, 10);
        touch(mark, MotionEvent.ACTION_MOVE, 110, 60);
        shadowOf(edit).clickMenuItem(R.id.menu_next);
        ((EditText) edit.findViewById(R.id.edt_caption)).setText("Sunrise climb");
        shadowOf(edit).clickMenuItem(R.id.menu_post);
        until(edit::isFinishing);

        FeedItem feed = feeds().get(0);
        assertEquals("Sunrise climb", feed.getFeedContent());
        byte[] served = get(feed.getFeedImages().get(0).full);
        assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), served);
        Bitmap posted = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(300, posted.getWidth()); // the centred square of the 400 x 300 picture
        int corner = posted.getPixel(299, 299);
        assertTrue(grey(corner) && Color.red(corner) < 200); // Inkwell turned the red picture grey
        float scale = 300f / edit.getResources().getDisplayMetrics().widthPixels;
        float centre = edit.getResources().getDimension(R.dimen.spartan_wm_size_padding) + edit.getResources().getDimension(R.dimen.spartan_wm_size) / 2;
        int mid = posted.getPixel((int) ((mark.getX() + centre) * scale), (int) ((mark.getY() + centre) * scale));
        assertTrue(Color.red(mid) > Color.red(corner) + 20); // the watermark is burnt in where it was dragged
        assertTrue(get(feed.getFeedImages().get(0).medium).length > 0 && get(feed.getFeedImages().get(0).thumb).length > 0);
    }

    @Test
    public void recordCaptionAndPostVideo() throws Exception {
        Act_Camera camera = open(Act_Camera.class);
        camera.findViewById(R.id.record_video).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        File video = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] recorded = "a recorded video".getBytes("UTF-8");
        Files.write(video.toPath(), recorded);
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);

        Act_VideoPreview preview = open(Act_VideoPreview.class, shadowOf(camera).getNextStartedActivity());
        ((EditText) preview.findViewById(R.id.edt_caption)).setText("Hill sprint");
        shadowOf(preview).clickMenuItem(R.id.menu_post);
        until(preview::isFinishing);

        FeedItem feed = feeds().get(0);
        assertEquals("Hill sprint", feed.getFeedContent());
        assertEquals(2, feed.getFeedType());
        assertArrayEquals(recorded, get(feed.getVideoUrl()));
        byte[] thumb = get(feed.getFeedImages().get(0).full);
        assertEquals(64, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    private static boolean grey(int color) {
        return Math.abs(Color.red(color) - Color.green(color)) < 4 && Math.abs(Color.green(color) - Color.blue(color)) < 4;
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static byte[] get(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void presignedUrlCarriesExpiryAndAPolicySignatureMadeWithThePkcs1Key() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] pkcs8 = pair.getPrivate().getEncoded();
        byte[] pkcs1 = Arrays.copyOfRange(pkcs8, 26, pkcs8.length); // the RSA key inside its PKCS#8 wrapper
        AmazonS3Utils.PEM_KEY = "-----BEGIN RSA PRIVATE KEY-----" + java.util.Base64.getEncoder().encodeToString(pkcs1)
                + "-----END RSA PRIVATE KEY-----"; // as LoadPEMKey joins the lines
        String resource = "https://media-cdn.example/videos/a.mp4";
        Matcher url = Pattern.compile(Pattern.quote(resource) + "\\?Expires=(\\d+)&Signature=([^&]+)&Key-Pair-Id=KP1")
                .matcher(AmazonS3Utils.GetPreSignedURLWithPEMKey(resource, "KP1", false));
        assertTrue(url.matches());
        long expires = Long.parseLong(url.group(1));
        assertEquals(System.currentTimeMillis() / 1000 + 3600, expires, 60);
        Signature check = Signature.getInstance("SHA1withRSA");
        check.initVerify(pair.getPublic());
        check.update(("{\"Statement\":[{\"Resource\":\"" + resource + "\",\"Condition\":{\"DateLessThan\":{\"AWS:EpochTime\":"
                + expires + "}}}]}").getBytes("UTF-8"));
        assertTrue(check.verify(java.util.Base64.getDecoder().decode(url.group(2).replace('-', '+').replace('_', '=').replace('~', '/'))));
    }

    @Test
    public void previewRecreatedAndFilterEndingAfterTheScreenStopsKeepTheirPictures() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1});
        open(Act_VideoPreview.class, new Intent(RuntimeEnvironment.getApplication(), Act_VideoPreview.class)
                .putExtra(Act_VideoPreview.FILE_PATH, video.getPath())).recreate(); // as on rotation
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());

        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<Act_EditPictureFile> edit = Robolectric.buildActivity(Act_EditPictureFile.class, new Intent(RuntimeEnvironment.getApplication(), Act_EditPictureFile.class)
                .putExtra(Act_EditPictureFile.FILE_PATH, Pictures.path)).setup();
        for (Enums.FilterMode mode : new Enums.FilterMode[]{Enums.FilterMode.IF_INKWELL_FILTER, Enums.FilterMode.IF_RISE_FILTER}) {
            edit.get().onFilterChoose(mode);
            background.remove(0).run();
        }
        edit.pause().stop(); // the user leaves before the second filter is shown
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) edit.get().findViewById(R.id.image)).getDrawable());
        edit.destroy();
    }

    @Test
    public void libraryCalledForAResultReturnsThePictureAfterRecreation() throws Exception {
        open(Act_Camera.class).finish(); // signs the installed app
        ActivityController<Act_Camera> controller = Robolectric.buildActivity(Act_Camera.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_frame, LibraryFragment.newInstance(true)).commitNow();
        Act_Camera camera = controller.recreate().get(); // as after a rotation
        View library = camera.getWindow().getDecorView();
        until(() -> ((ImageView) library.findViewById(R.id.cropImageView)).getDrawable() != null);
        library.findViewById(R.id.menu_next).performClick();
        assertTrue(camera.isFinishing());
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("file")).exists());
        controller.pause().stop().destroy();
    }
}
