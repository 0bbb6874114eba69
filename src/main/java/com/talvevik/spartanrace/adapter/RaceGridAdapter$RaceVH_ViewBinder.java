/*
 * Fulfils ButterKnife's ViewBinder contract for RaceVH: bind creates a binding that fills the
 * holder's views from the source and returns it as the Unbinder.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RaceGridAdapter$RaceVH_ViewBinder implements ViewBinder<RaceGridAdapter.RaceVH> {
  @Override public Unbinder bind(Finder finder, RaceGridAdapter.RaceVH target, Object source) {
    return new RaceGridAdapter$RaceVH_ViewBinding<>(target, finder, source);
  }
}
