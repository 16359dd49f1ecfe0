/*
 * Runs SplashActivity_Sound under Robolectric against a ConfigServer started for each test. It
 * checks what the splash stores in AdConfig, which screen it opens and when it finishes.
 * startServer serves the shared data file through serve(). serve() also points api.base.url at the
 * new port and clears ApiClient's held instance, so the splash's requests reach that server. A
 * test that needs other data stops the server and calls serve() again. It must store the result in
 * the field, so that stopServer stops the last server started.
 */
package com.obrelix.piano.drum.electric.instrument.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.obrelix.piano.drum.electric.instrument.sound.activity.SplashActivity_Sound;
import com.obrelix.piano.drum.electric.instrument.sound.activity.StarActivity_Sound;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.network.ApiClient;
import server.ConfigServer;

/**
 * The splash against the stand-in config server on 127.0.0.1, which api.base.url points at.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Tests that swap data replace this, not only stop it, because stopServer acts on whatever it
     * holds when the test ends.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serve(Paths.get("stubs/server/config-data.txt"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ConfigServer serve(Path data) throws Exception {
        ConfigServer started = new ConfigServer(0, data);
        System.setProperty("api.base.url", "http://127.0.0.1:" + started.getPort() + "/");
        // A new client, so that it reads the setting again.
        Field instance = ApiClient.class.getDeclaredField("instance");
        // Lets reflection write the field even if it isn't public; otherwise Field.set throws
        // IllegalAccessException.
        instance.setAccessible(true);
        // For a static field Field.set ignores its object argument, hence the first null; the
        // second null empties the field.
        instance.set(null, null);
        return started;
    }

    @Test
    public void firstLaunchStoresTheConfigAndOpensTheStartScreen() {
        SplashActivity_Sound splash = Robolectric.buildActivity(SplashActivity_Sound.class).setup().get();
        AdConfig config = AdConfig.getInstance();
        // Passes once the fetched config has been stored; the asserts below read values that the
        // shared data file supplies.
        Hosts.runUntil(() -> config.getString("facebook_banner").equals("fb-banner-1"));
        assertEquals("fb-native-1", config.getString("facebook_native"));
        assertEquals("ca-app-pub-0000/full-1", config.getString("google_full"));
        assertEquals("pub-0000", config.getString("PUB"));
        assertEquals("30", config.getString("sec"));
        // The file writes show_ad as 1, and showAdIsOffForAnythingButOne shows that any other
        // text, even true, is stored as false.
        assertTrue(config.getBoolean("Show_Ad"));
        // Storing the config does not open the next screen; StarActivity_Sound starts only after
        // 3000 ms of idle.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Hosts.idleFor(3000);
        Hosts.openNext(splash, StarActivity_Sound.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showAdIsOffForAnythingButOne() throws Exception {
        server.stop();
        Path data = Files.createTempFile("config", ".txt");
        // The file is tab-separated, so only the entry with key show_ad and value 1 changes, to
        // value true.
        Files.writeString(data, Files.readString(Paths.get("stubs/server/config-data.txt")).replace("show_ad\t1", "show_ad\ttrue"));
        server = serve(data);
        // Set to true first, so the false read below must come from the fetch overwriting it.
        AdConfig.getInstance().putBoolean("Show_Ad", true);
        Robolectric.buildActivity(SplashActivity_Sound.class).setup();
        // A non-empty sec marks that this launch's fetch has been stored.
        Hosts.runUntil(() -> !AdConfig.getInstance().getString("sec").isEmpty());
        assertFalse(AdConfig.getInstance().getBoolean("Show_Ad"));
    }

    @Test
    public void installIsRegisteredOnce() {
        Robolectric.buildActivity(SplashActivity_Sound.class).setup();
        // first_launch turns true once the install has been handled.
        Hosts.runUntil(() -> AdConfig.getInstance().getBoolean("first_launch"));
        assertEquals(1, server.getInstalls().size());
        // The server records the app name and the package joined by a slash.
        assertEquals("Obrelix Piano/com.obrelix.piano.drum.electric.instrument.sound", server.getInstalls().get(0));

        // Emptied so that the wait below ends only when the second launch's fetch stores sec
        // again, not at once from the first launch's value.
        AdConfig.getInstance().putString("sec", "");
        Robolectric.buildActivity(SplashActivity_Sound.class).setup();
        Hosts.runUntil(() -> !AdConfig.getInstance().getString("sec").isEmpty());
        // Still one: a launch made after first_launch is set registers nothing.
        assertEquals(1, server.getInstalls().size());
    }

    @Test
    public void laterLaunchOpensTheStartScreenOnceWithoutWaiting() {
        // A stored banner id makes this launch a later one, so the start screen opens after the
        // delay whether or not the fetch has answered.
        AdConfig.getInstance().putString("facebook_banner", "stored");
        SplashActivity_Sound splash = Robolectric.buildActivity(SplashActivity_Sound.class).setup().get();
        Hosts.idleFor(3000);
        Hosts.openNext(splash, StarActivity_Sound.class);
        // The fetch still runs and stores its values after the start screen has opened.
        Hosts.runUntil(() -> AdConfig.getInstance().getString("facebook_banner").equals("fb-banner-1"));
        Hosts.idleFor(3000);
        // Its late answer must not open the start screen a second time.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsADialogWhoseOkClosesTheSplash() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog is already showing when setup() returns.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity_Sound splash = Robolectric.buildActivity(SplashActivity_Sound.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives work posted by the click time to run on the main looper before the check.
        Hosts.idleFor(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableOrRefusingServerSaysSoAndClosesTheSplash() throws Exception {
        // With the server down, the splash's request cannot connect.
        server.stop();
        SplashActivity_Sound splash = Robolectric.buildActivity(SplashActivity_Sound.class).setup().get();
        Hosts.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // The toast comes first; the splash closes only after the delay, and it opens no start
        // screen.
        assertFalse(splash.isFinishing());
        Hosts.idleFor(3000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A server with no config for this app answers with flag false.
        server = serve(Files.createTempFile("config", ".txt"));
        // Cleared so that the wait below needs a toast from this second launch, not the earlier
        // one.
        ShadowToast.reset();
        SplashActivity_Sound refused = Robolectric.buildActivity(SplashActivity_Sound.class).setup().get();
        Hosts.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Hosts.idleFor(3000);
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        // Resumed only, so the first launch's fetch can't answer before back is pressed.
        SplashActivity_Sound first = Robolectric.buildActivity(SplashActivity_Sound.class).create().start().resume().get();
        // Back is pressed before the fetch answers; the fetch still completes and stores its
        // values, yet nothing opens.
        first.onBackPressed();
        Hosts.runUntil(() -> AdConfig.getInstance().getString("facebook_banner").equals("fb-banner-1"));
        Hosts.idleFor(3000);
        assertNull(shadowOf(first).getNextStartedActivity());

        // Second case: a later launch, where back comes after setup() and before the delay ends.
        AdConfig.getInstance().putString("facebook_banner", "stored");
        SplashActivity_Sound splash = Robolectric.buildActivity(SplashActivity_Sound.class).setup().get();
        splash.onBackPressed();
        Hosts.runUntil(() -> AdConfig.getInstance().getString("facebook_banner").equals("fb-banner-1"));
        Hosts.idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
