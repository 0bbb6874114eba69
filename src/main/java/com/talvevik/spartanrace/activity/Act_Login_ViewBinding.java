/*
 * Binds the login screen's forgot-password text and email and password inputs into the activity
 * after the base binding runs, and clears them on unbind.
 */
package com.talvevik.spartanrace.activity;

import android.widget.TextView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.view.EditTextWithClear;

public class Act_Login_ViewBinding<T extends Act_Login> extends BaseActivity_ViewBinding<T> {

  public Act_Login_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Throws if the id is absent or not of this type; the quoted field name appears in that error.
    target.tvForgotPassword = finder.findRequiredViewAsType(source, R.id.tvForgotPassword, "field 'tvForgotPassword'", TextView.class);
    // The fields tvEmail and tvPassword are filled from the ids etEmail and etPassword, as
    // EditTextWithClear.
    target.tvEmail = finder.findRequiredViewAsType(source, R.id.etEmail, "field 'tvEmail'", EditTextWithClear.class);
    target.tvPassword = finder.findRequiredViewAsType(source, R.id.etPassword, "field 'tvPassword'", EditTextWithClear.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local so the fields can still be cleared after the base class
    // unbinds.
    T target = this.target;

    super.unbind();
    target.tvForgotPassword = null;
    target.tvEmail = null;
    target.tvPassword = null;
  }
}
