/*
 * Creates the Act_Recommendation_ViewBinding for a target and source and returns it as the
 * Unbinder that later clears its views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_Recommendation_ViewBinder implements ViewBinder<Act_Recommendation> {
  @Override
  public Unbinder bind(Finder finder, Act_Recommendation target, Object source) {
    return new Act_Recommendation_ViewBinding<>(target, finder, source);
  }
}
