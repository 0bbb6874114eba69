// Stand-in for com.daimajia.swipe.SwipeLayout (not served): a FrameLayout whose surface (its
// other child) can be dragged left to pull the view given to addDrag in from the right edge.
// Released past half of that view's width it stays open, else it closes. Listeners hear the drag.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only PullOut exists in this stub; the library's ShowMode also has LayDown.
     */
    public enum ShowMode {PullOut}

    /**
     * Only Right exists in this stub, while the library's DragEdge also has Left, Top and Bottom.
     */
    public enum DragEdge {Right}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private View dragView;
    private int offset;
    private int startOffset;
    private float downX;
    private float downY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** PullOut is the only mode: the drag view moves in together with the surface. */
    public void setShowMode(ShowMode mode) {
    }

    /** The view pulled in from the right edge (DragEdge.Right is the only edge). */
    public void addDrag(DragEdge edge, View child) {
        // The edge argument is ignored here, and a later call replaces the earlier drag view; the
        // library keeps a drag view per edge.
        dragView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View surface() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != dragView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dragView != null) {
            dragView.layout(getWidth(), dragView.getTop(), getWidth() + dragView.getMeasuredWidth(), dragView.getBottom());
        }
        setOffset(offset);
    }

    private void setOffset(int value) {
        offset = value;
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(-offset);
        }
        if (dragView != null) {
            dragView.setTranslationX(-offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dragView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startOffset = offset;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                for (SwipeListener l : listeners) {
                    if (dx < 0) l.onStartOpen(this); else l.onStartClose(this);
                }
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || dragView == null) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(ev);
                }
                if (dragging) {
                    int width = dragView.getWidth();
                    setOffset(Math.max(0, Math.min(width, startOffset + (int) (downX - ev.getX()))));
                    for (SwipeListener l : listeners) {
                        l.onUpdate(this, -offset, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Open or closed is chosen by position alone, unlike the library, which also
                    // weighs fling velocity; here the velocity only goes to listeners.
                    boolean open = offset > dragView.getWidth() / 2;
                    setOffset(open ? dragView.getWidth() : 0);
                    for (SwipeListener l : listeners) {
                        l.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                        if (open) l.onOpen(this); else l.onClose(this);
                    }
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
