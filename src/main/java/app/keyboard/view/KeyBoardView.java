/*
 * Builds a two-row piano keyboard: a row of white keys with a row of black keys laid over it and
 * shifted right, each key loaded with one raw clip into a shared single-stream SoundPool. Touches
 * on keys go through handleTouch, which silences every key, restarts the touched one and, while
 * recording, appends a RecordedEvent timed against the previous one. Playback replays such a list
 * on a PlaybackTask, whose progress callbacks press and release the recorded keys on the UI
 * thread. A backing clip from a second pool can loop under it, and in that case playback starts
 * only once the clip has loaded. Key width is a static value read by the key views themselves, so
 * resizing means changing it and then requesting layout again.
 */
package app.keyboard.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.obrelix.piano.drum.electric.instrument.sound.R;
import com.obrelix.piano.drum.electric.instrument.sound.activity.ObrelixActivity_Sound;

import app.keyboard.recording.RecordedEvent;
import app.keyboard.recording.RecordingSnapshot;

import app.sound.player.SoundPlayFragment;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardView extends RelativeLayout {
    public List<BlackKeyButtonView> blackKeys;
    public List<WhiteKeyButton> whiteKeys;
    public LinearLayout whiteKeyRow;
    public LinearLayout blackKeyRow;
    // null entries are the gaps in the black key row where no black key sits
    public List<Integer> blackKeyClipIds = new ArrayList<Integer>() {{
        add(R.raw.c1_);
        add(R.raw.d1_);
        add(null);
        add(R.raw.f1_);
        add(R.raw.g1_);
        add(R.raw.a1_);
        add(null);
        add(R.raw.c2_);
        add(R.raw.d2_);
        add(null);
        add(R.raw.f2_);
        add(R.raw.g2_);
        add(R.raw.a2_);
        add(null);
        add(R.raw.c3_);
        add(R.raw.d3_);
        add(null);
        add(R.raw.f3_);
        add(R.raw.g3_);
        add(R.raw.a3_);
        add(null);
        add(R.raw.c4_);
        add(R.raw.d4_);
        add(null);
        add(R.raw.f4_);
        add(R.raw.g4_);
        add(R.raw.a4_);
        add(null);
        add(R.raw.c5_);
        add(R.raw.d5_);
        add(null);
        add(R.raw.f5_);
        add(R.raw.g5_);
        add(R.raw.a5_);
        add(null);
        add(R.raw.c6_);
        add(R.raw.d6_);
        add(null);
        add(R.raw.f6_);
        add(R.raw.g6_);
        add(R.raw.a6_);
        add(null);
        add(R.raw.c7_);
        add(R.raw.d7_);
        add(null);
        add(R.raw.f7_);
        add(R.raw.g7_);
        add(R.raw.a7_);
    }};
    /**
     * Each clip id here is also used as the key's view id in setupKeys, which is how recorded
     * events find their key again during playback.
     */
    public List<Integer> whiteKeyClipIds = new ArrayList<Integer>() {{
        add(R.raw.c1);
        add(R.raw.d1);
        add(R.raw.e1);
        add(R.raw.f1);
        add(R.raw.g1);
        add(R.raw.a1);
        add(R.raw.b1);
        add(R.raw.c2);
        add(R.raw.d2);
        add(R.raw.e2);
        add(R.raw.f2);
        add(R.raw.g2);
        add(R.raw.a2);
        add(R.raw.b2);
        add(R.raw.c3);
        add(R.raw.d3);
        add(R.raw.e3);
        add(R.raw.f3);
        add(R.raw.g3);
        add(R.raw.a3);
        add(R.raw.b3);
        add(R.raw.c4);
        add(R.raw.d4);
        add(R.raw.e4);
        add(R.raw.f4);
        add(R.raw.g4);
        add(R.raw.a4);
        add(R.raw.b4);
        add(R.raw.c5);
        add(R.raw.d5);
        add(R.raw.e5);
        add(R.raw.f5);
        add(R.raw.g5);
        add(R.raw.a5);
        add(R.raw.b5);
        add(R.raw.c6);
        add(R.raw.d6);
        add(R.raw.e6);
        add(R.raw.f6);
        add(R.raw.g6);
        add(R.raw.a6);
        add(R.raw.b6);
        add(R.raw.c7);
        add(R.raw.d7);
        add(R.raw.e7);
        add(R.raw.f7);
        add(R.raw.g7);
        add(R.raw.a7);
        add(R.raw.b7);
    }};

    private static final String TAG = "KeyBoardView";

    /**
     * Holds one stream, so starting any key sound here ends the key sound still playing in this
     * pool.
     */
    private SoundPool keySoundPool;
    /**
     * Wall-clock time in ms of the last recorded key, used to work out the previous event's delay.
     */
    private long lastEventTime;
    /**
     * Plays the backing audio of a loaded recording; its load listener, set in setupKeys, is what
     * starts playback in that case.
     */
    public SoundPool playbackSoundPool;
    /**
     * Events in key order, written by recordKey while isRecording is set and read by PlaybackTask;
     * loadRecording reuses this same list object.
     */
    public ArrayList<RecordedEvent> recording;
    public boolean isRecording;
    public float volume = 1.0f;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof KeySound) {
                stopAllKeys();
                KeySound keySound = (KeySound) v;
                keySound.play();
                recordKey(keySound.getClipId(), v);
            }
        }
    };

    /**
     * Returning true while playback runs consumes the touch, so the user cannot sound or record
     * keys over it; returning false lets the button still handle the event itself, such as showing
     * its pressed state.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isPlaying) {
                return true;
            }
            handleTouch(v, event);
            Log.e(TAG, "ontouch listener");
            return false;
        }
    };

    public boolean isRecordingActive() {
        return isRecording;
    }

    /**
     * Shared by every instance and read by the key views in onMeasure; it changes in steps of 20
     * between MIN_KEY_WIDTH and MAX_KEY_WIDTH.
     */
    public static int keyWidth = 120;
    public static final int MIN_KEY_WIDTH = 100;
    public static final int MAX_KEY_WIDTH = 240;
    /**
     * Set true before a PlaybackTask starts and checked by its background loop at each event;
     * clearing it ends the loop at the next event.
     */
    public boolean isPlaying = false;
    public PlaybackTask playbackTask;
    /**
     * Stream of the looping backing clip, used by onPostExecute and onCancelled to stop it.
     */
    public int streamId;

    public KeyBoardView(Context context) {
        this(context, null);
    }

    public KeyBoardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupKeys();
    }

    private void setupKeys() {
        keySoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        playbackSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // once the backing audio has loaded, start the recorded key playback and loop the audio
        playbackSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // isPlaying must be true before execute, or doInBackground would leave its loop at
                // once; loop -1 repeats the clip until the task's end callbacks stop streamId.
                isPlaying = true;
                notifyActivityReady();
                playbackTask = new PlaybackTask();
                playbackTask.execute();
                streamId = playbackSoundPool.play(sampleId, volume, volume, 0, -1, 1.0f);
            }
        });
        blackKeys = new ArrayList<>();
        whiteKeys = new ArrayList<>();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        whiteKeyRow = new LinearLayout(getContext());
        blackKeyRow = new LinearLayout(getContext());
        whiteKeyRow.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams blackKeyRowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // With the starting keyWidth of 120 this gives a left offset of 48 and a bottom margin of
        // 360, but narrowKeys at the end of setup resets them to 40 and 100.
        blackKeyRowLayoutParams.setMargins((int) (keyWidth * 0.4f), 0, 0, keyWidth * 3);
        blackKeyRow.setLayoutParams(blackKeyRowLayoutParams);
        Log.e("time", "start");
        for (Integer clipId : blackKeyClipIds) {
            BlackKeyButtonView blackKeyButton = new BlackKeyButtonView(getContext());
            // Gap entries get no id, so findViewById cannot reach them during playback; they still
            // get a view, so the positions in the row follow blackKeyClipIds.
            if (clipId != null) {
                blackKeyButton.setId(clipId);
            }
            blackKeyButton.load(keySoundPool, clipId, volume);
            blackKeyButton.setOnTouchListener(touchListener);
            blackKeys.add(blackKeyButton);
            blackKeyRow.addView(blackKeyButton);
        }
        for (int clipId : whiteKeyClipIds) {
            WhiteKeyButton whiteKeyButton = new WhiteKeyButton(getContext());
            whiteKeyButton.load(keySoundPool, clipId, volume);
            whiteKeyButton.setId(clipId);
            whiteKeyButton.setOnTouchListener(touchListener);
            whiteKeys.add(whiteKeyButton);
            whiteKeyRow.addView(whiteKeyButton);
        }
        Log.e("time", "stop");
        addView(whiteKeyRow);
        addView(blackKeyRow);
        // For the first keyboard this takes the static width from 120 to 100; later instances
        // narrow from whatever width the previous one left.
        narrowKeys();
    }

    /**
     * The view is not attached again once its screen is gone, so both pools are released here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        keySoundPool.release();
        playbackSoundPool.release();
    }

    public void notifyActivityReady() {
        // Assumes the view is hosted by ObrelixActivity_Sound; any other context throws
        // ClassCastException.
        ObrelixActivity_Sound activity = (ObrelixActivity_Sound) getContext();
        // Pairs with notifyActivityPlayback, which shows the progress while the backing clip
        // loads.
        activity.hideProgress();
    }

    public void notifyActivityPlayback() {
        ObrelixActivity_Sound activity = (ObrelixActivity_Sound) getContext();
        activity.showProgress();
    }

    /**
     * Used both by real touches and by PlaybackTask with synthetic events. Both handled actions
     * first stop every key, so at most one key sounds; on down, the key restarts its clip and, if
     * recording, is logged with its clip and view id. Other actions, such as moves, are ignored.
     */
    public void handleTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view instanceof KeySound) {
                stopAllKeys();
                Log.e(TAG, "click up motion");
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view instanceof KeySound) {
                stopAllKeys();
                KeySound keySound = (KeySound) view;
                keySound.restart();
                recordKey(keySound.getClipId(), view);
                Log.e(TAG, "click down motion");
            }
        }
    }

    /**
     * Stops the last stream of every key in both rows, gap keys included.
     */
    synchronized public void stopAllKeys() {
        for (KeySound blackKey : blackKeys) {
            blackKey.stop();
        }
        for (KeySound whiteKey : whiteKeys) {
            whiteKey.stop();
        }
    }

    /**
     * An event's delay is known only once the next key arrives, so the previous event gets it
     * here. For example, keys at 1000, 1250 and 1600 ms give delays of 250 and 350, and the last
     * event keeps the delay RecordedEvent started with. Needs startRecording or loadRecording to
     * have created the list.
     */
    public void recordKey(int clipId, View v) {
        if (isRecording) {
            if (recording.size() > 0) {
                recording.get(recording.size() - 1).setDelay(System.currentTimeMillis() - lastEventTime);
            }
            lastEventTime = System.currentTimeMillis();
            recording.add(new RecordedEvent(lastEventTime, clipId, v.getId()));
        }
    }

    /**
     * A fresh list each time, so a list handed out earlier by getSaveRecording is not changed by
     * the new take.
     */
    public void startRecording() {
        isRecording = true;
        recording = new ArrayList<>();
    }

    /**
     * Ends recording and returns the field itself; a later loadRecording clears and refills this
     * same list object.
     */
    public ArrayList<RecordedEvent> getSaveRecording() {
        isRecording = false;
        return recording;
    }

    public void loadRecording(RecordingSnapshot snapshot) {
        // Cancels the playback still running, whether started here or by the load listener.
        if (playbackTask != null) {
            playbackTask.cancel(true);
        }
        if (recording != null) {
            recording.clear();
        } else {
            recording = new ArrayList<>();
        }
        recording.addAll(snapshot.getEvents());

        // With audio, playback waits for the clip to load, and the pool's load listener then sets
        // isPlaying and starts the task; without audio, the task starts at once.
        if (snapshot.hasAudio()) {
            notifyActivityPlayback();
            playbackSoundPool.load(getContext(), snapshot.getAudioResId(), 1);
        } else {
            isPlaying = true;
            playbackTask = new PlaybackTask();
            playbackTask.execute();
        }
    }

    public void cancelPlayback() {
        // Only clears the flag: the background loop sees it at its next event, after any sleep in
        // progress, and onPostExecute then stops the backing clip and releases the keys.
        isPlaying = false;
    }

    /**
     * From the minimum of 100 it takes seven steps of 20 to reach the cap of 240, where the black
     * row's left offset is 96 (40% of the width) and its bottom margin stays 100. Each key is laid
     * out again because its width comes from keyWidth in onMeasure.
     */
    public void widenKeys() {
        if (keyWidth < MAX_KEY_WIDTH)
            keyWidth += 20;
        else {
            keyWidth = MAX_KEY_WIDTH;
        }
        RelativeLayout.LayoutParams blackKeyRowLayoutParams = (RelativeLayout.LayoutParams) blackKeyRow.getLayoutParams();
        blackKeyRowLayoutParams.setMargins((int) (keyWidth * 0.4f), 0, 0, 100);
        blackKeyRow.requestLayout();
        for (BlackKeyButtonView blackKey : blackKeys) {
            blackKey.requestLayout();
        }
        for (WhiteKeyButton whiteKey : whiteKeys) {
            whiteKey.requestLayout();
        }
    }

    /**
     * Mirrors widenKeys down to 100 and then stays there, giving a left offset of 40.
     */
    public void narrowKeys() {
        if (keyWidth > MIN_KEY_WIDTH)
            keyWidth -= 20;
        else {
            keyWidth = MIN_KEY_WIDTH;
        }
        RelativeLayout.LayoutParams blackKeyRowLayoutParams = (RelativeLayout.LayoutParams) blackKeyRow.getLayoutParams();
        blackKeyRowLayoutParams.setMargins((int) (keyWidth * 0.4f), 0, 0, 100);
        blackKeyRow.requestLayout();
        for (BlackKeyButtonView blackKey : blackKeys) {
            blackKey.requestLayout();
        }
        for (WhiteKeyButton whiteKey : whiteKeys) {
            whiteKey.requestLayout();
        }
    }

    /**
     * Walks recording on a background thread, sleeping each event's delay, and hands each index to
     * onProgressUpdate, which works the keys on the UI thread. It ends in onPostExecute when the
     * list runs out or isPlaying is cleared, and in onCancelled after cancel(true).
     */
    public class PlaybackTask extends AsyncTask<Void, Integer, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            for (int i = 0; i < recording.size(); i++) {
                if (!isPlaying) {
                    break;
                }
                RecordedEvent recordedEvent = recording.get(i);
                publishProgress(i);
                try {
                    // No sleep after the last event, so playback ends as soon as the final key is
                    // pressed.
                    if (i < recording.size() - 1)
                        Thread.sleep(recordedEvent.delay);
                } catch (InterruptedException e) {
                    // cancel(true) from loadRecording: stop here, not after the sleep
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isPlaying = false;
            playbackSoundPool.stop(streamId);
            // Sends an up event for every recorded key, not only the last, so no key is left
            // pressed or sounding.
            for (int i = 0; i < recording.size(); i++) {
                RecordedEvent recordedEvent = recording.get(i);
                final Button v = findViewById(recordedEvent.viewId);
                v.setPressed(false);
                handleTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
            // Resets the player fragment's shared selection field to empty once playback has
            // ended.
            SoundPlayFragment.selectedRecord = "";
            Log.e(TAG, "play back complete");
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // For index 2 this releases the key of event 1 and presses the key of event 2; index 0
            // has no previous key to release.
            int index = values[0];
            if (index < recording.size()) {
                if (index > 0) {
                    RecordedEvent previousEvent = recording.get(index - 1);
                    final Button v = findViewById(previousEvent.viewId);
                    v.setPressed(false);
                    handleTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                }
                RecordedEvent recordedEvent = recording.get(index);
                // Turned off so that the synthetic down event below is not appended to the very
                // list being played.
                isRecording = false;
                final Button v = findViewById(recordedEvent.viewId);
                // The last key too is pressed; onPostExecute releases it when playback ends.
                v.setPressed(true);
                handleTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A task cancelled by loadRecording ends after the next playback has started.
            if (playbackTask == this) {
                isPlaying = false;
            }
            playbackSoundPool.stop(streamId);
            Log.e(TAG, "play back cancel");
        }
    }

}
