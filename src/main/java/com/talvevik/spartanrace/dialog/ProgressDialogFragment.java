/*
 * Modal "please wait" spinner that BaseActivity.showLoading opens and closeLoading dismisses.
 */
package com.talvevik.spartanrace.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.talvevik.spartanrace.R;

public class ProgressDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.account_please_wait));
        // Indeterminate, so the dialog shows a spinning wheel and no percentage; nothing here ever
        // sets a progress value.
        dialog.setIndeterminate(true);
        // DialogFragment shows and dismisses this dialog together with the fragment.
        return dialog;
    }
}
