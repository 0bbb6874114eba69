/*
 * Fills a FilterVH's thumbnail and name fields from its item view and nulls them again on unbind.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class FilterAdapter$FilterVH_ViewBinding<T extends FilterAdapter.FilterVH> implements Unbinder {
  protected T target;

  public FilterAdapter$FilterVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another class, and it names the
    // field in the message.
    target.filterImage = finder.findRequiredViewAsType(source, R.id.filter_image, "field 'filterImage'", ImageView.class);
    target.filterName = finder.findRequiredViewAsType(source, R.id.filter_name, "field 'filterName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds, because that call ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.filterImage = null;
    target.filterName = null;

    this.target = null;
  }
}
