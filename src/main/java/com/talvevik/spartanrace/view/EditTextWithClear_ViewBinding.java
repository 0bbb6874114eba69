/*
 * Sets up and tears down the view binding for EditTextWithClear. The constructor finds the inner
 * EditText and the clear icon in source, stores them in the target's fields, and wires the icon's
 * click to onClearClick. unbind nulls those fields, removes the click listener and clears the
 * target, so a binding can be unbound only once.
 */
package com.talvevik.spartanrace.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class EditTextWithClear_ViewBinding<T extends EditTextWithClear> implements Unbinder {
  protected T target;

  private View clearClickView;

  public EditTextWithClear_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.etInternalEditText = finder.findRequiredViewAsType(source, R.id.etInternalEditText, "field 'etInternalEditText'", EditText.class);
    View view;
    // A single lookup serves both the icon field and the click handler. The description string
    // names both, for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.imvbClearEditText, "field 'imvbClearEditText' and method 'onClearClick'");
    target.imvbClearEditText = finder.castView(view, R.id.imvbClearEditText, "field 'imvbClearEditText'", ImageView.class);
    // The icon is kept here so unbind can detach its listener after the target's field is nulled.
    clearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etInternalEditText = null;
    target.imvbClearEditText = null;

    clearClickView.setOnClickListener(null);
    clearClickView = null;

    this.target = null;
  }
}
