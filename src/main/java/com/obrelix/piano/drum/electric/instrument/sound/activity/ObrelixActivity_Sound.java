/*
 * Main sound screen. onCreate starts LoadViewTask to build a KeyBoardView off the main thread,
 * then wires the views, puts a SoundPlayFragment in its container and binds a seek bar to the
 * music stream volume. A saved-sounds panel is shown with a given adapter and hidden by the back
 * button or the system back key; back leaves the screen only when the panel is hidden. Playing
 * sound, flagged by the static PlayListItem.playing, is stopped through
 * SoundListAdapter.itemListener when the screen pauses or back leaves it. Rating and sharing go
 * out as intents.
 */
package com.obrelix.piano.drum.electric.instrument.sound.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelix.piano.drum.electric.instrument.sound.R;
import app.ui.list.SoundListAdapter;
import com.obrelix.piano.drum.electric.instrument.sound.ads.PlayListItem;
import app.sound.player.SoundPlayFragment;
import app.keyboard.view.KeyBoardView;

public class ObrelixActivity_Sound extends AppCompatActivity {


   /**
    * Written on the task's worker thread; it stays null if construction throws a
    * NullPointerException.
    */
   public KeyBoardView view;
    public LoadViewTask loadTask;
    /**
     * Set true on the main thread when the task finishes, even if view stayed null.
     */
    public boolean dataLoaded = false;

    //Views
    private ImageView backButton;
    private SeekBar volumeBar;
    /**
     * Null until setupViews runs, which is why showProgress and hideProgress check it first.
     */
    private ProgressBar progressBar;
    private AudioManager audioManager;

    //shareTextUrl
    private static final String shareMessage = "I want to share this awesome Obrelix Pro app.\nhttp://play.google.com/store/apps/details?id=com.obrelix.piano.drum.electric.instrument.sound";

    private void setupViews() {
        //Init Button
        backButton = findViewById(R.id.back_sound);

        //Volume Bar
        volumeBar = findViewById(R.id.volume_sound);

        //Progress Bar
        progressBar = findViewById(R.id.progress_bar_sound);

        //SoundPlayFragment
        SoundPlayFragment soundPlayFragment = new SoundPlayFragment();
        // replace removes any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_sound, soundPlayFragment).commit();

        //Event listener's Binding
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only hides the saved list; it does not leave the activity.
                hideSavedList();
            }
        });

        //Volume Bar Initialization
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The bar's range matches the stream's own volume steps, so progress maps one to one onto
        // the volume index; a stream maximum of 15 gives a bar of 0 to 15.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        //Volume Bar Event Listener
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Full Screen Mode
        this.enableImmersiveMode();
    }

    public void hideSavedList() {
        View list = findViewById(R.id.saved_list_view_sound);
        list.setVisibility(View.GONE);
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * IMMERSIVE_STICKY lets a swipe reveal the bars for a moment; onResume calls this again each
     * time the screen returns.
     */
    public void enableImmersiveMode() {
        // Hide the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * A new vertical LinearLayoutManager is set on every call, and the given adapter replaces any
     * earlier one.
     */
    public void showSavedList(SoundListAdapter adapter) {
        RecyclerView listView = findViewById(R.id.recycler_view_sound);
        View list = findViewById(R.id.saved_list_view_sound);
        list.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    public void rateApp() {
        // The market scheme needs an installed store app. NO_HISTORY keeps the opened screen out
        // of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obrelix.piano.drum.electric.instrument.sound"));

        // Open the store page; fall back to the browser if no store app is installed.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // The web form of the store URL is tried only after the market intent finds no
            // handler.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.obrelix.piano.drum.electric.instrument.sound")));
        }
    }

    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sendIntent.setType("text/plain");
        // The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
        startActivity(Intent.createChooser(sendIntent, "Obrelix Pro"));
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        View list = findViewById(R.id.saved_list_view_sound);
        // While the saved list is open, back closes only the list. super.onBackPressed is never
        // called, so leaving always goes through finish.
        if (list.getVisibility() == View.VISIBLE) {
            hideSavedList();
        } else {
            if (PlayListItem.playing) {
                // Same call as in onPause, made only while PlayListItem.playing is set.
                SoundListAdapter.itemListener.onPlayToggled(0, "", false);
            }
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obrelix_sound);

        //init Main View
        loadTask = new LoadViewTask();
        // The task starts before setupViews, so the keyboard view may still be loading while the
        // screen is in use; dataLoaded reports when it is done.
        loadTask.execute();

        //Setup views
        this.setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel the loading task if it is still running.
        if (!this.loadTask.isCancelled()) {
            // cancel(true) may interrupt the worker thread; if the task has already finished, the
            // call has no effect.
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing stops any playing sound, so audio does not continue after the screen goes to the
        // background.
        if (PlayListItem.playing) {
            SoundListAdapter.itemListener.onPlayToggled(0, "", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.enableImmersiveMode();
    }

    /**
     * Builds the keyboard view on the AsyncTask worker thread. onPostExecute runs on the main
     * thread and is skipped if the task was cancelled, so dataLoaded then stays false.
     */
    public class LoadViewTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            try {
                ObrelixActivity_Sound.this.view = new KeyBoardView(ObrelixActivity_Sound.this);
                Log.e("ObrelixActivity", "get view in activity");
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            ObrelixActivity_Sound.this.dataLoaded = true;
        }
    }
}
