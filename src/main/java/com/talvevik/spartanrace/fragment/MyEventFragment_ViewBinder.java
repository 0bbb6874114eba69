/*
 * Builds a MyEventFragment_ViewBinding for the target, which returns the Unbinder that Butter
 * Knife hands back from bind.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyEventFragment_ViewBinder implements ViewBinder<MyEventFragment> {
  @Override
  public Unbinder bind(Finder finder, MyEventFragment target, Object source) {
    return new MyEventFragment_ViewBinding<>(target, finder, source);
  }
}
