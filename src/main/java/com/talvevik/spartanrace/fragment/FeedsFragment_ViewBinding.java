/*
 * ButterKnife binding for FeedsFragment's feed list, swipe-to-refresh container and logo, added on
 * top of the optional toolbar and title that BaseFragment_ViewBinding binds. All three views are
 * required, so binding fails if the layout lacks any of those ids.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class FeedsFragment_ViewBinding<T extends FeedsFragment> extends BaseFragment_ViewBinding<T> {
  public FeedsFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.feedRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'feedRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.imgLogo = finder.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied before super.unbind, which nulls this.target; a second unbind throws there before
    // these fields are touched.
    T target = this.target;
    super.unbind();
    target.feedRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.imgLogo = null;
  }
}
