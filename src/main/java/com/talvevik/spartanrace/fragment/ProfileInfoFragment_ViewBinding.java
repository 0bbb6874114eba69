/*
 * Fills ProfileInfoFragment's grid and pull-to-refresh fields after the base class binds its own.
 * findRequiredViewAsType throws if an id is missing from the source or has another view type.
 * unbind calls the base unbind first and then clears both fields.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class ProfileInfoFragment_ViewBinding<T extends ProfileInfoFragment> extends BaseFragment_ViewBinding<T> {
  public ProfileInfoFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // The source is the act_profile layout inflated in onCreateView, so both ids must exist in
    // that layout.
    target.feedRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'feedRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.feedRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
