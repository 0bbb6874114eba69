/*
 * Creates the ButterKnife binding for a VideosFragment and returns it as the Unbinder that later
 * releases the views.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideosFragment_ViewBinder implements ViewBinder<VideosFragment> {
  @Override
  public Unbinder bind(Finder finder, VideosFragment target, Object source) {
    return new VideosFragment_ViewBinding<>(target, finder, source);
  }
}
