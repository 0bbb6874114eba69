/*
 * Activity that only runs the base class's creation and sets no layout.
 */
package com.talvevik.spartanrace.activity;

import android.os.Bundle;

public class Act_Video_Player extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
