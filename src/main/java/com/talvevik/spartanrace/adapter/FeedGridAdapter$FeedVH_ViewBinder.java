/*
 * Creates the binding object for a FeedVH holder; the binding's constructor does all the view
 * lookups, and the returned Unbinder clears them again.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedGridAdapter$FeedVH_ViewBinder implements ViewBinder<FeedGridAdapter.FeedVH> {
  @Override
  public Unbinder bind(Finder finder, FeedGridAdapter.FeedVH target, Object source) {
    return new FeedGridAdapter$FeedVH_ViewBinding<>(target, finder, source);
  }
}
