/*
 * Gives Butterknife a factory that binds Act_Home's views and click handlers by building an
 * Act_Home_ViewBinding.
 */
package com.talvevik.spartanrace.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Act_Home_ViewBinder implements ViewBinder<Act_Home> {
    @Override
    public Unbinder bind(Finder finder, Act_Home target, Object source) {
        return new Act_Home_ViewBinding<>(target, finder, source);
    }
}
