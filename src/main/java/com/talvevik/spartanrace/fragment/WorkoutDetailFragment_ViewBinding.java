/*
 * Binds the workout detail screen's views into a WorkoutDetailFragment and releases them again.
 * The constructor first lets BaseFragment_ViewBinding bind its own views. It then looks up
 * thirteen required views in source by id and assigns each one to the matching target field: one
 * ImageView, ten TextViews and two CheckBoxes. unbind undoes both steps, base first.
 */
package com.talvevik.spartanrace.fragment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class WorkoutDetailFragment_ViewBinding<T extends WorkoutDetailFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * findRequiredViewAsType fails with an exception that names the quoted field if an id is absent
   * or has another view type, so the layout must hold all thirteen ids with these types.
   */
  public WorkoutDetailFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.imvWorkoutImage = finder.findRequiredViewAsType(source, R.id.imvWorkoutImage, "field 'imvWorkoutImage'", ImageView.class);
    target.tvWorkoutLocation = finder.findRequiredViewAsType(source, R.id.tvWorkoutLocation, "field 'tvWorkoutLocation'", TextView.class);
    target.tvStartDate = finder.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
    target.tvHost = finder.findRequiredViewAsType(source, R.id.tvHost, "field 'tvHost'", TextView.class);
    target.tvStartTime = finder.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndDate = finder.findRequiredViewAsType(source, R.id.tvEndDate, "field 'tvEndDate'", TextView.class);
    target.tvEndTime = finder.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.tvWorkoutDesc = finder.findRequiredViewAsType(source, R.id.tvWorkoutDesc, "field 'tvWorkoutDesc'", TextView.class);
    target.tvGoingCount = finder.findRequiredViewAsType(source, R.id.tvGoingCount, "field 'tvGoingCount'", TextView.class);
    target.tvInterestedCount = finder.findRequiredViewAsType(source, R.id.tvInterestedCount, "field 'tvInterestedCount'", TextView.class);
    target.rbGoing = finder.findRequiredViewAsType(source, R.id.rbGoing, "field 'rbGoing'", CheckBox.class);
    target.rbInterested = finder.findRequiredViewAsType(source, R.id.rbInterested, "field 'rbInterested'", CheckBox.class);
    target.tvWorkoutName = finder.findRequiredViewAsType(source, R.id.tvWorkoutName, "field 'tvWorkoutName'", TextView.class);
  }

  @Override public void unbind() {
    // Keeping the target in a local lets the fields below be nulled through it after
    // super.unbind() has run, whatever that call does to this.target.
    T target = this.target;
    super.unbind();

    target.imvWorkoutImage = null;
    target.tvWorkoutLocation = null;
    target.tvStartDate = null;
    target.tvHost = null;
    target.tvStartTime = null;
    target.tvEndDate = null;
    target.tvEndTime = null;
    target.tvWorkoutDesc = null;
    target.tvGoingCount = null;
    target.tvInterestedCount = null;
    target.rbGoing = null;
    target.rbInterested = null;
    target.tvWorkoutName = null;
  }
}
