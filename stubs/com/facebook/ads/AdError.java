/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members
 * this app calls. It uses no network: a load with a non-empty id fills, one with an empty id fails.
 */
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        // The SDK returns the message alone; this stub puts the code and a colon first.
        return errorCode + ": " + errorMessage;
    }
}
