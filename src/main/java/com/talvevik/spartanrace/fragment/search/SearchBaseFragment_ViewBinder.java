/*
 * Gives ButterKnife a way to bind SearchBaseFragment: each bind call builds a
 * SearchBaseFragment_ViewBinding that fills the fragment's view fields from the source and can
 * later clear them.
 */
package com.talvevik.spartanrace.fragment.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchBaseFragment_ViewBinder implements ViewBinder<SearchBaseFragment> {
  @Override public Unbinder bind(Finder finder, SearchBaseFragment target, Object source) {
    return new SearchBaseFragment_ViewBinding<>(target, finder, source);
  }
}
