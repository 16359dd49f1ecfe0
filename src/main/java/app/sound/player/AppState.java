/*
 * Holds a shared mode string that SoundPlayFragment.setupViews compares against when its views are
 * wired.
 */
package app.sound.player;

public class AppState {
    public static String mode;
}
