// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnPreparedListener (ExoMedia 3.x is not served).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
