/*
 * Receives Janrain Jump sign-in results and routes them. Success, merge-flow errors and any other
 * failure go to the OnAuthCompleted listener. A two-step registration error either opens
 * Act_Register or passes the pre-registration record to the listener. The listener and socialType
 * must be set before a result arrives, otherwise listener calls are skipped and socialType is sent
 * as an empty string.
 */
package com.talvevik.spartanrace.janrainwarper;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.janrain.android.Jump;
import com.talvevik.spartanrace.activity.Act_Register;
import com.talvevik.spartanrace.activity.BaseActivity;

import org.json.JSONObject;

public class SpartanSignInJanRainResultHandler implements Jump.SignInResultHandler, Jump.SignInCodeHandler {
    private BaseActivity activity;
    private OnAuthCompleted onAuthCompleted;
    /**
     * Forwarded unchanged with two-step registration results, whether through the intent or the
     * listener. It stays empty unless a caller sets it.
     */
    public String socialType = "";

    public SpartanSignInJanRainResultHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        if (onAuthCompleted != null) {
            onAuthCompleted.onAuthCompleted();
        }
    }

    @Override
    public void onCode(String code) {
        // Only logs the code. Appending "" turns a null code into the text "null" in the message.
        Log.d("Code:", code + "");
    }

    @Override
    public void onFailure(Jump.SignInResultHandler.SignInError error) {
        // The merge-flow check comes first, so a merge error goes to the listener's onFailure even
        // though it is a Capture API error.
        if (error.reason == Jump.SignInResultHandler.SignInError.FailureReason.CAPTURE_API_ERROR
                && error.captureApiError.isMergeFlowError()) {
            if (onAuthCompleted != null) {
                onAuthCompleted.onFailure(error);
            }
        } else if (error.reason == Jump.SignInResultHandler.SignInError.FailureReason.CAPTURE_API_ERROR
                && error.captureApiError.isTwoStepRegFlowError()) {
            Intent i = new Intent(activity, Act_Register.class);
            JSONObject prefilledRecord = error.captureApiError.getPreregistrationRecord();

            // When the record's email is missing or empty, the registration screen opens with the
            // record as JSON text, the token and socialType, and the loading indicator is closed
            // first. A record with an email goes to onSuccessGetInfo instead.
            if (TextUtils.isEmpty(prefilledRecord.optString("email"))) {
                i.putExtra("preregistrationRecord", prefilledRecord.toString());
                i.putExtra("socialRegistrationToken", error.captureApiError.getSocialRegistrationToken());
                i.putExtra("socialType", socialType);
                activity.closeLoading();
                activity.startActivity(i);
            } else {
                if (onAuthCompleted != null) {
                    onAuthCompleted.onSuccessGetInfo(prefilledRecord, error.captureApiError.getSocialRegistrationToken(), socialType);
                }
            }
        } else {
            if (onAuthCompleted != null) {
                onAuthCompleted.onFailure(error);
            }
        }
    }


    public OnAuthCompleted getOnAuthCompleted() {
        return onAuthCompleted;
    }

    public void setOnAuthCompleted(OnAuthCompleted onAuthCompleted) {
        // May be null, in which case onSuccess and onFailure results reach no listener.
        this.onAuthCompleted = onAuthCompleted;
    }
}
