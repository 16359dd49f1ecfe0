/*
 * Splash screen that gates entry on network access and on ad configuration from the server. Each
 * onResume checks connectivity. With no network, a dialog closes the screen. With a network, a
 * stored banner key from an earlier run lets navigation to StarActivity_Sound be posted at once,
 * and the configuration is fetched again either way. The fetch stores ad keys and the Show_Ad flag
 * in AdConfig and navigates if nothing else did. A failed or empty reply shows a toast and
 * finishes. All delayed work goes through one main-looper handler, which onPause, onDestroy and
 * back clear.
 */
package com.obrelix.piano.drum.electric.instrument.sound.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obrelix.piano.drum.electric.instrument.sound.R;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdHelper;
import app.network.ApiClient;
import app.network.model.ItemsResponse;
import app.network.response.InstallResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity_Sound extends AppCompatActivity {

    private static final String TAG = SplashActivity_Sound.class.getSimpleName();

    /**
     * Set when a start of StarActivity_Sound has been posted. It is reset in onPause because the
     * post is removed there.
     */
    public boolean navigated = false;

    /**
     * Delay before each posted navigation or finish: 3000 ms, or three seconds.
     */
    private static int splashDelayMillis = 3000;

    /**
     * Every delayed runnable is posted here, so one removeCallbacksAndMessages(null) call clears
     * them all.
     */
    private Handler handler;

    private void fetchAppData() {

        // The request path includes the package name.
        ApiClient.getInstance().getApiService().fetchItems("api/get_data/" + getPackageName()).enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {

                // A null body or false flag stores nothing; before any navigation it is taken as a
                // failure.
                if (response.body() != null && response.body().isFlag()) {

                    ItemsResponse res = response.body();

                    // Entries are read by fixed position, so the data list must hold at least 13
                    // entries, with index 12 the highest read. A shorter list throws
                    // IndexOutOfBoundsException inside this callback.
                    String facebook_native = res.getData().get(0).getValue();
                    String facebook_interstitial = res.getData().get(1).getValue();
                    String facebook_banner = res.getData().get(2).getValue();
                    String facebook_native_banner = res.getData().get(3).getValue();
                    String google_native = res.getData().get(4).getValue();
                    String google_full = res.getData().get(5).getValue();
                    String google_banner = res.getData().get(6).getValue();
                    String sec = res.getData().get(12).getValue();
                    String pub = res.getData().get(10).getValue();
                    String showAd = res.getData().get(11).getValue();

                    AdConfig.getInstance().putString("facebook_native", facebook_native);
                    AdConfig.getInstance().putString("facebook_interstitial", facebook_interstitial);
                    AdConfig.getInstance().putString("facebook_banner", facebook_banner);
                    AdConfig.getInstance().putString("facebook_native_banner", facebook_native_banner);
                    AdConfig.getInstance().putString("google_native", google_native);
                    AdConfig.getInstance().putString("google_full", google_full);
                    AdConfig.getInstance().putString("google_banner", google_banner);
                    AdConfig.getInstance().putString("sec", sec);
                    AdConfig.getInstance().putString("PUB", pub);

                    // Only the exact string "1" enables ads; any other value, such as "0" or
                    // "true", stores false.
                    if (showAd.equals("1")) {
                        AdConfig.getInstance().putBoolean("Show_Ad", true);
                    } else {
                        AdConfig.getInstance().putBoolean("Show_Ad", false);
                    }
                    // navigated is false only when onResume found no stored facebook_banner and no
                    // earlier answer posted the start, so a first run navigates here once, unless
                    // the splash was left.
                    if (!navigated && !isFinishing() && !isDestroyed()) {
                        navigated = true;
                        // The interstitial is loaded and shown back to back, and the start of
                        // StarActivity_Sound follows 3000 ms later on the handler.
                        AdHelper.loadInterstitial(SplashActivity_Sound.this);
                        AdHelper.showInterstitial(SplashActivity_Sound.this);
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                startActivity(new Intent(SplashActivity_Sound.this, StarActivity_Sound.class));
                                finish();
                            }
                        }, splashDelayMillis);
                    }
                } else if (!navigated) {
                    // A missing or unflagged body goes to onFailure with a null throwable, so it
                    // gets the same toast and delayed finish.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                // Reached both from a failed call and from onResponse above; it posts finish
                // without checking navigated.
                Toast.makeText(SplashActivity_Sound.this, "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, splashDelayMillis);
            }
        });
    }

    private void registerFirstLaunch() {
        boolean launch = AdConfig.getInstance().getBoolean("first_launch");
        // Registration is tried on each onResume until one reply sets first_launch. A failed call
        // leaves the flag false, so the next resume tries again.
        if (!launch) {
            ApiClient.getInstance().getApiService().install(getResources().getString(R.string.app_name), getPackageName()).enqueue(new Callback<InstallResult>() {
                @Override
                public void onResponse(Call<InstallResult> call, Response<InstallResult> response) {
                    if (response.body() != null && response.body().isFlag()) {
                        AdConfig.getInstance().putBoolean("first_launch", true);
                    }
                }

                @Override
                public void onFailure(Call<InstallResult> call, Throwable t) {

                }
            });
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection, and isConnected rules out a network that
        // exists but is not usable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No Internet");
        builder.setMessage("Please check your internet connection!")
                .setCancelable(true)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the ok button finishes the splash; closing the cancelable dialog
                        // any other way leaves the screen open with nothing posted.
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears any posted navigation, so StarActivity_Sound is not started after the user backs
        // out.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_sound);

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending runnables would otherwise call startActivity or finish on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending navigation is cleared here, with navigated; onResume posts it again and
        // refetches, since it runs on every return to the foreground.
        handler.removeCallbacksAndMessages(null);
        navigated = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            // Set whenever a network is present, before any configuration is known.
            AdHelper.adsReady = true;
            // A non-empty stored banner key means an earlier fetch succeeded, so navigation can
            // start at once; navigated then stops the fetch below from posting a second start.
            if (!AdConfig.getInstance().getString("facebook_banner").equals("")) {
                AdHelper.loadInterstitial(this);
                AdHelper.showInterstitial(this);
                navigated = true;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        startActivity(new Intent(SplashActivity_Sound.this, StarActivity_Sound.class));
                        finish();
                    }
                }, splashDelayMillis);
            }

            // Both network calls run on every resume that has a network, even when navigation was
            // already posted above.
            registerFirstLaunch();
            fetchAppData();
        } else {
            showNoInternetDialog();
        }
    }
}
