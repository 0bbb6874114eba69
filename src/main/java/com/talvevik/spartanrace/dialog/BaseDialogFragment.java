/*
 * Provides the shared base for the app's dialogs. It routes the AlertDialog's positive and
 * negative button clicks to overridable hooks. It remembers the tag passed to show so subclasses
 * can hand it back to an IDialogListener set through setListener. It also logs, rather than
 * rethrows, any exception raised while showing.
 */
package com.talvevik.spartanrace.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    protected IDialogListener mListener;
    protected String mTag;

    public void setListener(IDialogListener listener) {
        mListener = listener;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.DialogFragment#show(android.support.v4.app.FragmentManager, java.lang.String)
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // With a null manager nothing is shown and mTag keeps its previous value.
        if (manager != null) {
            mTag = tag;
            try {
                // The tag is stored before super.show, so it is already set if showing throws and
                // the exception is only logged.
                super.show(manager, tag);
            } catch (Exception e) {
                Log.e("BaseDialogFragment", Log.getStackTraceString(e));
            }
        }
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative and positive buttons are handled; any other which value, such as the
        // neutral button, is ignored.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            onNegativeClick();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            onPositiveClick();
        }
    }

    /**
     * Both hooks do nothing by default; subclasses override them to report the result.
     */
    protected void onNegativeClick() {

    }

    protected void onPositiveClick() {

    }
}
