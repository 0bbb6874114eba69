/*
 * Shared response envelope. isSuccess is true only when success equals 1, so 0 or a missing key
 * means failure.
 */
package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;

public class RespondModel {
    @SerializedName("request_id") public String requestId;
    @SerializedName("type") public String type;
    @SerializedName("success") public int success;

    public boolean isSuccess() {
        return success == 1;
    }
}
