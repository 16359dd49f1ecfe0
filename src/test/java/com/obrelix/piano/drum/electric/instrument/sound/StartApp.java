/*
 * Does by hand what a launcher and the system would do for the first two screens, with no
 * assertions; results go only to standard output. start() gets the launcher Intent from the
 * package manager. open() turns an Intent's component into an Activity class and runs it through
 * setup(). collectTexts() walks the second screen's views depth-first.
 */
package com.obrelix.piano.drum.electric.instrument.sound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, doing the host's part only: launches the activity that the
 * manifest names as launcher, runs the main looper until that screen opens the next one, starts
 * that one from its Intent, and prints the screens opened and what the last one shows. Its name
 * keeps it out of mvn test; README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = open(launch);
        Intent next = null;
        // Bounded at 300 rounds: at most 15 s of real sleep and 30 s of looper time pass before it
        // gives up.
        for (int i = 0; i < 300 && next == null && !launcher.isFinishing(); i++) {
            // The real sleep lets work on other threads post its result; idleFor only advances the
            // main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(launcher).getNextStartedActivity();
        }
        // Null here covers both a timeout and a launcher that finished without starting anything.
        if (next == null) {
            System.out.println(launcher.getClass().getSimpleName() + " opened no other screen");
            return;
        }
        Activity screen = open(next);
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println(screen.getClass().getSimpleName() + " shows " + texts);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // A null Intent, as when the manifest names no launcher, fails here with
        // NullPointerException; asSubclass throws ClassCastException for a class that isn't an
        // Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("opened " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void collectTexts(View view, List<String> texts) {
        // Invisible and gone views are skipped together with all their children, so the list holds
        // only text that is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons are TextViews, so their labels are added.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
