/*
 * Binding for the race date info activity: it binds nothing beyond the base views.
 */
package com.talvevik.spartanrace.activity;

import butterknife.internal.Finder;

public class Act_RaceDateInfo_ViewBinding<T extends Act_RaceDateInfo> extends BaseActivity_ViewBinding<T> {
  public Act_RaceDateInfo_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);
  }
}
