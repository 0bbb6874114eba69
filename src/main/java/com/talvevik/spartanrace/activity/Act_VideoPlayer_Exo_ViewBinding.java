/*
 * Assigns the video view, the loading indicator and the background image from the player's layout
 * to the activity's fields after the base binding has run. Each lookup is required, so a missing
 * view or a wrong type fails at bind time. unbind calls the base unbind first, then clears all
 * three fields.
 */
package com.talvevik.spartanrace.activity;

import android.widget.ImageView;

import butterknife.internal.Finder;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.talvevik.spartanrace.R;
import com.wang.avi.AVLoadingIndicatorView;

public class Act_VideoPlayer_Exo_ViewBinding<T extends Act_VideoPlayer_Exo> extends BaseActivity_ViewBinding<T> {
    public Act_VideoPlayer_Exo_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);

        target.emVideoView = finder.findRequiredViewAsType(source, R.id.video_view_exo, "field 'emVideoView'", EMVideoView.class);
        target.loading = finder.findRequiredViewAsType(source, R.id.loading, "field 'loading'", AVLoadingIndicatorView.class);
        target.imvBackground = finder.findRequiredViewAsType(source, R.id.imvBackground, "field 'imvBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.emVideoView = null;
        target.loading = null;
        target.imvBackground = null;
    }
}
