/*
 * Supplies the factory that ButterKnife calls to create the binding object for
 * WorkoutGridAdapter's MeetupVH holder.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WorkoutGridAdapter$MeetupVH_ViewBinder implements ViewBinder<WorkoutGridAdapter.MeetupVH> {
  @Override
  public Unbinder bind(Finder finder, WorkoutGridAdapter.MeetupVH target, Object source) {
    return new WorkoutGridAdapter$MeetupVH_ViewBinding<>(target, finder, source);
  }
}
