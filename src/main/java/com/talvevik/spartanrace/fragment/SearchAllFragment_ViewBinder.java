/*
 * Returns a SearchAllFragment_ViewBinding for the target; that binding also serves as the Unbinder
 * that later clears the fields.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchAllFragment_ViewBinder implements ViewBinder<SearchAllFragment> {
  @Override public Unbinder bind(Finder finder, SearchAllFragment target, Object source) {
    return new SearchAllFragment_ViewBinding<>(target, finder, source);
  }
}
