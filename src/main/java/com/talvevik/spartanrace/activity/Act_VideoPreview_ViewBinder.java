/*
 * Gives Butter Knife an Act_VideoPreview_ViewBinding for an Act_VideoPreview target, which
 * performs the view lookups.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_VideoPreview_ViewBinder implements ViewBinder<Act_VideoPreview> {
  @Override public Unbinder bind(Finder finder, Act_VideoPreview target, Object source) {
    return new Act_VideoPreview_ViewBinding<>(target, finder, source);
  }
}
