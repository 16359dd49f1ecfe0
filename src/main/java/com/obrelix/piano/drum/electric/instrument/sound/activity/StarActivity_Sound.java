/*
 * Home screen that shows a native ad when the remote Show_Ad flag is on and sends its two buttons
 * through showAdThenLaunch before it opens ObrelixActivity_Sound. The launch option picks a mode
 * string that is written to the shared AppState. Interstitials are gated by
 * AdManager.interstitialAllowed and Show_Ad. When an ad is shown, the flag is cleared and the
 * screen opens only from the ad's dismissal callback. Back opens an exit dialog with share, rate
 * and close choices, and closing that dialog restores immersive mode.
 */
package com.obrelix.piano.drum.electric.instrument.sound.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.obrelix.piano.drum.electric.instrument.sound.R;

import app.sound.player.AppState;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;
import app.sound.ads.AdManager;

public class StarActivity_Sound extends AppCompatActivity {

    /**
     * Writes the mode to AppState before it starts the player screen. Option 0 (the start_sound
     * button) gives "harmo", option 1 (mycreation_sound) gives "start", and any other value does
     * nothing.
     */
    private void launchObrelix(final int launchOption) {
        if (launchOption == 0) {
            AppState.mode = "harmo";
            // An instance already on top is reused rather than stacked.
            startActivity(new Intent(this, ObrelixActivity_Sound.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else if (launchOption == 1) {
            AppState.mode = "start";
            startActivity(new Intent(this, ObrelixActivity_Sound.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    /**
     * Launches at once when interstitials are blocked or Show_Ad is off. Otherwise it takes the
     * Facebook or AdMob path, where the launch is deferred to the ad's dismissal callback, so the
     * screen opens after the user closes the ad.
     */
    private void showAdThenLaunch(final int launchOption) {
        if (!AdManager.interstitialAllowed) {
            launchObrelix(launchOption);
            return;
        }
        if (!AdConfig.getInstance().getBoolean("Show_Ad")) {
            launchObrelix(launchOption);
            return;
        }
        // Facebook interstitial when enabled, otherwise AdMob
        if (AdManager.useFacebookAds) {
            // A null ad skips the listener and load, then falls through to the direct launch in
            // the else branch below.
            final InterstitialAd ad = AdManager.getFacebookInterstitial(this);
            if (ad != null) {
                InterstitialAdListener listener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Opens the chosen screen, tells AdManager the ad closed, and requests a
                        // fresh interstitial so a later tap may find one ready.
                        launchObrelix(launchOption);
                        AdManager.onAdClosed();
                        AdManager.loadFacebookInterstitial(StarActivity_Sound.this);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                // Passing the listener with a new load request is what links dismissal to
                // launching. The listener's other callbacks do nothing.
                ad.loadAd(ad.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
            }
            if (ad != null) {
                try {
                    // A loaded ad is shown after a one-second (1000 ms) loading dialog on the main
                    // looper. Clearing interstitialAllowed after show() makes later calls skip
                    // straight to launching until the flag is set again.
                    if (ad.isAdLoaded()) {
                        AdManager.showLoadingDialog(this);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdManager.dismissLoadingDialog();
                                try {
                                    ad.show();
                                    AdManager.interstitialAllowed = false;
                                } catch (Exception e) {
                                    Log.e("TAG", "initView: Facebook " + e.getMessage());
                                }
                            }
                        }, 1000);
                    } else {
                        // Not loaded yet, so the screen opens without an ad.
                        launchObrelix(launchOption);
                    }
                } catch (Exception ignored) {
                }
            } else {
                launchObrelix(launchOption);
            }
        } else {
            // The AdMob path follows the same pattern. The dismissal callback launches, notifies
            // AdManager and reloads the ad.
            com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = AdManager.getAdmobInterstitial(this);
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        launchObrelix(launchOption);
                        AdManager.onAdClosed();
                        AdManager.loadAdmobInterstitial(StarActivity_Sound.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.e("TAG", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.e("TAG", " onCreate The ad was shown.");
                    }
                });
                if (interstitialAd != null) {
                    // The flag is cleared before show, so showAdThenLaunch bypasses interstitials
                    // until something sets it back.
                    AdManager.interstitialAllowed = false;
                    interstitialAd.show(this);
                } else {
                    launchObrelix(launchOption);
                }
            } else {
                launchObrelix(launchOption);
            }
        }
    }

    /**
     * Builds a cancelable dialog. Every button dismisses it before acting, and the dismiss
     * listener fires for any close, including back or an outside tap, so immersive mode is
     * reapplied each time.
     */
    @SuppressLint({"NewApi"})
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                shareApp();
            }
        });
        builder.setNegativeButton("Rate Us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rateApp();
            }
        });
        builder.setNeutralButton("Close App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishes this activity together with every activity below it in the task that
                // shares its affinity.
                finishAffinity();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                enableImmersiveMode();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle("Obrelix Piano");
        alert.setMessage("Would you like to Rate Us Or Share?");
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Hides the status and navigation bars. With the sticky immersive flag, a swipe shows them
     * only briefly and they hide again without app code.
     */
    public void enableImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Tries the store app's market scheme first. If no activity can handle it, it opens the web
     * store page for the same package name instead.
     */
    public void rateApp() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rateIntent2);
        }
    }

    /**
     * The plain-text message embeds the store page for this package name, so the link follows the
     * actual application id.
     */
    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this amazing Obrelix Piano - Obrelix Musical Instrument app here. Download and share with your friends\n https://play.google.com/store/apps/details?id="
                + getPackageName() + " \n");
        startActivity(shareIntent);
    }

    /**
     * Back no longer finishes this screen. It opens the exit dialog instead.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_sound);
        // Show_Ad comes from AdConfig, which My_Application initialises before any activity is
        // created.
        if (AdConfig.getInstance().getBoolean("Show_Ad")) {
            AdManager.showNativeAd(StarActivity_Sound.this, findViewById(R.id.native_ad));
        }
        // start_sound passes option 0 and mycreation_sound passes option 1, which showAdThenLaunch
        // hands on to launchObrelix unchanged.
        findViewById(R.id.start_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThenLaunch(0);
            }
        });
        findViewById(R.id.mycreation_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThenLaunch(1);
            }
        });
    }
}
