/*
 * Supplies the binding for an event row by building a MyEventAdapter$FilterVH_ViewBinding over the
 * given finder and source.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyEventAdapter$FilterVH_ViewBinder implements ViewBinder<MyEventAdapter.FilterVH> {
  @Override
  public Unbinder bind(Finder finder, MyEventAdapter.FilterVH target, Object source) {
    return new MyEventAdapter$FilterVH_ViewBinding<>(target, finder, source);
  }
}
