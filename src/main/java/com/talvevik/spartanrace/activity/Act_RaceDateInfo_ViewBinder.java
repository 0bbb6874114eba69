/*
 * Creates an Act_RaceDateInfo_ViewBinding for the given race date info activity and returns it as
 * the Unbinder for its views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_RaceDateInfo_ViewBinder implements ViewBinder<Act_RaceDateInfo> {
  @Override
  public Unbinder bind(Finder finder, Act_RaceDateInfo target,
      Object source) {
    return new Act_RaceDateInfo_ViewBinding<>(target, finder, source);
  }
}
