/*
 * Builds a LikerFragment_ViewBinding for the target, which returns the Unbinder that Butter Knife
 * hands back from bind.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LikerFragment_ViewBinder implements ViewBinder<LikerFragment> {
  @Override
  public Unbinder bind(Finder finder, LikerFragment target, Object source) {
    return new LikerFragment_ViewBinding<>(target, finder, source);
  }
}
