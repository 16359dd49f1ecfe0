/*
 * Tests StarActivity_Sound and HelpActivity_Sound under Robolectric with the ad SDK stubs, so an
 * ad fills at once whenever its id is non-empty. allowAds resets AdManager's two static flags
 * before each test. showAds writes the ad ids and the Show_Ad switch into AdConfig before an
 * activity is built, because a screen reads them while it sets up. Tests then click, press back or
 * idle the looper, and check the next Intent, AppState.mode, dialogs and ad views. Two tests stand
 * apart: AdConfig surviving a cleared instance, and the zzc builder keeping its query and extras.
 */
package com.obrelix.piano.drum.electric.instrument.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;
import com.google.android.gms.ads.search.zzc;
import com.obrelix.piano.drum.electric.instrument.sound.activity.HelpActivity_Sound;
import com.obrelix.piano.drum.electric.instrument.sound.activity.ObrelixActivity_Sound;
import com.obrelix.piano.drum.electric.instrument.sound.activity.StarActivity_Sound;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.sound.ads.AdManager;
import app.sound.player.AppState;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void allowAds() {
        // These are static, so they are set here rather than left as an earlier test ended them,
        // for example false after an interstitial showed.
        AdManager.interstitialAllowed = true;
        AdManager.useFacebookAds = true;
    }

    /**
     * Only Show_Ad follows the argument; the ids and sec are stored either way, so turning ads off
     * never leaves an id empty.
     */
    private static void showAds(boolean on) {
        AdConfig config = AdConfig.getInstance();
        config.putBoolean("Show_Ad", on);
        config.putString("facebook_interstitial", "fb-interstitial-1");
        config.putString("facebook_native", "fb-native-1");
        config.putString("facebook_banner", "fb-banner-1");
        config.putString("google_full", "ca-app-pub-0000/full-1");
        config.putString("sec", "30");
    }

    @Test
    public void buttonsOpenThePianoInTheirModes() {
        showAds(false);
        StarActivity_Sound star = Robolectric.buildActivity(StarActivity_Sound.class).setup().get();
        // start_sound sets the piano's mode to harmo, while mycreation_sound sets it to start.
        star.findViewById(R.id.start_sound).performClick();
        Hosts.nextScreen(star, ObrelixActivity_Sound.class);
        assertEquals("harmo", AppState.mode);
        star.findViewById(R.id.mycreation_sound).performClick();
        Hosts.nextScreen(star, ObrelixActivity_Sound.class);
        assertEquals("start", AppState.mode);
    }

    @Test
    public void facebookInterstitialShowsFirstAndOnlyOnce() {
        showAds(true);
        StarActivity_Sound star = Robolectric.buildActivity(StarActivity_Sound.class).setup().get();
        star.findViewById(R.id.start_sound).performClick();
        // The stub interstitials open no dialog, so this one is the app's, shown before the ad,
        // and the piano is not open yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(star).getNextStartedActivity());
        // After 1000 ms the dialog is gone and the ad has been shown and closed; the piano then
        // opens and interstitialAllowed turns off.
        Hosts.idleFor(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Hosts.nextScreen(star, ObrelixActivity_Sound.class);
        assertFalse(AdManager.interstitialAllowed);

        // With the flag off, the second click opens the piano with no ad.
        star.findViewById(R.id.mycreation_sound).performClick();
        Hosts.nextScreen(star, ObrelixActivity_Sound.class);
        // 30000 ms matches the sec value of 30 that showAds stored; after it, the flag is back on.
        Hosts.idleFor(30000);
        assertTrue(AdManager.interstitialAllowed);
    }

    @Test
    public void admobInterstitialShowsWhenFacebookIsOff() {
        showAds(true);
        // The same click on the AdMob path: the piano opens and the flag turns off, here with no
        // dialog step checked.
        AdManager.useFacebookAds = false;
        StarActivity_Sound star = Robolectric.buildActivity(StarActivity_Sound.class).setup().get();
        star.findViewById(R.id.start_sound).performClick();
        Hosts.nextScreen(star, ObrelixActivity_Sound.class);
        assertFalse(AdManager.interstitialAllowed);
    }

    @Test
    public void exitDialogSharesRatesAndCloses() {
        showAds(false);
        StarActivity_Sound star = Robolectric.buildActivity(StarActivity_Sound.class).setup().get();
        star.onBackPressed();
        // Positive shares a text holding the app's Play Store link.
        exitDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent share = shadowOf(star).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + star.getPackageName()));

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + star.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web link and then turns on checkActivities, under which
        // startActivity throws ActivityNotFoundException for an Intent nothing resolves; the rate
        // button must end in this web Intent.
        shadowOf(star.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(star.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        star.onBackPressed();
        exitDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(web, shadowOf(star).getNextStartedActivity().getData());

        star.onBackPressed();
        // Neutral finishes the start screen.
        exitDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(star.isFinishing());
    }

    private static void exitDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message makes sure the latest dialog is the exit dialog before a button is
        // clicked.
        assertEquals("Would you like to Rate Us Or Share?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(which).performClick();
        Hosts.idleFor(100);
    }

    @Test
    public void adsShowOnTheStartAndHelpScreensWhenOn() {
        showAds(true);
        StarActivity_Sound star = Robolectric.buildActivity(StarActivity_Sound.class).setup().get();
        FrameLayout nativeAd = star.findViewById(R.id.native_ad);
        // The stub ad views label themselves with their id, so the text proves which id each
        // screen passed.
        assertEquals("Facebook ad fb-native-1", ((TextView) nativeAd.getChildAt(0)).getText().toString());
        HelpActivity_Sound help = Robolectric.buildActivity(HelpActivity_Sound.class).setup().get();
        NativeAdLayout banner = help.findViewById(R.id.facebook_banner);
        assertEquals("Facebook ad fb-banner-1", ((TextView) banner.getChildAt(0)).getText().toString());

        showAds(false);
        star = Robolectric.buildActivity(StarActivity_Sound.class).setup().get();
        // With Show_Ad off, the native container gets no child at all.
        assertEquals(0, ((FrameLayout) star.findViewById(R.id.native_ad)).getChildCount());
    }

    @Test
    public void adConfigOutlivesTheProcess() throws Exception {
        AdConfig.getInstance().putString("PUB", "pub-7");
        AdConfig.getInstance().putBoolean("Show_Ad", true);
        // A new process: the static instance is gone, the application starts again.
        Field instance = AdConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Runs the application's start-up again, as a new process would, so AdConfig is rebuilt
        // from what it stored.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("pub-7", AdConfig.getInstance().getString("PUB"));
        assertTrue(AdConfig.getInstance().getBoolean("Show_Ad"));
        // A key never stored reads as an empty string, not null.
        assertEquals("", AdConfig.getInstance().getString("never stored"));
    }

    @Test
    public void searchAdRequestKeepsItsQueryAndExtras() {
        Bundle adapterExtras = new Bundle();
        Bundle eventExtras = new Bundle();
        NetworkExtras network = new Network();
        // zzc.a of a fresh builder gives null, as no query has been set yet.
        assertNull(zzc.a(new zzc()));
        // Each call returns the builder, so the calls chain; b() keys network extras by class, and
        // adapter and custom event extras by class name.
        zzc builder = new zzc().zzd("grand piano").zza(network)
                .zzb(Adapter.class, adapterExtras).zzc(Event.class, eventExtras);
        assertEquals("grand piano", zzc.a(builder));
        assertEquals(network, zzc.b(builder).networkExtras.get(Network.class));
        assertEquals(adapterExtras, zzc.b(builder).adapterExtras.getBundle(Adapter.class.getName()));
        assertEquals(eventExtras, zzc.b(builder).customEventExtras.getBundle(Event.class.getName()));
    }

    /**
     * Empty types used only as keys for the extras.
     */
    static class Network implements NetworkExtras {
    }

    static class Adapter implements MediationAdapter {
    }

    static class Event implements CustomEvent {
    }
}
