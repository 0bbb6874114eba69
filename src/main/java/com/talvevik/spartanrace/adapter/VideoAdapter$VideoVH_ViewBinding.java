/*
 * Connects the four view fields of a VideoAdapter.VideoVH holder to views in its item layout and
 * clears them later. The constructor looks up each view by id and stores it into the holder;
 * unbind then nulls them once.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class VideoAdapter$VideoVH_ViewBinding<T extends VideoAdapter.VideoVH> implements Unbinder {
  protected T target;

  public VideoAdapter$VideoVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type, so
    // item_video must contain all four ids.
    target.imgVideoThumbnail = finder.findRequiredViewAsType(source, R.id.img_video, "field 'imgVideoThumbnail'", ImageView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llContainer = finder.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgVideoThumbnail = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.llContainer = null;

    this.target = null;
  }
}
