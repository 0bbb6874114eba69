/*
 * Builds an Act_Profile_ViewBinding for the given profile activity and returns it as the Unbinder
 * for its views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_Profile_ViewBinder implements ViewBinder<Act_Profile> {
  @Override
  public Unbinder bind(Finder finder, Act_Profile target,
      Object source) {
    return new Act_Profile_ViewBinding<>(target, finder, source);
  }
}
