/*
 * Fills the eight view fields of a ProfileVH, the profile header row, from its item view, and
 * nulls them again on unbind so the holder stops referring to those views.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class FeedGridAdapter$ProfileVH_ViewBinding<T extends FeedGridAdapter.ProfileVH> implements Unbinder {
  protected T target;

  public FeedGridAdapter$ProfileVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or names a view of
    // another class, and puts the quoted field name in the message; a failure partway leaves the
    // fields assigned before it already set.
    target.imvAvatar = finder.findRequiredViewAsType(source, R.id.imvAvatar, "field 'imvAvatar'", ImageView.class);
    target.tvFollowers = finder.findRequiredViewAsType(source, R.id.tvFollowers, "field 'tvFollowers'", TextView.class);
    target.tvFollowing = finder.findRequiredViewAsType(source, R.id.tvFollowing, "field 'tvFollowing'", TextView.class);
    target.tvUserStatus = finder.findRequiredViewAsType(source, R.id.tvUserStatus, "field 'tvUserStatus'", TextView.class);
    target.btnFollowOrUnFollow = finder.findRequiredViewAsType(source, R.id.btnFollowOrUnFollow, "field 'btnFollowOrUnFollow'", Button.class);
    target.tvFollower = finder.findRequiredViewAsType(source, R.id.tv_follower, "field 'tvFollower'", TextView.class);
    target.llFollower = finder.findRequiredViewAsType(source, R.id.ll_follower, "field 'llFollower'", LinearLayout.class);
    target.llFollowing = finder.findRequiredViewAsType(source, R.id.ll_following, "field 'llFollowing'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws because the first call ends by clearing target; every field is nulled
    // before that happens.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imvAvatar = null;
    target.tvFollowers = null;
    target.tvFollowing = null;
    target.tvUserStatus = null;
    target.btnFollowOrUnFollow = null;
    target.tvFollower = null;
    target.llFollower = null;
    target.llFollowing = null;

    this.target = null;
  }
}
