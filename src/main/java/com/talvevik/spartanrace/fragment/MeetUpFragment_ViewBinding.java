/*
 * ButterKnife binding for MeetUpFragment that adds the required meetup list to the optional
 * toolbar and title from BaseFragment_ViewBinding.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class MeetUpFragment_ViewBinding<T extends MeetUpFragment> extends BaseFragment_ViewBinding<T> {
  public MeetUpFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    // super.unbind nulls this.target and throws if already unbound, so target is copied first.
    super.unbind();

    target.recyclerView = null;
  }
}
