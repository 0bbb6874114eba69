/*
 * The horizontal race ticker at the foot of the home screen; Act_Home sets its layout manager and
 * adapter and scrolls it.
 */
package com.talvevik.spartanrace.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EventRecyclerView extends RecyclerView {

    public EventRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
