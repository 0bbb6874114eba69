/*
 * Shows a simple confirmation or alert dialog built from fields that the static factories fill in
 * before showing. onCreateDialog always adds a positive button, and adds a negative button unless
 * mDisableNegButton is set. Empty labels fall back to the app's OK and close strings. Button
 * clicks pass through BaseDialogFragment.onClick to the overridden hooks, which call the listener
 * with the shown tag, the button's result and mInputData.
 */
package com.talvevik.spartanrace.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.application.SpartanApp;

public class ConfirmationDialogFragment extends BaseDialogFragment {

    protected String mTitle;
    protected String mMessage;
    protected String mNegButtonLabel;
    protected String mPosButtonLabel;
    protected Bundle mInputData;
    protected boolean mDisableNegButton = false;
    protected boolean mCanceledOnTouchOutside = true;

    public AlertDialog.Builder getBuilder() {
        return new AlertDialog.Builder(getContext(), R.style.Spartan_AlertDialog);
    }

    /**
     * Alert with a single button labelled with the close text, since the negative button is
     * disabled.
     */
    public static ConfirmationDialogFragment newInstanceAlert(String message) {
        ConfirmationDialogFragment dlg = new ConfirmationDialogFragment();
        dlg.mMessage = message;
        dlg.mPosButtonLabel = SpartanApp.getAppContext().getString(R.string.text_close);
        dlg.mDisableNegButton = true;
        return dlg;
    }

    /**
     * Title and message with both buttons; the labels stay empty, so they default to OK and close.
     */
    public static ConfirmationDialogFragment newInstanceAlert(String title, String message) {
        ConfirmationDialogFragment dlg = new ConfirmationDialogFragment();
        dlg.mTitle = title;
        dlg.mMessage = message;
        return dlg;
    }

    /**
     * inputData is handed back unchanged to the listener with whichever button was pressed.
     */
    public static ConfirmationDialogFragment newInstance(String message, Bundle inputData,
                                                         boolean disableNegButton) {
        ConfirmationDialogFragment dlg = new ConfirmationDialogFragment();
        dlg.mMessage = message;
        dlg.mInputData = inputData;
        dlg.mDisableNegButton = disableNegButton;
        return dlg;
    }

    /**
     * The only factory that sets mCanceledOnTouchOutside; the others keep the default of true.
     */
    public static ConfirmationDialogFragment newInstance(String title, String message,
                                                         String negButtonLabel, String posButtonLabel,
                                                         boolean canceledOnTouchOutside, boolean disableNegButton) {
        ConfirmationDialogFragment dlg = new ConfirmationDialogFragment();
        dlg.mMessage = message;
        dlg.mDisableNegButton = disableNegButton;
        dlg.mTitle = title;
        dlg.mNegButtonLabel = negButtonLabel;
        dlg.mPosButtonLabel = posButtonLabel;
        dlg.mCanceledOnTouchOutside = canceledOnTouchOutside;
        return dlg;
    }

    public static ConfirmationDialogFragment newInstance(String title, String message,
                                                         String negButtonLabel, String posButtonLabel) {
        ConfirmationDialogFragment dlg = new ConfirmationDialogFragment();
        dlg.mMessage = message;
        dlg.mTitle = title;
        dlg.mNegButtonLabel = negButtonLabel;
        dlg.mPosButtonLabel = posButtonLabel;
        return dlg;
    }

    public void setListener(IDialogListener iDialogListener) {
        mListener = iDialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = getBuilder()
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(!TextUtils.isEmpty(mPosButtonLabel) ? mPosButtonLabel : getString(R.string.text_ok),
                        this);
        // The negative button exists only when it is not disabled, so alerts can return only a
        // positive result through these buttons.
        if (!mDisableNegButton)
            builder.setNegativeButton(!TextUtils.isEmpty(mNegButtonLabel) ? mNegButtonLabel : getString(R.string.text_close),
                    this);
        AlertDialog dialog = builder.create();
        // Applied to the built dialog, which controls whether a touch outside dismisses it.
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    @Override
    protected void onNegativeClick() {
        if (mListener != null) {
            // false marks the negative button; nothing is reported if no listener is set.
            mListener.onDialogFinish(mTag, false, mInputData);
        }
    }

    @Override
    protected void onPositiveClick() {
        if (mListener != null) {
            mListener.onDialogFinish(mTag, true, mInputData);
        }
    }
}
