/*
 * Creates the ProfileInfoFragment_ViewBinding that fills the fragment's grid and refresh views
 * from the given source.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileInfoFragment_ViewBinder implements ViewBinder<ProfileInfoFragment> {
  @Override public Unbinder bind(Finder finder, ProfileInfoFragment target, Object source) {
    return new com.talvevik.spartanrace.fragment.ProfileInfoFragment_ViewBinding<>(target, finder, source);
  }
}
