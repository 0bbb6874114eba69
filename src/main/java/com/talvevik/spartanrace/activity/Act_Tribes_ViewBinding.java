/*
 * Assigns the sticky list and the toolbar from the activity's layout to its fields after the base
 * binding has run; unbind runs the base unbind first, then clears both fields.
 */
package com.talvevik.spartanrace.activity;

import android.support.v7.widget.Toolbar;

import butterknife.internal.Finder;

import com.talvevik.spartanrace.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Act_Tribes_ViewBinding<T extends Act_Tribes> extends BaseActivity_ViewBinding<T> {
    public Act_Tribes_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);

        // The required lookup fails with the given description if the view is missing or is not a
        // StickyListHeadersListView.
        target.stickyListHeadersListView = finder.findRequiredViewAsType(source, R.id.stickyListView, "field 'stickyListHeadersListView'", StickyListHeadersListView.class);
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.stickyListHeadersListView = null;
        target.toolbar = null;
    }
}
