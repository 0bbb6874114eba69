/*
 * Lets ButterKnife bind a FeedsFragment by handing back a new FeedsFragment_ViewBinding for the
 * given source.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedsFragment_ViewBinder implements ViewBinder<FeedsFragment> {
  @Override
  public Unbinder bind(Finder finder, FeedsFragment target, Object source) {
    return new FeedsFragment_ViewBinding<>(target, finder, source);
  }
}
