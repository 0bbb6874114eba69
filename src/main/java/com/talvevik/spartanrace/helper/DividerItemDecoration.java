package com.talvevik.spartanrace.helper;

import android.content.Context;

/**
 * List divider; the drawing is done by the support library's decoration (theme listDivider).
 * orientation: 1 = vertical list (LinearLayoutManager.VERTICAL), 0 = horizontal.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
