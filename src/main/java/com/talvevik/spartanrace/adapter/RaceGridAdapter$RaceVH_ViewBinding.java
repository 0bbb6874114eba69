/*
 * Looks up a RaceVH's image, name and date views in a source through ButterKnife's Finder and
 * stores them on the holder, then clears them on unbind; the binding keeps the target until then.
 */
package com.talvevik.spartanrace.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class RaceGridAdapter$RaceVH_ViewBinding<T extends RaceGridAdapter.RaceVH> implements Unbinder {
  protected T target;

  public RaceGridAdapter$RaceVH_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup needs the id to exist in the source and the view to cast to the given type; the
    // quoted text names the field in the error raised otherwise.
    target.raceImg = finder.findRequiredViewAsType(source, R.id.race_img, "field 'raceImg'", ImageView.class);
    target.tvRaceName = finder.findRequiredViewAsType(source, R.id.race_name, "field 'tvRaceName'", TextView.class);
    target.tvRaceDate = finder.findRequiredViewAsType(source, R.id.race_date, "field 'tvRaceDate'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.raceImg = null;
    target.tvRaceName = null;
    target.tvRaceDate = null;

    this.target = null;
  }
}
