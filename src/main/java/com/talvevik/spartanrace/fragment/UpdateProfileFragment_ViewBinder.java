package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the view binding that fills UpdateProfileFragment's fields and click actions.
 */
public final class UpdateProfileFragment_ViewBinder implements ViewBinder<UpdateProfileFragment> {
  @Override
  public Unbinder bind(Finder finder, UpdateProfileFragment target, Object source) {
    return new UpdateProfileFragment_ViewBinding<>(target, finder, source);
  }
}
