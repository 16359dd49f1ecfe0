/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
 * members this app calls. It uses no network: a load with a non-empty id fills, one with an empty
 * id fails.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        // The SDK's getMessage returns the message alone; this stub puts the code and a colon
        // first.
        return code + ": " + message;
    }
}
