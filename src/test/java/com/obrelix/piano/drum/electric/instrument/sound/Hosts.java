/*
 * Test helpers that drive Robolectric's paused main looper by hand: runUntil and idleFor advance
 * its clock, nextScreen and startNext turn a recorded startActivity into a running screen, and
 * pianoScreen chains them from the start screen to a ready keyboard. field reads private state by
 * reflection, and Streams replaces SoundPool's shadow so tests can see which streams still sound.
 */
package com.obrelix.piano.drum.electric.instrument.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.obrelix.piano.drum.electric.instrument.sound.activity.ObrelixActivity_Sound;
import com.obrelix.piano.drum.electric.instrument.sound.activity.StarActivity_Sound;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: runs the main looper while background work and the network finish,
 * and opens the screen that another one started, as a device would.
 */
final class Hosts {
    private Hosts() {
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, until the condition holds (10 s at most).
     */
    static void runUntil(BooleanSupplier condition) {
        // At most 200 rounds of 25 ms real sleep plus 100 ms of looper time: about 5 s of wall
        // clock and 20 s of looper clock before giving up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                // The real sleep lets background threads run, which idleFor cannot do; it only
                // moves the looper clock and runs the tasks that fall due.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idleFor(100);
        }
        // Checked once more so that running out of rounds fails the test instead of returning.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The Intent of the screen that the given one started last, which must be of the expected class.
     */
    static Intent nextScreen(Activity from, Class<? extends Activity> expected) {
        // Robolectric takes this Intent off its queue, so asking again for the same start finds
        // none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Starts the screen that the given one started last.
     */
    static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        return startNext(from, expected).get();
    }

    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        // setup drives the new screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(expected, nextScreen(from, expected)).setup();
    }

    /**
     * Opens the piano screen from the start screen's button, after any interstitial, and waits
     * until its keyboard is set up.
     */
    static ObrelixActivity_Sound openPiano(int startScreenButton) {
        return pianoScreen(startScreenButton).get();
    }

    static ActivityController<ObrelixActivity_Sound> pianoScreen(int startScreenButton) {
        StarActivity_Sound star = Robolectric.buildActivity(StarActivity_Sound.class).setup().get();
        star.findViewById(startScreenButton).performClick();
        // One second of looper time lets work the click posted run before the started screen is
        // looked up.
        idleFor(1000);
        ActivityController<ObrelixActivity_Sound> screen = startNext(star, ObrelixActivity_Sound.class);
        ObrelixActivity_Sound piano = screen.get();
        runUntil(() -> piano.view != null && piano.view.getParent() != null);
        idleFor(1000);
        return screen;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field inherited from a
            // superclass is not found.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // Unchecked: a wrong expected type surfaces as ClassCastException where the caller
            // assigns the result.
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What the given pool has sounded, when the test runs with Streams.
     */
    static Streams streams(SoundPool pool) {
        // Throws ClassCastException unless the test class lists Streams in its Robolectric shadows
        // config.
        return Shadow.extract(pool);
    }

    /**
     * SoundPool as a listener hears it: each play starts a new stream, with ids apart from the
     * sample ids, that sounds until it is stopped or the pool released.
     */
    @Implements(SoundPool.class)
    public static class Streams extends ShadowSoundPool {
        /**
         * The first play returns 1001, the next 1002, and so on.
         */
        private int lastStream = 1000;
        final Set<Integer> sounding = new HashSet<>();
        boolean released;

        @Override
        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate) {
            // super still records the play, so wasResourcePlayed keeps working alongside the
            // stream set.
            super._play(soundId, left, right, priority, loop, rate);
            sounding.add(++lastStream);
            return lastStream;
        }

        @Implementation
        protected void stop(int streamId) {
            // An unknown or already stopped id is ignored.
            sounding.remove(streamId);
        }

        @Implementation
        protected void release() {
            released = true;
            sounding.clear();
        }
    }
}
