/*
 * Full-screen player for a video URL passed in the intent, played in an ExoMedia EMVideoView
 * through a local caching proxy. onCreate reads the extras and starts loading, onPrepared starts
 * playback and hides the spinner, onCompletion rewinds and pauses, and onPause and onStop pause
 * and stop playback. Without a "url" extra the screen shows a toast and finishes. The fullscreen
 * callback toggles the action bar.
 */
package com.talvevik.spartanrace.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.VideoListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.utils.PhotoUtils;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;
import com.wang.avi.AVLoadingIndicatorView;

public class Act_VideoPlayer_Exo extends BaseActivity  implements  OnPreparedListener, OnCompletionListener, VideoListener {
    @BindView(R.id.video_view_exo)
    EMVideoView emVideoView;

    @BindView(R.id.loading)
    AVLoadingIndicatorView loading;

    @BindView(R.id.imvBackground)
    ImageView imvBackground;

    /**
     * Defaults used when the "background" or "type" extras are absent.
     */
    String backgroundUrl = "";
    int feedType = FeedItem.FEED_VIDEO;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_video_player_exo);
        if (getIntent().hasExtra("caption")) {
            initToolbar(getIntent().getStringExtra("caption"),R.drawable.ic_cancel);
        }else {
            initToolbar("Video Preview",R.drawable.ic_cancel);
        }
        if (getIntent().hasExtra("url")) {
            String videoUrl = getIntent().getStringExtra("url");
            // Log.d throws if videoUrl is null, which happens when the "url" extra is present but
            // is not a String.
            Log.d("VIDEO URL:", videoUrl);
            setupVideoView(videoUrl);
            backgroundUrl = getIntent().hasExtra("background") ? getIntent().getStringExtra("background") : "";
            Log.d("backgroundUrl", backgroundUrl);

            feedType = getIntent().hasExtra("type") ? getIntent().getIntExtra("type", FeedItem.FEED_VIDEO) : FeedItem.FEED_VIDEO;
            Log.d("feedType", "" + feedType);
            if(imvBackground != null && feedType == FeedItem.FEED_RSS) {
                imvBackground.setVisibility(View.VISIBLE);
                PhotoUtils.loadPhoto(this, backgroundUrl, backgroundUrl, R.drawable.image_placeholder, R.drawable.image_placeholder, imvBackground);
            }

        } else {
            Toast.makeText(this, "Video Url invalid", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        emVideoView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        emVideoView.stopPlayback();
    }

    private void setupVideoView(String videoStream){
        emVideoView.setOnPreparedListener(this);
        emVideoView.setOnCompletionListener(this);
        loading.setVisibility(View.VISIBLE);

        // The proxy returns a local URL that serves the remote stream and caches it, so the view
        // loads through the proxy and not directly from the remote URL. One proxy, with its server
        // socket and thread, serves every opening of this screen.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(SpartanApp.getAppContext());
        }
        String proxyUrl = proxy.getProxyUrl(videoStream);

        emVideoView.setOnPreparedListener(this);
        emVideoView.setVideoURI(Uri.parse(proxyUrl));
    }

    @Override
    public void onPrepared() {
        emVideoView.start();
        // The video listener is registered only once the video is prepared, so onFullscreen
        // toggling is not wired before playback starts.
        emVideoView.setVideoListener(this);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion() {
        // Rewinds to the start and holds there paused, so play restarts the video from the
        // beginning.
        emVideoView.seekTo(0);
        emVideoView.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFullscreen() {
        // Shows or hides the action bar on each fullscreen toggle, based on its current state.
        if(getSupportActionBar().isShowing()){
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

}
