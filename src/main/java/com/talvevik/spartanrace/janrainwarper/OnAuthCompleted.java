/*
 * Callback through which the sign-in result handler reports success, failure, or a social
 * pre-registration record that contains an email.
 */
package com.talvevik.spartanrace.janrainwarper;

import com.janrain.android.Jump;

import org.json.JSONObject;

public interface OnAuthCompleted {
    void onAuthCompleted();

    void onFailure(Jump.SignInResultHandler.SignInError error);

    void onSuccessGetInfo(JSONObject prefilledRecord, String szSocialRegistrationToken, String socialType);
}
