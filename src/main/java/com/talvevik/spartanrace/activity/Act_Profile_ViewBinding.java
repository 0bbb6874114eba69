/*
 * Binds the profile screen's feed RecyclerView and SwipeRefreshLayout into the activity after the
 * base binding, and nulls both on unbind.
 */
package com.talvevik.spartanrace.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class Act_Profile_ViewBinding<T extends Act_Profile> extends BaseActivity_ViewBinding<T> {

  public Act_Profile_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.feedRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'feedRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local so its fields can be cleared after super.unbind() runs.
    T target = this.target;

    super.unbind();
    target.feedRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
