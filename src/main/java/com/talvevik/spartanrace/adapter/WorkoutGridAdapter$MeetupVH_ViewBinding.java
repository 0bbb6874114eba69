/*
 * Fills a WorkoutGridAdapter.MeetupVH holder's name and description views from its meetup layout,
 * and nulls both fields again on unbind.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class WorkoutGridAdapter$MeetupVH_ViewBinding<T extends WorkoutGridAdapter.MeetupVH> implements Unbinder {
  protected T target;

  public WorkoutGridAdapter$MeetupVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvWorkoutName = finder.findRequiredViewAsType(source, R.id.tvWorkoutName, "field 'tvWorkoutName'", TextView.class);
    target.tvWorkDesc = finder.findRequiredViewAsType(source, R.id.tvWorkDesc, "field 'tvWorkDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvWorkoutName = null;
    target.tvWorkDesc = null;

    this.target = null;
  }
}
