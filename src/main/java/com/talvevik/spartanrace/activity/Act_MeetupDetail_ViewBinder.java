/*
 * Creates an Act_MeetupDetail_ViewBinding for the given meetup detail activity and returns it as
 * the Unbinder for its views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_MeetupDetail_ViewBinder implements ViewBinder<Act_MeetupDetail> {
  @Override
  public Unbinder bind(Finder finder, Act_MeetupDetail target,
      Object source) {
    return new Act_MeetupDetail_ViewBinding<>(target, finder, source);
  }
}
