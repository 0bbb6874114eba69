/*
 * Builds an Act_Login_ViewBinding for the given activity and returns it as the Unbinder that later
 * releases its views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_Login_ViewBinder implements ViewBinder<Act_Login> {
  @Override
  public Unbinder bind(Finder finder, Act_Login target, Object source) {
    return new Act_Login_ViewBinding<>(target, finder, source);
  }
}
