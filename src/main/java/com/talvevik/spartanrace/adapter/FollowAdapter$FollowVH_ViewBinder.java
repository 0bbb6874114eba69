/*
 * Supplies the binding for a FollowVH by building a FollowAdapter$FollowVH_ViewBinding over the
 * given finder and source.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FollowAdapter$FollowVH_ViewBinder implements ViewBinder<FollowAdapter.FollowVH> {
  @Override
  public Unbinder bind(Finder finder, FollowAdapter.FollowVH target, Object source) {
    return new FollowAdapter$FollowVH_ViewBinding<>(target, finder, source);
  }
}
