/*
 * Fills Act_EditPictureFile's view fields from the layout and wires the cancel image to
 * hideWaterMark. unbind clears the same fields and the listener, and the superclass handles the
 * base activity's bindings.
 */
package com.talvevik.spartanrace.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class Act_EditPictureFile_ViewBinding<T extends Act_EditPictureFile> extends BaseActivity_ViewBinding<T> {
  private View imgCancel;

  public Act_EditPictureFile_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each findRequired lookup fails at bind time if the id is missing or has another type; the
    // quoted text names the field in that error.
    target.imageView = finder.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.spartanWatermark = finder.findRequiredViewAsType(source, R.id.spartan_wm, "field 'spartanWatermark'", ImageView.class);
    target.edtCaption = finder.findRequiredViewAsType(source, R.id.edt_caption, "field 'edtCaption'", EditText.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlWaterMark = finder.findRequiredViewAsType(source, R.id.rl_watermark, "field 'rlWaterMark'", RelativeLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.img_cancel, "method 'hideWaterMark'");
    imgCancel = view;
    // The debouncing listener drops repeated clicks within the same frame before it calls
    // hideWaterMark.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideWaterMark();
      }
    });
  }

  /**
   * The target is read before the superclass unbinds, and every field set in the constructor is
   * then nulled, along with the cancel listener.
   */
  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.imageView = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.spartanWatermark = null;
    target.edtCaption = null;
    target.toolbar = null;
    target.rlWaterMark = null;

    imgCancel.setOnClickListener(null);
    imgCancel = null;
  }
}
