/*
 * Looks up the seven views of a recent-thread row in a source through ButterKnife's Finder and
 * stores them on a RecentThreadVH. These are the name, content, avatar, delete area, root row,
 * time and swipe container. Unbind nulls each of those fields and drops the target, so the holder
 * no longer refers to the views.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.daimajia.swipe.SwipeLayout;
import com.talvevik.spartanrace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecentThreadAdapter$RecentThreadVH_ViewBinding<T extends RecentThreadAdapter.RecentThreadVH> implements Unbinder {
  protected T target;

  public RecentThreadAdapter$RecentThreadVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail here; the quoted text names the
    // field in that error.
    target.tribeName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tribeName'", TextView.class);
    target.tribeContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tribeContent'", TextView.class);
    target.imgAvatar = finder.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.llDelete = finder.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.llRoot = finder.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.swipeLayout = finder.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the target is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tribeName = null;
    target.tribeContent = null;
    target.imgAvatar = null;
    target.llDelete = null;
    target.llRoot = null;
    target.tvTime = null;
    target.swipeLayout = null;

    this.target = null;
  }
}
