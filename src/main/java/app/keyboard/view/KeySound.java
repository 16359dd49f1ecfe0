/*
 * Contract for a playable key: load a clip into a SoundPool, then play, restart, stop or change
 * its volume.
 */
package app.keyboard.view;

import android.media.SoundPool;

public interface KeySound {
    void play();
    void load( SoundPool soundPool, Integer clipId,float volume);
    void restart();
    void stop();
    int getClipId();
    int getViewId();

    void setVolume_sound(float defaultVolume);
}
