/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
 * members this app calls. It uses no network: a load with a non-empty id fills, one with an empty
 * id fails.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
