// Stand-in for Janrain's com.janrain.android.capture.CaptureRecord (Janrain Jump is not served): a
// signed-in user's record (JSON fields) with its access token. The sign-in stand-in never makes one.
package com.janrain.android.capture;

import org.json.JSONObject;

public class CaptureRecord extends JSONObject {

    private final String accessToken;

    public CaptureRecord(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
