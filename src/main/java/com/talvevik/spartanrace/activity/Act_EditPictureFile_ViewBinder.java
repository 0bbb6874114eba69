/*
 * Hands Act_EditPictureFile to Act_EditPictureFile_ViewBinding, which binds its views and click
 * handler.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_EditPictureFile_ViewBinder implements ViewBinder<Act_EditPictureFile> {
  @Override public Unbinder bind(Finder finder, Act_EditPictureFile target, Object source) {
    return new Act_EditPictureFile_ViewBinding<>(target, finder, source);
  }
}
