/*
 * Returns a RacesFragment_ViewBinding for the target fragment; that binding also serves as the
 * Unbinder that clears those views again.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RacesFragment_ViewBinder implements ViewBinder<RacesFragment> {
  @Override public Unbinder bind(Finder finder, RacesFragment target, Object source) {
    return new RacesFragment_ViewBinding<>(target, finder, source);
  }
}
