/*
 * Lets the binding library create an Act_Comment_ViewBinding for an Act_Comment target, passing
 * its finder and source through.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_Comment_ViewBinder implements ViewBinder<Act_Comment> {
    @Override public Unbinder bind(Finder finder, Act_Comment target, Object source) {
        return new Act_Comment_ViewBinding<>(target, finder, source);
    }
}
