/*
 * Receives a dialog's tag, its positive or negative result, and its data.
 */
package com.talvevik.spartanrace.dialog;

public interface IDialogListener {
	void onDialogFinish(String tag, boolean positiveButton, Object data);
}
