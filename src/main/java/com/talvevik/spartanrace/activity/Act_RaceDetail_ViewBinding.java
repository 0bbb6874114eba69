/*
 * Runs the base binding first, then looks up the toolbar, pager and tab views by id and assigns
 * them to the target activity's fields. unbind clears those fields again after the base unbind.
 */
package com.talvevik.spartanrace.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class Act_RaceDetail_ViewBinding<T extends Act_RaceDetail> extends BaseActivity_ViewBinding<T> {
  public Act_RaceDetail_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType throws instead of returning null when the id is missing or has the
    // wrong type, so these fields are non-null after binding.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Nulling the fields drops the activity's references to the views once unbinding is done.
    target.toolbar = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
