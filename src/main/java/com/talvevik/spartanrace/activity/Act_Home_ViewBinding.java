/*
 * Binds Act_Home's footer list, connection-state views and five navigation buttons from a layout
 * source, and undoes that binding on request. The constructor lets the base binding run first,
 * then finds each view by resource id, stores three in the activity's fields and wires each
 * button's click to one activity method. The buttons are kept in private fields so unbind can
 * detach their listeners and drop the references.
 */
package com.talvevik.spartanrace.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.view.EventRecyclerView;

public class Act_Home_ViewBinding<T extends Act_Home> extends BaseActivity_ViewBinding<T> {
  private View showFeedsView;
  private View showSearchView;
  private View showCameraView;
  private View showEventsView;
  private View showProfileView;

  public Act_Home_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each required lookup fails if the id is absent, and the quoted text names the field or
    // method in that error.
    target.scrollViewFooter = finder.findRequiredViewAsType(source, R.id.scrollViewFooter,
        "field 'scrollViewFooter'", EventRecyclerView.class);
    target.flConnectionState = finder.findRequiredView(source, R.id.flConnectionState,
        "field 'flConnectionState'");
    target.tvConnectionState = finder.findRequiredViewAsType(source, R.id.tvConnectionState,
        "field 'tvConnectionState'", TextView.class);
    // One local is reused for all five buttons, so each private field keeps its button after the
    // next lookup overwrites the local.
    View view = finder.findRequiredView(source, R.id.show_feeds, "method 'showFeeds'");
    showFeedsView = view;
    // Butterknife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap calls showFeeds once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFeeds();
      }
    });
    view = finder.findRequiredView(source, R.id.show_search, "method 'showSearch'");
    showSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.show_camera, "method 'showCamera'");
    showCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCamera();
      }
    });
    view = finder.findRequiredView(source, R.id.show_events, "method 'showEvents'");
    showEventsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEvents();
      }
    });
    view = finder.findRequiredView(source, R.id.show_profile, "method 'showProfile'");
    showProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showProfile();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before super.unbind() so the resets below use the target captured at bind
    // time.
    T target = this.target;

    super.unbind();

    target.scrollViewFooter = null;
    target.flConnectionState = null;
    target.tvConnectionState = null;

    // Removing each listener stops a later tap from calling into the unbound activity.
    showFeedsView.setOnClickListener(null);
    showFeedsView = null;
    showSearchView.setOnClickListener(null);
    showSearchView = null;
    showCameraView.setOnClickListener(null);
    showCameraView = null;
    showEventsView.setOnClickListener(null);
    showEventsView = null;
    showProfileView.setOnClickListener(null);
    showProfileView = null;
  }
}
