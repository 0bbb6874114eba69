/*
 * Creates the Act_RecentThread_ViewBinding for a target and source and returns it as the Unbinder
 * that later clears its views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_RecentThread_ViewBinder implements ViewBinder<Act_RecentThread> {
  @Override
  public Unbinder bind(Finder finder, Act_RecentThread target, Object source) {
    return new Act_RecentThread_ViewBinding<>(target, finder, source);
  }
}
