/*
 * Gates ad display on adsReady and the Show_Ad flag, then hands the work to AdManager, which holds
 * the ads and the interstitialAllowed timer.
 */
package com.obrelix.piano.drum.electric.instrument.sound.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;

import app.sound.ads.AdManager;

/**
 * Interstitials for the splash and banners for the help screen and the lists' ad rows, each
 * only while the config's Show_Ad is on.
 */
public class AdHelper {
    /**
     * Set by SplashActivity_Sound once a network is there; no interstitial loads before.
     */
    public static boolean adsReady = false;

    public static void loadInterstitial(Activity activity) {
        // Show_Ad reads false when never stored, so without a saved config nothing loads.
        if (!adsReady || !AdConfig.getInstance().getBoolean("Show_Ad")) {
            return;
        }
        if (AdManager.useFacebookAds) {
            AdManager.loadFacebookInterstitial(activity);
        } else {
            AdManager.loadAdmobInterstitial(activity);
        }
    }

    /**
     * Shows the interstitial that has loaded, if any, and closes the gate that
     * AdManager.onAdClosed opens again.
     */
    public static void showInterstitial(Activity activity) {
        // Three gates, all needed: the network is ready, the delay since the last closed ad has
        // run out, and the config allows ads.
        if (!adsReady || !AdManager.interstitialAllowed || !AdConfig.getInstance().getBoolean("Show_Ad")) {
            return;
        }
        if (AdManager.useFacebookAds) {
            InterstitialAd ad = AdManager.getFacebookInterstitial(activity);
            // getFacebookInterstitial may hand back an ad that has only just started loading; then
            // nothing is shown and the gate stays open.
            if (ad.isAdLoaded()) {
                // Closed before showing, so a second call while the ad is up returns at once.
                AdManager.interstitialAllowed = false;
                ad.show();
            }
        } else {
            com.google.android.gms.ads.interstitial.InterstitialAd ad = AdManager.getAdmobInterstitial(activity);
            if (ad != null) {
                AdManager.interstitialAllowed = false;
                ad.show(activity);
            }
        }
    }

    /**
     * Loads a banner into the Facebook or the Google container, as AdManager.useFacebookAds says.
     */
    public static void loadBanner(Activity activity, NativeAdLayout facebookBanner, LinearLayout googleBanner, String tag) {
        // Checks neither adsReady nor Show_Ad; tag only labels this log line.
        Log.d(tag, "loadBanner: facebook " + AdManager.useFacebookAds);
        AdManager.placeAd(activity, facebookBanner, googleBanner, "facebook_banner", "google_banner", false);
    }
}
