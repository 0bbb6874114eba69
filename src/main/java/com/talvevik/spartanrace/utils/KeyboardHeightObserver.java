package com.talvevik.spartanrace.utils;

public interface KeyboardHeightObserver {
    /**
     * 
     * @param height
     *            this is a height of keyboard
     * @param orientation
     *            current screen orientation
     * 
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
