/*
 * Assigns SearchAllFragment's view pager, tab layout and app bar from the layout on top of the
 * base fragment's bindings. unbind runs the base unbind first, then sets these three fields back
 * to null.
 */
package com.talvevik.spartanrace.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class SearchAllFragment_ViewBinding<T extends SearchAllFragment> extends BaseFragment_ViewBinding<T> {
  public SearchAllFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // A missing id or a view of the wrong type makes the lookup throw, and the error names the
    // field.
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mAppBarLayout = null;
  }
}
