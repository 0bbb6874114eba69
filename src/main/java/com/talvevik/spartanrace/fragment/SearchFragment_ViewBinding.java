/*
 * Assigns SearchFragment's search view and recycler view from the layout after the base fragment's
 * bindings, throwing if either id is missing. unbind nulls both fields after the base unbind.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class SearchFragment_ViewBinding<T extends SearchFragment> extends BaseFragment_ViewBinding<T> {
  public SearchFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.searchView = finder.findRequiredViewAsType(source, R.id.searchview, "field 'searchView'", SearchView.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.searchView = null;
    target.recyclerview = null;
  }
}
