/*
 * Keeps one interstitial per ad network in static fields and reloads each as soon as it is
 * dismissed, so a fresh ad is waiting for the next show. Each dismissal also runs onAdClosed,
 * which reopens the interstitialAllowed gate on the main thread after the configured delay;
 * AdHelper.showInterstitial closes that gate when it shows an ad. useFacebookAds picks the network
 * for interstitials and for the banner and rectangle views that placeAd builds. Every ad id is
 * read from AdConfig at the moment of use, so AdConfig.init must have run first.
 */
package app.sound.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;

/**
 * Holds the interstitial of each network, loaded with the ids that SplashActivity_Sound stores
 * in AdConfig. After an ad closes, the next one is allowed once "sec" seconds have passed.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    /**
     * Cleared by AdHelper.showInterstitial and set again only by onAdClosed's delayed task.
     */
    public static boolean interstitialAllowed = true;
    public static boolean useFacebookAds = true;

    private static InterstitialAd facebookInterstitial;
    private static com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    private static ProgressDialog loadingDialog;
    /**
     * Bound to the main looper, so the gate flips on the UI thread whichever thread ran
     * onAdClosed.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the ad when none is held; the caller loads it with its own listener.
     */
    public static InterstitialAd getFacebookInterstitial(Context context) {
        // A null check only: an ad created earlier that is still loading, or that failed to load,
        // is returned as it is.
        if (facebookInterstitial == null) {
            loadFacebookInterstitial(context);
        }
        return facebookInterstitial;
    }

    public static void loadFacebookInterstitial(final Context context) {
        // Replaces any held ad, so a caller still holding the previous object has a different
        // instance.
        facebookInterstitial = new InterstitialAd(context, AdConfig.getInstance().getString("facebook_interstitial"));
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Each dismissal both starts the gate timer and loads a replacement;
                        // onError only logs, so a failed load is not retried until another call
                        // loads one.
                        onAdClosed();
                        loadFacebookInterstitial(context);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(TAG, "Facebook interstitial: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                })
                .build());
    }

    /**
     * Returns the loaded AdMob interstitial, or null while none has loaded yet.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd getAdmobInterstitial(Context context) {
        if (admobInterstitial == null) {
            loadAdmobInterstitial(context);
        }
        return admobInterstitial;
    }

    public static void loadAdmobInterstitial(final Context context) {
        // Cleared first, so getAdmobInterstitial returns null and nothing is shown while the new
        // load is pending.
        admobInterstitial = null;
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, AdConfig.getInstance().getString("google_full"),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The field is set only here, once the SDK hands back a loaded ad.
                        admobInterstitial = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                onAdClosed();
                                loadAdmobInterstitial(context);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "AdMob interstitial: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Allows the next interstitial after the "sec" seconds from the config, at once without it.
     */
    public static void onAdClosed() {
        long delayMillis;
        try {
            // For example sec "30" gives 30 * 1000 = 30000 ms; a value that is not a number drops
            // to 0, which reopens the gate on the next looper pass.
            delayMillis = Long.parseLong(AdConfig.getInstance().getString("sec")) * 1000;
        } catch (NumberFormatException e) {
            delayMillis = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAllowed = true;
            }
        }, delayMillis);
    }

    public static void showLoadingDialog(Context context) {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Loading Ad...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        // A second call, or a call with no dialog, does nothing beyond clearing the field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Fills the container with a native-sized ad of the network that useFacebookAds names.
     */
    public static void showNativeAd(Activity activity, FrameLayout container) {
        placeAd(activity, container, container, "facebook_native", "google_native", true);
    }

    /**
     * Puts an ad of the network that useFacebookAds names into that network's container, with
     * the id stored under that network's key: a rectangle, or else a banner.
     */
    public static void placeAd(Activity activity, ViewGroup facebookContainer, ViewGroup googleContainer,
                               String facebookKey, String googleKey, boolean rectangle) {
        // Only one ad is placed per call; the other network's container is left untouched.
        if (useFacebookAds) {
            AdView adView = new AdView(activity, AdConfig.getInstance().getString(facebookKey),
                    rectangle ? AdSize.RECTANGLE_HEIGHT_250 : AdSize.BANNER_HEIGHT_50);
            facebookContainer.addView(adView);
            adView.loadAd();
        } else {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
            // The AdMob SDK needs the ad unit id and the size set before the first loadAd.
            adView.setAdUnitId(AdConfig.getInstance().getString(googleKey));
            adView.setAdSize(rectangle ? com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE : com.google.android.gms.ads.AdSize.BANNER);
            googleContainer.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
