/*
 * Supplies the factory that ButterKnife calls to create the binding object for
 * WorkoutGridAdapter's WorkoutVH holder, passing target and source.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WorkoutGridAdapter$WorkoutVH_ViewBinder implements ViewBinder<WorkoutGridAdapter.WorkoutVH> {
  @Override
  public Unbinder bind(Finder finder, WorkoutGridAdapter.WorkoutVH target, Object source) {
    return new WorkoutGridAdapter$WorkoutVH_ViewBinding<>(target, finder, source);
  }
}
