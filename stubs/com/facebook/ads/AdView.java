/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: only the members
 * this app calls. It uses no network: a load with a non-empty id fills, one with an empty id fails.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner: a plain labelled placeholder once loaded, gone when its id is empty.
 */
public class AdView extends TextView implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
    }

    /**
     * Fills at once with no network and no listener call, where the SDK loads asynchronously and
     * reports to an AdListener.
     */
    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Facebook ad " + placementId);
    }
}
