/*
 * Butter Knife binder entry for LibraryFragment: bind returns a new LibraryFragment_ViewBinding
 * built from the target, finder and source.
 */
package com.talvevik.spartanrace.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LibraryFragment_ViewBinder implements ViewBinder<LibraryFragment> {
  @Override
  public Unbinder bind(Finder finder, LibraryFragment target, Object source) {
    return new LibraryFragment_ViewBinding<>(target, finder, source);
  }
}
