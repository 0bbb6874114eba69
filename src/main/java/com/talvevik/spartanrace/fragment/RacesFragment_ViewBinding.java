/*
 * Finds the recycler view, swipe container and filter text in the layout and assigns them to the
 * RacesFragment fields after the base class binds its own views. unbind runs the base unbind
 * first, then nulls these three fields.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class RacesFragment_ViewBinding<T extends RacesFragment> extends BaseFragment_ViewBinding<T> {
  public RacesFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name goes into the error message.
    target.raceRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'raceRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvFilter = finder.findRequiredViewAsType(source, R.id.tvFilter, "field 'tvFilter'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.raceRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.tvFilter = null;
  }
}
