/*
 * Binds the profile-editing fragment's views and click actions through ButterKnife. The
 * constructor looks up each required view in source, stores it in the target's fields, and
 * attaches click listeners that call addBirthday, openChangePasswordFragment, addAvatar or
 * doSignOut on the target. The four clickable views are also held in this object's own fields,
 * because unbind needs them to detach those listeners after it clears the target's fields. unbind
 * expects to run once, after the constructor has set all four.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.view.EditTextWithClear;

import de.hdodenhof.circleimageview.CircleImageView;

public class UpdateProfileFragment_ViewBinding<T extends UpdateProfileFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Holds the birthday view so unbind can remove its listener; the avatar and sign-out views below
   * have no target field, so these fields are their only reference here.
   */
  private View tvBirthdayView;
  private View btnChangePasswordView;
  private View tvEditAvatarView;
  private View btnSignOutView;

  public UpdateProfileFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // This view is both a field and a click target, so it is looked up once with findRequiredView
    // and then cast, rather than fetched with findRequiredViewAsType.
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'addBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    tvBirthdayView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a double tap calls addBirthday only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBirthday();
      }
    });
    target.imgAvatar = finder.findRequiredViewAsType(source, R.id.profile_avatar, "field 'imgAvatar'", CircleImageView.class);
    target.etDisplayName = finder.findRequiredViewAsType(source, R.id.et_display_name, "field 'etDisplayName'", EditTextWithClear.class);
    target.etAbout = finder.findRequiredViewAsType(source, R.id.et_about, "field 'etAbout'", EditTextWithClear.class);
    target.etFirstName = finder.findRequiredViewAsType(source, R.id.et_first_name, "field 'etFirstName'", EditTextWithClear.class);
    target.etLastName = finder.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'", EditTextWithClear.class);
    target.tvEmail = finder.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.rbMale = finder.findRequiredViewAsType(source, R.id.rb_male, "field 'rbMale'", AppCompatRadioButton.class);
    target.rbFeMale = finder.findRequiredViewAsType(source, R.id.rb_female, "field 'rbFeMale'", AppCompatRadioButton.class);
    view = finder.findRequiredView(source, R.id.btn_change_password, "field 'tvChangePass' and method 'openChangePasswordFragment'");
    target.tvChangePass = finder.castView(view, R.id.btn_change_password, "field 'tvChangePass'", TextView.class);
    btnChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChangePasswordFragment();
      }
    });
    // Only a click action is wired for this view; no field on the target receives it.
    view = finder.findRequiredView(source, R.id.tv_edit_avatar, "method 'addAvatar'");
    tvEditAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sign_out, "method 'doSignOut'");
    btnSignOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSignOut();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind() so the fields below are cleared on the same
    // fragment, whatever the base unbind does to this.target.
    T target = this.target;
    super.unbind();
    target.tvBirthday = null;
    target.imgAvatar = null;
    target.etDisplayName = null;
    target.etAbout = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.tvEmail = null;
    target.rbMale = null;
    target.rbFeMale = null;
    target.tvChangePass = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // anonymous listeners that point back at the target.
    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
    btnChangePasswordView.setOnClickListener(null);
    btnChangePasswordView = null;
    tvEditAvatarView.setOnClickListener(null);
    tvEditAvatarView = null;
    btnSignOutView.setOnClickListener(null);
    btnSignOutView = null;
  }
}
