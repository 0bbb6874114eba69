/*
 * Looks up the image, name and date views of a WorkoutGridAdapter.WorkoutVH holder by id and
 * stores them into the holder; unbind nulls them and the target once.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class WorkoutGridAdapter$WorkoutVH_ViewBinding<T extends WorkoutGridAdapter.WorkoutVH> implements Unbinder {
  protected T target;

  public WorkoutGridAdapter$WorkoutVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if workout_grid_item lacks the id or the view has the wrong type.
    target.workoutImg = finder.findRequiredViewAsType(source, R.id.workout_img, "field 'workoutImg'", ImageView.class);
    target.tvWorkoutName = finder.findRequiredViewAsType(source, R.id.tvWorkoutName, "field 'tvWorkoutName'", TextView.class);
    target.tvWorkoutDate = finder.findRequiredViewAsType(source, R.id.tvWorkoutDate, "field 'tvWorkoutDate'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.workoutImg = null;
    target.tvWorkoutName = null;
    target.tvWorkoutDate = null;

    this.target = null;
  }
}
