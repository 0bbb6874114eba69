// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.VideoListener (ExoMedia 3.x is not served).
package com.devbrackets.android.exomedia.listener;

public interface VideoListener {
    void onFullscreen();
}
