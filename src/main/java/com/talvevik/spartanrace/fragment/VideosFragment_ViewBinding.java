/*
 * Assigns the video fragment's RecyclerView and SwipeRefreshLayout from source, on top of the base
 * fragment bindings, and nulls them again on unbind.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class VideosFragment_ViewBinding<T extends VideosFragment> extends BaseFragment_ViewBinding<T> {
  public VideosFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind() so both fields are cleared on the same fragment.
    T target = this.target;
    super.unbind();
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
