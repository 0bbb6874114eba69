/*
 * Looks up a LibraryFragment's views in the given source through a Butter Knife Finder, assigns
 * them to the fragment's fields and attaches click listeners that call five of its handler
 * methods. Each clickable view is also kept in a field of its own, so unbind can later detach the
 * listener. unbind then nulls the fragment's fields, the kept views and the target, in that order.
 * A second unbind call throws.
 */
package com.talvevik.spartanrace.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.isseiaoki.simplecropview.CropImageView;
import com.talvevik.spartanrace.R;

public class LibraryFragment_ViewBinding<T extends LibraryFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; a null here is how unbind detects that
   * it already ran.
   */
  protected T target;

  /**
   * The five view fields below hold the views that received listeners; the back view is referenced
   * only here, because the fragment has no field for it.
   */
  private View view2131755417;

  private View view2131755416;

  private View view2131755418;

  private View view2131755412;

  private View view2131755411;

  /**
   * Each findRequired call fails with an exception if the view is absent from source; the
   * description string names the field or method for that message.
   */
  public LibraryFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // really is an ImageButton before assigning it.
    view = finder.findRequiredView(source, R.id.expand_collapse, "field 'expandCollapseBtn' and method 'expandCollapse'");
    target.expandCollapseBtn = finder.castView(view, R.id.expand_collapse, "field 'expandCollapseBtn'", ImageButton.class);
    view2131755417 = view;
    // Butter Knife's debouncing listener ignores further clicks until the reset it posts after a
    // click has run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandCollapse();
      }
    });
    view = finder.findRequiredView(source, R.id.rotation, "field 'rotationBtn' and method 'rotatePicture'");
    target.rotationBtn = finder.castView(view, R.id.rotation, "field 'rotationBtn'", ImageButton.class);
    view2131755416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rotatePicture();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_next, "field 'nextBtn' and method 'goNext'");
    target.nextBtn = finder.castView(view, R.id.menu_next, "field 'nextBtn'", ImageButton.class);
    view2131755418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    view = finder.findRequiredView(source, R.id.folder_selector, "field 'viewAnchor' and method 'showHideFolderList'");
    // viewAnchor is stored as a plain View, with no cast.
    target.viewAnchor = view;
    view2131755412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHideFolderList();
      }
    });
    target.selectedFolderName = finder.findRequiredViewAsType(source, R.id.folder_name, "field 'selectedFolderName'", TextView.class);
    target.folderImgCount = finder.findRequiredViewAsType(source, R.id.folder_img_num, "field 'folderImgCount'", TextView.class);
    target.cropImageView = finder.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    // Only a click handler is bound here; the fragment gets no field for this view.
    view = finder.findRequiredView(source, R.id.back, "method 'goBack'");
    view2131755411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference views that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.expandCollapseBtn = null;
    target.rotationBtn = null;
    target.nextBtn = null;
    target.viewAnchor = null;
    target.selectedFolderName = null;
    target.folderImgCount = null;
    target.cropImageView = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the fragment.
    view2131755417.setOnClickListener(null);
    view2131755417 = null;
    view2131755416.setOnClickListener(null);
    view2131755416 = null;
    view2131755418.setOnClickListener(null);
    view2131755418 = null;
    view2131755412.setOnClickListener(null);
    view2131755412 = null;
    view2131755411.setOnClickListener(null);
    view2131755411 = null;

    this.target = null;
  }
}
