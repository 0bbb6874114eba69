/*
 * Butter Knife binder entry for FollowFragment: bind returns a new FollowFragment_ViewBinding
 * built from the target, finder and source, which also serves as its Unbinder.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FollowFragment_ViewBinder implements ViewBinder<FollowFragment> {
  @Override
  public Unbinder bind(Finder finder, FollowFragment target, Object source) {
    return new FollowFragment_ViewBinding<>(target, finder, source);
  }
}
