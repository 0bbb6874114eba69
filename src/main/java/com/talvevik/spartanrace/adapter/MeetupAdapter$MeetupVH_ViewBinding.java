/*
 * Assigns a meetup row's name and date views to a MeetupVH and clears them on unbind. The
 * constructor requires both views, and unbind throws if called a second time.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class MeetupAdapter$MeetupVH_ViewBinding<T extends MeetupAdapter.MeetupVH> implements Unbinder {
  protected T target;

  public MeetupAdapter$MeetupVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvMeedupName = finder.findRequiredViewAsType(source, R.id.meetup_name, "field 'tvMeedupName'", TextView.class);
    target.tvDate = finder.findRequiredViewAsType(source, R.id.meetup_host_date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMeedupName = null;
    target.tvDate = null;

    this.target = null;
  }
}
