/*
 * Bundles a recording for RecordingStore, which writes it with Gson: the private fields, not the
 * getters, become the JSON, so renaming a field leaves older saves without that value when read
 * back.
 */
package app.keyboard.recording;

import java.util.ArrayList;

/**
 * A saved recording: its key presses, and the loop that played under them, if one did.
 */
public class RecordingSnapshot {
    private String name;
    private ArrayList<RecordedEvent> events;
    /**
     * Read back only through hasAudio.
     */
    private boolean playing;
    /**
     * The loop's raw resource id, as SoundPlayFragment.currentLoop holds it.
     */
    private int loopIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<RecordedEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<RecordedEvent> events) {
        this.events = events;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setLoopIndex(int loopIndex) {
        this.loopIndex = loopIndex;
    }

    /**
     * True when a loop was playing while the recording was made.
     */
    public boolean hasAudio() {
        return playing;
    }

    /**
     * Returns loopIndex as set, or 0 when setLoopIndex never ran.
     */
    public int getAudioResId() {
        return loopIndex;
    }
}
