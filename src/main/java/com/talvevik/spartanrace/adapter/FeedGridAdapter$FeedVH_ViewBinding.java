/*
 * Fills the three view fields of a FeedVH from its item view, and nulls them again on unbind so
 * the holder stops referring to those views.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class FeedGridAdapter$FeedVH_ViewBinding<T extends FeedGridAdapter.FeedVH> implements Unbinder {
  protected T target;

  public FeedGridAdapter$FeedVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws when the layout lacks the id or the view has another class, and the
    // quoted field name goes into that error.
    target.feedImg = finder.findRequiredViewAsType(source, R.id.feed_item, "field 'feedImg'", ImageView.class);
    target.rlFeed = finder.findRequiredViewAsType(source, R.id.rl_feed_item, "field 'rlFeed'", RelativeLayout.class);
    target.feedVideo = finder.findRequiredViewAsType(source, R.id.feed_item_viddeo, "field 'feedVideo'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.feedImg = null;
    target.rlFeed = null;
    target.feedVideo = null;

    this.target = null;
  }
}
