/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members
 * this app calls. It uses no network: a load with a non-empty id fills, one with an empty id fails.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container that layouts hold for a Facebook banner.
 */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
