package com.talvevik.spartanrace.request;

/**
 * Error code and message of a failed request, handed to observers as the event payload.
 */
public class SpartanError {
    private int errorCode;
    private String errorMessage;

    public SpartanError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
