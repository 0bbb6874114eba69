/*
 * ButterKnife binding for BaseActivity. The constructor looks up the toolbar, title, app bar and
 * loading views as optional views, leaving a field null when the layout lacks that id. unbind
 * clears all four again.
 */
package com.talvevik.spartanrace.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;
import com.wang.avi.AVLoadingIndicatorView;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  public BaseActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = finder.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mAppBarLayout = finder.findOptionalViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.loading = finder.findOptionalViewAsType(source, R.id.loading, "field 'loading'", AVLoadingIndicatorView.class);
  }

  /**
   * The target reference is dropped at the end, so a second call to unbind throws
   * IllegalStateException instead of clearing anything.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tvTitle = null;
    target.mAppBarLayout = null;
    target.loading = null;

    this.target = null;
  }
}
