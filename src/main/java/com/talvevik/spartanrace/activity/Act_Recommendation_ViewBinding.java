/*
 * Binds the recyclerview view to Act_Recommendation.recyclerview after the base bindings, failing
 * if the view is missing. On unbind it clears the field after the base unbind.
 */
package com.talvevik.spartanrace.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class Act_Recommendation_ViewBinding<T extends Act_Recommendation> extends BaseActivity_ViewBinding<T> {
  public Act_Recommendation_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.recyclerview = null;
  }
}
