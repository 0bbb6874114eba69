/*
 * Assigns FollowFragment's swipe container and recycler view by id from the source, after the base
 * binding has run, and clears both fields again on unbind. The required lookups go through the
 * finder, with the quoted field name used in its error message when a view is missing.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class FollowFragment_ViewBinding<T extends FollowFragment> extends BaseFragment_ViewBinding<T> {
  public FollowFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Held in a local before super.unbind(), so the subclass fields can still be cleared after the
    // base unbind runs.
    T target = this.target;

    super.unbind();

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
