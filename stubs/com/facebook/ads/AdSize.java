/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members
 * this app calls. It uses no network: a load with a non-empty id fills, one with an empty id fails.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
