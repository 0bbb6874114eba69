/*
 * Lets ButterKnife bind an Act_Tribes by creating its view binding, which also serves as the
 * Unbinder that releases the views later.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_Tribes_ViewBinder implements ViewBinder<Act_Tribes> {
  @Override public Unbinder bind(Finder finder, Act_Tribes target, Object source) {
    return new Act_Tribes_ViewBinding<>(target, finder, source);
  }
}
