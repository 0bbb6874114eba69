/*
 * Lets ButterKnife bind an Act_ThreadChat by creating its view binding, which also serves as the
 * Unbinder that releases the views later.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_ThreadChat_ViewBinder implements ViewBinder<Act_ThreadChat> {
  @Override public Unbinder bind(Finder finder, Act_ThreadChat target, Object source) {
    return new Act_ThreadChat_ViewBinding<>(target, finder, source);
  }
}
