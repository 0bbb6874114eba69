/*
 * Reports soft-keyboard height changes to one observer without touching the activity's own layout.
 * The constructor builds a zero-width, full-height, transparent popup whose window resizes with
 * the input method, and start shows it over the activity's content view. Every global layout of
 * the popup view runs handleOnGlobalLayout, which compares the screen height with the bottom of
 * the popup's visible frame and calls the observer only when that difference has changed since the
 * last report.
 */
package com.talvevik.spartanrace.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible, full-height popup window resizes with the keyboard,
 * and each layout pass of it reports the height the keyboard covers to the observer.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private KeyboardHeightObserver observer;
    private int keyboardHeight = 0;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup window shrink as the keyboard opens, which is what moves
        // the bottom of its visible frame by the keyboard height.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width means the popup covers nothing on screen, while the MATCH_PARENT height lets
        // it span the full height that the keyboard can take.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        parentView = activity.findViewById(android.R.id.content);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    /**
     * Shows the popup; call it once the activity's views are laid out.
     */
    public void start() {
        // Without a window token the activity's views are not attached yet and showAtLocation
        // would throw, so the call is skipped and start has to be called again later.
        if (!isShowing() && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        // Example: screen height 1920 and visible frame bottom 1100 give 820; with the keyboard
        // closed the bottom equals the screen height and the result is 0, and max clamps any
        // negative difference to 0.
        int height = Math.max(0, screenSize.y - rect.bottom);
        // Only changes are reported, so layout passes with a steady keyboard stay silent;
        // keyboardHeight starts at 0, so the first report comes when the keyboard first opens.
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
