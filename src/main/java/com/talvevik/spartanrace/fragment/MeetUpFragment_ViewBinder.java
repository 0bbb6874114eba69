/*
 * Builds a MeetUpFragment_ViewBinding for the target, which returns the Unbinder that Butter Knife
 * hands back from bind.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MeetUpFragment_ViewBinder implements ViewBinder<MeetUpFragment> {
  @Override
  public Unbinder bind(Finder finder, MeetUpFragment target, Object source) {
    return new MeetUpFragment_ViewBinding<>(target, finder, source);
  }
}
