/*
 * Creates the RaceDetailFragment_ViewBinding that fills the fragment's six bound views from the
 * given source.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RaceDetailFragment_ViewBinder implements ViewBinder<RaceDetailFragment> {
  @Override public Unbinder bind(Finder finder, RaceDetailFragment target, Object source) {
    return new com.talvevik.spartanrace.fragment.RaceDetailFragment_ViewBinding<>(target, finder, source);
  }
}
