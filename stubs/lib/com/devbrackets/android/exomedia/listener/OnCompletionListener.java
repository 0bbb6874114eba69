// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnCompletionListener (ExoMedia 3.x is not served).
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
