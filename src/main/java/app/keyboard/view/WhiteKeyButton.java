/*
 * A white piano key button that sizes itself to the shared KeyBoardView.keyWidth and sounds one
 * raw clip through a SoundPool it is given. load stores the pool, volume and clip, queues the clip
 * for loading and labels C keys with their octave. play and restart start the clip at double rate,
 * and stop ends the last stream started. Before load, restart and stop do nothing, while play
 * needs the pool to be set.
 */
package app.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RawRes;
import androidx.appcompat.widget.AppCompatButton;

import com.obrelix.piano.drum.electric.instrument.sound.R;

public class WhiteKeyButton extends AppCompatButton implements KeySound {
    private SoundPool soundPool;
    private int soundId;
    private int streamId;
    private float volume;
    private int clipId;

    public WhiteKeyButton(Context context) {
        super(context);
        setupStyle(context);
    }

    public WhiteKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupStyle(context);
    }

    public WhiteKeyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupStyle(context);
    }

    private void setupStyle(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 1 px right margin keeps a visible line between neighbouring keys.
        layoutParams.setMargins(0, 0, 1, 5);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.white_key_bg_sound);
        setTextSize(10.0f);
    }

    private void setTextAccordingToRes(@RawRes Integer resource) {
        // Only C clips get a label, and every other key keeps empty text; switching on the Integer
        // unboxes it.
        switch (resource) {
            case R.raw.c1:
                setText("C1");
                break;
            case R.raw.c2:
                setText("C2");
                break;
            case R.raw.c3:
                setText("C3");
                break;
            case R.raw.c4:
                setText("C4");
                break;
            case R.raw.c5:
                setText("C5");
                break;
            case R.raw.c6:
                setText("C6");
                break;
            case R.raw.c7:
                setText("C7");
                break;
        }
        setTextColor(Color.BLACK);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public void play() {
        // Rate 2.0, the highest SoundPool accepts, plays the clip at double speed; loop 0 plays it
        // once.
        streamId = soundPool.play(soundId, volume, volume, 0, 0, 2.0f);
    }

    @Override
    public void load(SoundPool pool, Integer clipId, float volume) {
        // Assigning to the int field unboxes clipId, so it must not be null.
        this.clipId = clipId;
        this.volume = volume;
        soundPool = pool;
        // Loading is asynchronous, so a play before the clip has loaded gives no sound.
        soundId = soundPool.load(getContext(), clipId, 1);
        setTextAccordingToRes(clipId);
    }

    @Override
    public void restart() {
        if (soundPool != null) {
            streamId = soundPool.play(soundId, volume, volume, 0, 0, 2.0f);
        }
    }

    @Override
    public void stop() {
        if (soundPool != null) {
            // Only the most recent stream is stopped, since each play or restart overwrites
            // streamId.
            soundPool.stop(streamId);
            Log.e("KeyWhite", "stop " + streamId);
        }
    }

    @Override
    public int getClipId() {
        return clipId;
    }

    @Override
    public int getViewId() {
        return getId();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Width ignores the parent's spec and follows the static keyWidth, which is why
        // KeyBoardView requests layout after resizing.
        setMeasuredDimension(KeyBoardView.keyWidth, height);
    }

    @Override
    public void setVolume_sound(float volume) {
        // Applies from the next play or restart; a stream already sounding keeps its volume.
        this.volume = volume;
    }
}
