/*
 * A narrow key button that sizes itself from KeyBoardView.keyWidth and plays one SoundPool clip.
 * load must run first with a non-null clip id; until then soundPool stays null, so play, restart
 * and stop do nothing. play and restart both start a fresh stream and remember its id, which is
 * the stream that stop then halts.
 */
package app.keyboard.view;

import android.content.Context;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.obrelix.piano.drum.electric.instrument.sound.R;

public class BlackKeyButtonView extends AppCompatButton implements KeySound {


    private int clipId;
    private float volume;
    private SoundPool soundPool;
    private static final String TAG="BlackKeyButtonView";
    /**
     * Sample id returned by SoundPool.load; streamId below holds only the most recent stream, the
     * one stop can halt.
     */
    private int soundId;
    private int streamId;

    public BlackKeyButtonView(Context context) {
        super(context);
        applyLayout(context);
    }

    /**
     * The left margin is 20% of keyWidth plus one pixel, which shifts the key within a
     * LinearLayout parent; e.g. keyWidth 100 gives a 21px margin.
     */
    private void applyLayout(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);//parent layout as linear layout
        float fraction = 0.2f;
        int margin = (int) (KeyBoardView.keyWidth * fraction);
        params.setMargins(margin + 1, 0, 0, 0);
        setLayoutParams(params);
        setBackgroundResource(R.drawable.black_key_bg_sound);
    }

    @Override
    public void play() {
        if (soundPool != null) {
            // Priority 0, loop 0 (play once), rate 2, the top of SoundPool's 0.5–2.0 range, so the
            // clip plays at double speed.
            streamId = soundPool.play(soundId, volume, volume, 0, 0, 2);
        }
    }

    public void load(SoundPool soundPool, Integer clipId,float volume) {
        if (clipId != null) {
            this.clipId = clipId;
            this.volume=volume;
            this.soundPool = soundPool;
            soundId = soundPool.load(getContext(), clipId, 1);
        } else {
            // A null clip hides the key, but INVISIBLE keeps its space, so the keys around it stay
            // where they are.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void restart() {
        if (soundPool != null) {
            streamId = soundPool.play(soundId, volume, volume, 0, 0, 2);
        }
    }

    @Override
    public void stop() {
        if (soundPool != null) {
            soundPool.stop(streamId);
            Log.e("KeyWhite","stop "+streamId);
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
        float fraction = 0.8f;
        // Width is 80% of keyWidth, e.g. 100 gives 80; height takes the parent's offered size
        // whatever the spec mode.
        int width = (int) (KeyBoardView.keyWidth * fraction);
        Log.d(TAG,"onMeasure called");
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, heightSize);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fraction = 0.2f;
        int margin = (int) (KeyBoardView.keyWidth * fraction);
        params.setMargins(margin + 1, 0, 0, 0);
        setLayoutParams(params);
    }

    @Override
    public void setVolume_sound(float volume) {
        this.volume=volume;
    }


    public BlackKeyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayout(context);
    }

    public BlackKeyButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLayout(context);
    }
}
