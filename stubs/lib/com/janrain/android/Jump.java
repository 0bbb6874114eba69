// Stand-in for Janrain's com.janrain.android.Jump (Janrain Jump is not served): there is no sign-in
// service here, so every sign-in ends in a failure (reason SIGN_IN_UNAVAILABLE) reported to the
// result handler on the main thread.
package com.janrain.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.janrain.android.capture.CaptureApiError;
import com.janrain.android.capture.CaptureRecord;

public class Jump {

    public interface SignInResultHandler {
        void onSuccess();

        void onFailure(SignInError error);

        class SignInError {
            public enum FailureReason {CAPTURE_API_ERROR, SIGN_IN_UNAVAILABLE}

            public final FailureReason reason;
            public final CaptureApiError captureApiError;

            public SignInError(FailureReason reason, CaptureApiError captureApiError) {
                this.reason = reason;
                this.captureApiError = captureApiError;
            }

            @Override
            public String toString() {
                return "Sign-in failed: " + reason;
            }
        }
    }

    public interface SignInCodeHandler {
        void onCode(String code);
    }

    /** The signed-in user's record; null, as no sign-in succeeds here. */
    public static CaptureRecord getSignedInUser() {
        return null;
    }

    /** Starts a sign-in with the named provider (e.g. "facebook", "googleplus"). */
    public static void showSignInDialog(Activity fromActivity, String providerName,
                                        final SignInResultHandler handler, String mergeToken) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(new SignInResultHandler.SignInError(
                        SignInResultHandler.SignInError.FailureReason.SIGN_IN_UNAVAILABLE, null));
            }
        });
    }
}
