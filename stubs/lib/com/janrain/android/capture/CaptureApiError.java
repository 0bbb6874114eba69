// Stand-in for Janrain's com.janrain.android.capture.CaptureApiError (Janrain Jump is not served):
// the members SpartanSignInJanRainResultHandler reads. The sign-in stand-in never makes one.
package com.janrain.android.capture;

import org.json.JSONObject;

public class CaptureApiError {

    public boolean isMergeFlowError() {
        return false;
    }

    public boolean isTwoStepRegFlowError() {
        return false;
    }

    public JSONObject getPreregistrationRecord() {
        return null;
    }

    public String getSocialRegistrationToken() {
        return null;
    }
}
