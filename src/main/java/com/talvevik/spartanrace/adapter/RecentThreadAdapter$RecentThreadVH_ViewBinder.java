/*
 * Fulfils ButterKnife's ViewBinder contract for RecentThreadVH: bind builds a binding that looks
 * up the holder's views in the source and hands it back for later unbinding.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecentThreadAdapter$RecentThreadVH_ViewBinder implements ViewBinder<RecentThreadAdapter.RecentThreadVH> {
  @Override public Unbinder bind(Finder finder, RecentThreadAdapter.RecentThreadVH target, Object source) {
    return new RecentThreadAdapter$RecentThreadVH_ViewBinding<>(target, finder, source);
  }
}
