/*
 * Fills the video view, toolbar and caption fields of an Act_VideoPreview from its layout after
 * the base binding runs, and sets them back to null on unbind.
 */
package com.talvevik.spartanrace.activity;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.widget.VideoView;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

public class Act_VideoPreview_ViewBinding<T extends Act_VideoPreview> extends BaseActivity_ViewBinding<T> {
  public Act_VideoPreview_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup fails if the id is absent or the view has another type, naming the quoted field
    // in the error.
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", VideoView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtCaption = finder.findRequiredViewAsType(source, R.id.edt_caption, "field 'edtCaption'", AppCompatEditText.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.mVideoView = null;
    target.toolbar = null;
    target.edtCaption = null;
  }
}
