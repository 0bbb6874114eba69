/*
 * Extends the base fragment binding with MyEventFragment's recycler view, which the constructor
 * looks up as a required view and unbind clears after the base bindings.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class MyEventFragment_ViewBinding<T extends MyEventFragment> extends BaseFragment_ViewBinding<T> {
  public MyEventFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // target is read before super.unbind, so the field can still be cleared even if the base
    // unbind drops its own reference.
    T target = this.target;

    super.unbind();

    target.recyclerView = null;
  }
}
