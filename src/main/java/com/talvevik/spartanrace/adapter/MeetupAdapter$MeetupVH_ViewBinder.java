/*
 * Supplies the binding for a MeetupVH by building a MeetupAdapter$MeetupVH_ViewBinding over the
 * given finder and source.
 */
package com.talvevik.spartanrace.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MeetupAdapter$MeetupVH_ViewBinder implements ViewBinder<MeetupAdapter.MeetupVH> {
  @Override
  public Unbinder bind(Finder finder, MeetupAdapter.MeetupVH target, Object source) {
    return new MeetupAdapter$MeetupVH_ViewBinding<>(target, finder, source);
  }
}
