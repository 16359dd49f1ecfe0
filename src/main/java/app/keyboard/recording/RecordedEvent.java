/*
 * Plain data for one recorded key press, saved inside RecordingSnapshot by Gson, so its field
 * names are the stored JSON keys.
 */
package app.keyboard.recording;

/**
 * One key press of a recording: when it happened, the clip it played and the key view that
 * played it. delay is the time until the next press, which playback sleeps.
 */
public class RecordedEvent {
    public long time;
    public int clipId;
    public int viewId;
    /**
     * Stays 0 until setDelay runs.
     */
    public long delay;

    public RecordedEvent(long time, int clipId, int viewId) {
        this.time = time;
        this.clipId = clipId;
        this.viewId = viewId;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
