/*
 * Creates an Act_Photo_Viewer_ViewBinding for the given photo viewer activity and returns it as
 * the Unbinder for its views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_Photo_Viewer_ViewBinder implements ViewBinder<Act_Photo_Viewer> {
  @Override
  public Unbinder bind(Finder finder, Act_Photo_Viewer target,
      Object source) {
    return new Act_Photo_Viewer_ViewBinding<>(target, finder, source);
  }
}
