/*
 * Lets ButterKnife bind an Act_VideoPlayer_Exo by creating its view binding, which also acts as
 * the Unbinder that releases those views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_VideoPlayer_Exo_ViewBinder implements ViewBinder<Act_VideoPlayer_Exo> {
  @Override public Unbinder bind(Finder finder, Act_VideoPlayer_Exo target, Object source) {
    return new Act_VideoPlayer_Exo_ViewBinding<>(target, finder, source);
  }
}
