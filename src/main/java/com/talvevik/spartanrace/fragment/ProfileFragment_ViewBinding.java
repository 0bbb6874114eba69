/*
 * Connects a ProfileFragment to its inflated layout. The constructor finds each view in the source
 * through the Finder, stores the typed views in the fragment's fields, and attaches debounced
 * click listeners that call the fragment's handlers. The three follower views all call
 * openFollowerList and the three following views call openFollowingList. unbind undoes every step:
 * it clears the fragment's view fields and detaches each listener, using the view references this
 * class keeps for that purpose.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Each view that gets a click listener is kept here, whether or not the fragment also holds it,
   * so unbind can detach the listener later.
   */
  private View view2131755422;

  private View view2131755425;

  private View view2131755423;

  private View view2131755429;

  private View view2131755424;

  private View view2131755426;

  private View view2131755421;

  private View view2131755254;

  public ProfileFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The description string goes into the error raised when a required view is missing from the
    // layout.
    target.profileDescription = finder.findRequiredViewAsType(source, R.id.profile_desc, "field 'profileDescription'", EditText.class);
    // A view that is both a field and a click target is looked up once and then cast for the
    // field, so both uses share the same instance.
    view = finder.findRequiredView(source, R.id.follower_count, "field 'tvFollowerCount' and method 'openFollowerList'");
    target.tvFollowerCount = finder.castView(view, R.id.follower_count, "field 'tvFollowerCount'", TextView.class);
    view2131755422 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap opens the list only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFollowerList();
      }
    });
    view = finder.findRequiredView(source, R.id.following_count, "field 'tvFollowingCount' and method 'openFollowingList'");
    target.tvFollowingCount = finder.castView(view, R.id.following_count, "field 'tvFollowingCount'", TextView.class);
    view2131755425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFollowingList();
      }
    });
    target.feedRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'feedRecyclerView'", RecyclerView.class);
    target.imgAvatar = finder.findRequiredViewAsType(source, R.id.profile_avatar, "field 'imgAvatar'", CircleImageView.class);
    view = finder.findRequiredView(source, R.id.tv_follower, "field 'tvFollower' and method 'openFollowerList'");
    target.tvFollower = finder.castView(view, R.id.tv_follower, "field 'tvFollower'", TextView.class);
    view2131755423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFollowerList();
      }
    });
    // Views bound only for a click get no field on the fragment; the reference here is the only
    // one kept.
    view = finder.findRequiredView(source, R.id.ll_event, "method 'showMyEvent'");
    view2131755429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyEvent();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_following, "method 'openFollowingList'");
    view2131755424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFollowingList();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_following, "method 'openFollowingList'");
    view2131755426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFollowingList();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_follower, "method 'openFollowerList'");
    view2131755421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFollowerList();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_edit_profile, "method 'openUpdateProfile'");
    view2131755254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUpdateProfile();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy of target is taken before super.unbind runs, so the fragment's fields can still
    // be cleared afterward.
    T target = this.target;
    super.unbind();

    // Nulling the fragment's view fields means it no longer holds views from a layout that has
    // been torn down.
    target.profileDescription = null;
    target.tvFollowerCount = null;
    target.tvFollowingCount = null;
    target.feedRecyclerView = null;
    target.imgAvatar = null;
    target.tvFollower = null;

    // Each anonymous listener captures target, so detaching it stops the views from keeping the
    // fragment reachable.
    view2131755422.setOnClickListener(null);
    view2131755422 = null;
    view2131755425.setOnClickListener(null);
    view2131755425 = null;
    view2131755423.setOnClickListener(null);
    view2131755423 = null;
    view2131755429.setOnClickListener(null);
    view2131755429 = null;
    view2131755424.setOnClickListener(null);
    view2131755424 = null;
    view2131755426.setOnClickListener(null);
    view2131755426 = null;
    view2131755421.setOnClickListener(null);
    view2131755421 = null;
    view2131755254.setOnClickListener(null);
    view2131755254 = null;
  }
}
