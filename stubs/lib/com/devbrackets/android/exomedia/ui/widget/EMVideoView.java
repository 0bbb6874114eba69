// Stand-in for ExoMedia's com.devbrackets.android.exomedia.ui.widget.EMVideoView (ExoMedia 3.x is
// not served): a plain android.widget.VideoView taking ExoMedia's listeners. A tap on the video
// asks the VideoListener to toggle full screen.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.VideoListener;

/**
 * Unlike ExoMedia's EMVideoView, which is a RelativeLayout that shows its own playback controls by
 * default, this view draws no controls.
 */
public class EMVideoView extends VideoView {

    public EMVideoView(Context context) {
        super(context);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setVideoListener(final VideoListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFullscreen();
            }
        });
    }
}
