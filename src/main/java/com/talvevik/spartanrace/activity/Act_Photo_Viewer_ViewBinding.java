/*
 * Binds the photo viewer's image, background, container, done text and loading indicator into the
 * activity, and wires the done text's click to its done() method. The done view is kept here so
 * unbind can detach its click listener as well as null the target's fields.
 */
package com.talvevik.spartanrace.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;
import com.wang.avi.AVLoadingIndicatorView;

public class Act_Photo_Viewer_ViewBinding<T extends Act_Photo_Viewer> extends BaseActivity_ViewBinding<T> {
  /**
   * Held only so unbind can remove the click listener set in the constructor.
   */
  private View tvDoneView;

  public Act_Photo_Viewer_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.imgPhoto = finder.findRequiredViewAsType(source, R.id.img_photo_viewer, "field 'imgPhoto'", ImageView.class);
    target.imgBg = finder.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.llRoot = finder.findRequiredViewAsType(source, R.id.rl_container, "field 'llRoot'", RelativeLayout.class);
    View view;
    // One lookup serves both the tvDone field and the done() click binding, as the error text
    // names.
    view = finder.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'done'");
    target.tvDone = finder.castView(view, R.id.tv_done, "field 'tvDone'", TextView.class);
    tvDoneView = view;
    // The debouncing listener drops clicks that follow too quickly after one another, so repeated
    // taps do not call done() several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    target.loading = finder.findRequiredViewAsType(source, R.id.loading, "field 'loading'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.imgPhoto = null;
    target.imgBg = null;
    target.llRoot = null;
    target.tvDone = null;
    target.loading = null;

    // Detaching the listener releases the anonymous class that holds the target.
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}
