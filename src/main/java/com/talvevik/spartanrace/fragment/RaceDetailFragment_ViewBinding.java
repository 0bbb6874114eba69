/*
 * Fills RaceDetailFragment's image, three text views and two buttons after the base class binds
 * its own. Each lookup throws if the id is missing from the source or has another view type.
 * unbind calls the base unbind first and then sets all six fields to null.
 */
package com.talvevik.spartanrace.fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class RaceDetailFragment_ViewBinding<T extends RaceDetailFragment> extends BaseFragment_ViewBinding<T> {
  public RaceDetailFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // The source is the race_detail_fragment layout inflated in onCreateView, so every id looked
    // up here must exist in that layout.
    target.imvRaceImage = finder.findRequiredViewAsType(source, R.id.imvRaceImage, "field 'imvRaceImage'", ImageView.class);
    target.tvRaceInfo = finder.findRequiredViewAsType(source, R.id.tvRaceInfo, "field 'tvRaceInfo'", TextView.class);
    target.tvRaceTime = finder.findRequiredViewAsType(source, R.id.tvRaceTime, "field 'tvRaceTime'", TextView.class);
    target.btnRaceInfo = finder.findRequiredViewAsType(source, R.id.btnRaceInfo, "field 'btnRaceInfo'", Button.class);
    target.btnSignUpNow = finder.findRequiredViewAsType(source, R.id.btnSignUpNow, "field 'btnSignUpNow'", Button.class);
    target.tvRaceName = finder.findRequiredViewAsType(source, R.id.tvRaceName, "field 'tvRaceName'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.imvRaceImage = null;
    target.tvRaceInfo = null;
    target.tvRaceTime = null;
    target.btnRaceInfo = null;
    target.btnSignUpNow = null;
    target.tvRaceName = null;
  }
}
