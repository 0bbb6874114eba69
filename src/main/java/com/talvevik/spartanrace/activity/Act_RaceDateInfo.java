/*
 * Race date info screen. Only its binder is in the tree and nothing starts it, so it holds no more
 * than the binder needs.
 */
package com.talvevik.spartanrace.activity;

public class Act_RaceDateInfo extends BaseActivity {
}
