/*
 * Creates the binding object for a ProfileVH header holder; the binding's constructor looks up all
 * eight views, and its unbind clears them.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedGridAdapter$ProfileVH_ViewBinder implements ViewBinder<FeedGridAdapter.ProfileVH> {
  @Override
  public Unbinder bind(Finder finder, FeedGridAdapter.ProfileVH target, Object source) {
    return new FeedGridAdapter$ProfileVH_ViewBinding<>(target, finder, source);
  }
}
