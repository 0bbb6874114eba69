/*
 * Finds the avatar, name and container views of a follow row and assigns them to a FollowVH, then
 * clears them again on unbind. The constructor requires all three views to be present in the
 * source, and unbind may run only once per binding.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowAdapter$FollowVH_ViewBinding<T extends FollowAdapter.FollowVH> implements Unbinder {
  protected T target;

  public FollowAdapter$FollowVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.profileAvatar = finder.findRequiredViewAsType(source, R.id.profile_avatar, "field 'profileAvatar'", CircleImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llContainer = finder.findRequiredViewAsType(source, R.id.container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind each binding
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profileAvatar = null;
    target.tvName = null;
    target.llContainer = null;

    this.target = null;
  }
}
