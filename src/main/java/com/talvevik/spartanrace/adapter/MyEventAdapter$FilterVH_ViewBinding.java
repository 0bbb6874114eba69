/*
 * Looks up the six views of an event row and assigns them to a FilterVH, and unbind sets them all
 * back to null. Every view is required, so a layout lacking any of these ids makes the constructor
 * fail.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class MyEventAdapter$FilterVH_ViewBinding<T extends MyEventAdapter.FilterVH> implements Unbinder {
  protected T target;

  public MyEventAdapter$FilterVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup's description string names the field in the error raised when that view id is
    // missing.
    target.imgEvent = finder.findRequiredViewAsType(source, R.id.img_event, "field 'imgEvent'", ImageView.class);
    target.tvDelete = finder.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.tvHide = finder.findRequiredViewAsType(source, R.id.tv_Hide, "field 'tvHide'", TextView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.imgPlay = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'imgPlay'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgEvent = null;
    target.tvDelete = null;
    target.tvHide = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.imgPlay = null;

    this.target = null;
  }
}
