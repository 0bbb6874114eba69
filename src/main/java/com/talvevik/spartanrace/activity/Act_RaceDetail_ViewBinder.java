/*
 * Creates the binding for an Act_RaceDetail by passing the target, Finder and source to
 * Act_RaceDetail_ViewBinding.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_RaceDetail_ViewBinder implements ViewBinder<Act_RaceDetail> {
  @Override public Unbinder bind(Finder finder, Act_RaceDetail target, Object source) {
    return new Act_RaceDetail_ViewBinding<>(target, finder, source);
  }
}
