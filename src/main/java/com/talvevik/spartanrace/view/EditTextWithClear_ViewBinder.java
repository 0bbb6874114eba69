package com.talvevik.spartanrace.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Builds a fresh EditTextWithClear_ViewBinding for each bind call; that binding fills the target's
 * fields and serves as the returned Unbinder.
 */
public final class EditTextWithClear_ViewBinder implements ViewBinder<EditTextWithClear> {
  @Override
  public Unbinder bind(Finder finder, EditTextWithClear target, Object source) {
    return new EditTextWithClear_ViewBinding<EditTextWithClear>(target, finder, source);
  }
}
