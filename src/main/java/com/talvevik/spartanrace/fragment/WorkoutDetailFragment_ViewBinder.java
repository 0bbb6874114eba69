/*
 * Creates the ButterKnife binding for a WorkoutDetailFragment and returns it as the Unbinder that
 * later releases its views.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WorkoutDetailFragment_ViewBinder implements ViewBinder<WorkoutDetailFragment> {
  @Override
  public Unbinder bind(Finder finder, WorkoutDetailFragment target, Object source) {
    return new WorkoutDetailFragment_ViewBinding<>(target, finder, source);
  }
}
