/*
 * Extends the base fragment binding with LikerFragment's refresh container and recycler view;
 * unbind clears them after the base bindings.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class LikerFragment_ViewBinding<T extends LikerFragment> extends BaseFragment_ViewBinding<T> {
  public LikerFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // target is read before super.unbind, so the two fields can still be cleared even if the base
    // unbind drops its own reference.
    T target = this.target;

    super.unbind();

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
