/*
 * Binds WorkoutFragment's list, refresh container and filter label by id after
 * BaseFragment_ViewBinding has bound its own views. On unbind it clears the three fields after the
 * base unbind. Each lookup is required, so the layout must hold recyclerview, swipeContainer and
 * tvFilter with these types.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class WorkoutFragment_ViewBinding<T extends WorkoutFragment> extends BaseFragment_ViewBinding<T> {
  public WorkoutFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.workoutRV = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'workoutRV'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvFilter = finder.findRequiredViewAsType(source, R.id.tvFilter, "field 'tvFilter'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    super.unbind();

    target.workoutRV = null;
    target.swipeRefreshLayout = null;
    target.tvFilter = null;
  }
}
