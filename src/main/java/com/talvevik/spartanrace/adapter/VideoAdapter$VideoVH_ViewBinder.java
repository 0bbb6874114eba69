/*
 * Supplies the factory that ButterKnife uses to create the binding object for VideoAdapter's
 * VideoVH holder.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoAdapter$VideoVH_ViewBinder implements ViewBinder<VideoAdapter.VideoVH> {
  @Override
  public Unbinder bind(Finder finder, VideoAdapter.VideoVH target, Object source) {
    return new VideoAdapter$VideoVH_ViewBinding<>(target, finder, source);
  }
}
