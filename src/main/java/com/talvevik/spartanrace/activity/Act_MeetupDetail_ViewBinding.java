/*
 * Binds the meetup image and toolbar into the meetup detail activity on top of the base binding,
 * and nulls both fields on unbind.
 */
package com.talvevik.spartanrace.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class Act_MeetupDetail_ViewBinding<T extends Act_MeetupDetail> extends BaseActivity_ViewBinding<T> {

  public Act_MeetupDetail_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.meetupImg = finder.findRequiredViewAsType(source, R.id.meetup_img, "field 'meetupImg'", ImageView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() so the two fields below can still be
    // cleared.
    T target = this.target;

    super.unbind();
    target.meetupImg = null;
    target.toolbar = null;
  }
}
