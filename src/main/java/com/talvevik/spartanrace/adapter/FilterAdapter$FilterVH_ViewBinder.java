/*
 * Creates the binding object for a FilterVH; the binding's constructor looks up both views, and
 * its unbind clears them.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FilterAdapter$FilterVH_ViewBinder implements ViewBinder<FilterAdapter.FilterVH> {
  @Override
  public Unbinder bind(Finder finder, FilterAdapter.FilterVH target, Object source) {
    return new FilterAdapter$FilterVH_ViewBinding<>(target, finder, source);
  }
}
