/*
 * Fills SearchBaseFragment's view fields after the parent binding runs, and clears them again in
 * unbind.
 */
package com.talvevik.spartanrace.fragment.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.fragment.BaseFragment_ViewBinding;

public class SearchBaseFragment_ViewBinding<T extends SearchBaseFragment> extends BaseFragment_ViewBinding<T> {
  public SearchBaseFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // If R.id.recyclerview is missing, the lookup fails.
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // If R.id.swipeContainer is missing, swipeRefreshLayout stays null.
    target.swipeRefreshLayout = finder.findOptionalViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;

    // The target is kept in a local before super.unbind(), so both fields can still be cleared
    // after the parent unbinds.
    super.unbind();

    target.recyclerview = null;
    target.swipeRefreshLayout = null;
  }
}
