/*
 * Gives ButterKnife the binding for WorkoutFragment: bind returns a new
 * WorkoutFragment_ViewBinding, which also serves as the Unbinder.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WorkoutFragment_ViewBinder implements ViewBinder<WorkoutFragment> {
  @Override public Unbinder bind(Finder finder, WorkoutFragment target, Object source) {
    return new WorkoutFragment_ViewBinding<>(target, finder, source);
  }
}
