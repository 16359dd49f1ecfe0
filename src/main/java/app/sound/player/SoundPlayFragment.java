/*
 * Plays one of 49 backing loops under the activity's keyboard view, records from that keyboard,
 * and saves, replays or deletes recordings through RecordingStore. onResume starts ViewReadyTask,
 * which waits for the activity and then calls setupViews, so the SoundPool, the keyboard view and
 * every button listener exist only after that point. Loop playback runs through playLoop, the
 * SoundPool load listener and stopPlayback, which share soundId, streamId, currentLoop and the
 * static isPlaying flag. Both the loop list and the recordings list are shown in the activity's
 * list view through SoundListAdapter, with an ad row after every fifth entry when the Show_Ad
 * config value is true.
 */
package app.sound.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obrelix.piano.drum.electric.instrument.sound.R;
import com.obrelix.piano.drum.electric.instrument.sound.activity.ObrelixActivity_Sound;
import com.obrelix.piano.drum.electric.instrument.sound.activity.HelpActivity_Sound;

import app.keyboard.view.KeyBoardView;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;
import com.obrelix.piano.drum.electric.instrument.sound.ads.PlayListItem;
import app.keyboard.recording.RecordedEvent;
import app.keyboard.recording.RecordingSnapshot;
import app.storage.RecordingStore;
import app.ui.list.SoundListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plays backing loops and drives the keyboard view owned by ObrelixActivity_Sound. Views are
 * wired only after the activity reports its data loaded (see ViewReadyTask). One loop plays at a
 * time through a SoundPool.
 */
public class SoundPlayFragment extends Fragment {
    /**
     * Name of the recording last switched on in the saved list, or empty for none; list building
     * compares it case-insensitively against each recording name.
     */
    public static String selectedRecord = "";
    /**
     * Name of the chosen loop, such as "loop 3", or empty after clearLoopSelection; buildLoopItems
     * compares it case-insensitively against each generated name.
     */
    public static String selectedLoop = "";
    private static final String LOG_TAG = "ObrelixActivity";
    private View rootView;

    private HorizontalScrollView keyScroll;
    private SeekBar scrollSeekBar;
    private Button recordStopButton;
    private Button playListButton;
    private Button loopListButton;
    private Button loopHelpButton;
    private Button loopStartStopButton;
    private Button loopButtonOne;
    private Button tertiaryButton;
    private KeyBoardView recorder;
    /**
     * Pixel distance the keyboard can scroll, computed as the keyboard's width minus the visible
     * width of keyScroll; it is recomputed before each use.
     */
    private int scrollRange = 1;
    private Chronometer timer;
    /**
     * Created in onResume while recorder is still null, and cancelled in onDestroyView so its
     * polling worker does not outlive the view.
     */
    public ViewReadyTask viewTask;

    public SoundPlayFragment() {
    }

    private SeekBar volumeSeekBar;
    private AudioManager audioManager;



    public SoundListAdapter playListAdapter;
    public SoundListAdapter loopListAdapter;
    /**
     * True from playLoop until stopPlayback. The load listener checks it, so a sample that
     * finishes loading after the loop was stopped stays silent.
     */
    public static boolean isPlaying = false;
    public ArrayList<PlayListItem> loopItems = new ArrayList<>();
    public ArrayList<PlayListItem> playListItems = new ArrayList<>();

    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load for the loop most recently requested; the load listener
     * plays only this id, and stopPlayback unloads it.
     */
    private int soundId;
    /**
     * Stream id returned by SoundPool.play; stopPlayback pauses and stops it.
     */
    private int streamId;
    private float loopVolume = 1.0f;
    /**
     * Raw resource id of the last chosen loop, not a list index; -1 means none yet. It survives
     * stopPlayback, so the start button replays the same loop.
     */
    private int currentLoop = -1;

    /**
     * Maps each list name "loop 1" through "loop 49" to its raw audio resource. buildLoopItems
     * produces exactly these 49 names, so playLoopByName finds an entry for every loop row.
     */
    private HashMap<String, Integer> loopResources = new HashMap<String, Integer>() {{
        put("loop 1", R.raw.l1);
        put("loop 2", R.raw.l2);
        put("loop 3", R.raw.l3);
        put("loop 4", R.raw.l4);
        put("loop 5", R.raw.l5);
        put("loop 6", R.raw.l6);
        put("loop 7", R.raw.l7);
        put("loop 8", R.raw.l8);
        put("loop 9", R.raw.l9);
        put("loop 10", R.raw.l10);
        put("loop 11", R.raw.l11);
        put("loop 12", R.raw.l12);
        put("loop 13", R.raw.l13);
        put("loop 14", R.raw.l14);
        put("loop 15", R.raw.l15);
        put("loop 16", R.raw.l16);
        put("loop 17", R.raw.l17);
        put("loop 18", R.raw.l18);
        put("loop 19", R.raw.l19);
        put("loop 20", R.raw.l20);
        put("loop 21", R.raw.l21);
        put("loop 22", R.raw.l22);
        put("loop 23", R.raw.l23);
        put("loop 24", R.raw.l24);
        put("loop 25", R.raw.l25);
        put("loop 26", R.raw.l26);
        put("loop 27", R.raw.l27);
        put("loop 28", R.raw.l28);
        put("loop 29", R.raw.l29);
        put("loop 30", R.raw.l30);

        put("loop 31", R.raw.bhajani_beats_1);
        put("loop 32", R.raw.bhajani_beats_2);
        put("loop 33", R.raw.bhajani_beats_3);

        put("loop 34", R.raw.dadra_beats_1);
        put("loop 35", R.raw.dadra_beats_2);
        put("loop 36", R.raw.dadra_beats_3);

        put("loop 37", R.raw.deepchandi_beats_1);
        put("loop 38", R.raw.deepchandi_beats_2);
        put("loop 39", R.raw.deepchandi_beats_3);

        put("loop 40", R.raw.kaharwa_beats_1);
        put("loop 41", R.raw.kaharwa_beats_2);
        put("loop 42", R.raw.kaharwa_beats_3);
        put("loop 43", R.raw.kaharwa_beats_4);
        put("loop 44", R.raw.kaharwa_beats_5);
        put("loop 45", R.raw.kaharwa_beats_6);

        put("loop 46", R.raw.roopak_beats_1);
        put("loop 47", R.raw.roopak_beats_2);
        put("loop 48", R.raw.roopak_beats_3);
        put("loop 49", R.raw.roopak_beats_4);

    }};

    /**
     * Runs from ViewReadyTask once the activity's data is loaded. The SoundPool is created first
     * because playLoop and stopPlayback use it, and the keyboard view is borrowed from the
     * activity and placed inside keyScroll.
     */
    private void setupViews() {
        // setup sound pool
        soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
        // SoundPool.load is asynchronous, so playback starts here once the sample is ready, if
        // it is the loop still wanted. Loop -1 repeats forever and rate 1 is normal speed.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sound, int sid, int status) {
                // Runs on every load completion, matching the showProgress call in playLoop, so
                // the indicator also clears when a load fails.
                hideProgress();
                // Status 0 means the load succeeded. The sid check keeps only the newest request:
                // if loop 2 and then loop 3 are chosen quickly, soundId already holds loop 3's id
                // when loop 2 finishes loading, so loop 2 is ignored.
                if (isPlaying && sid == soundId && status == 0) {
                    streamId = soundPool.play(soundId, loopVolume, loopVolume, 0, -1, 1);
                }

            }
        });
        keyScroll = rootView
                .findViewById(R.id.key_scroll_sound);
        scrollSeekBar = rootView
                .findViewById(R.id.scroll_seek_bar_sound);
        recordStopButton = rootView
                .findViewById(R.id.record_stop_bt_sound);
        playListButton = rootView
                .findViewById(R.id.play_list_bt_sound);
        loopListButton = rootView
                .findViewById(R.id.loop_list_bt_sound);
        loopHelpButton = rootView
                .findViewById(R.id.loop_help_sound);
        loopStartStopButton = rootView
                .findViewById(R.id.loop_start_stop_bt_sound);
        // The keyboard view belongs to the hosting activity, so the host must be
        // ObrelixActivity_Sound or this cast throws.
        recorder = ((ObrelixActivity_Sound) getContext()).view;
        timer = rootView.findViewById(R.id.piano_timer_sound);
        keyScroll.addView(recorder);
        // The seek bar works in percent of scrollRange: 0 is the left edge and 100 the right edge.
        scrollSeekBar.setMax(100);
        // set button click listeners
        recordStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any recording being replayed on the keyboard is stopped before either branch, so
                // replay does not run while recording starts or while a save is offered.
                recorder.cancelPlayback();

                // Acts as a toggle. isPlaying and currentLoop are read here, before showSaveDialog
                // stops the loop, so the saved snapshot still records the loop that was playing
                // while the user recorded.
                if (recorder.isRecordingActive()) {
                    // Save the just recorded notes


                    showSaveDialog(recorder.getSaveRecording(), isPlaying, currentLoop);
                    v.setBackgroundResource(R.drawable.record_icon_sound);
                    if (timer != null) {
                        timer.setVisibility(View.INVISIBLE);
                        timer.stop();
                    }
                } else // Start recording
                {
                    recorder.startRecording();
                    v.setBackgroundResource(R.drawable.rec_stop_icon_sound);
                    if (timer != null) {
                        // Resetting the base to the current elapsed time makes the chronometer
                        // count from zero for each new recording.
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.setTextColor(Color.GRAY);
                        timer.setVisibility(View.VISIBLE);
                        timer.start();

                    }

                }
            }
        });
        playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPlayList();

            }
        });
        loopListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showLoopList(v);

            }
        });
        loopHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), HelpActivity_Sound.class));

            }
        });
        loopStartStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the loop if one is playing. Otherwise it replays currentLoop, falling back
                // to loop 1's resource the first time nothing has been chosen.
                if (isPlaying) {
                    clearLoopSelection();
                } else {
                    if (currentLoop == -1) {
                        currentLoop = loopResources.get("loop 1");
                    }

                    playLoop(currentLoop);

                }
            }
        });
        rootView.findViewById(R.id.zoom_in_bt_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.widenKeys();

            }
        });
        rootView.findViewById(R.id.zoom_out_bt_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recorder.narrowKeys();

            }
        });
        // Returning true consumes the touch, so the scroll view's own touch handling never runs
        // and dragging does not scroll it; the position changes only through scrollSeekBar.
        keyScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // add a listener to scroll the Piano Keyboard to the position
        // of the seek bar
        scrollSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Example: a 3000 px keyboard in a 1000 px viewport gives a range of 2000,
                        // and progress 25 scrolls to 25 * 2000 / 100 = 500 px. Multiplying before
                        // dividing keeps the integer result from collapsing to zero for small
                        // progress values.
                        scrollRange = (keyScroll.getChildAt(0).getWidth() - keyScroll
                                .getWidth());
                        keyScroll.setScrollX((progress * scrollRange / 100));
                    }
                });

        if (AppState.mode.equals("start")) {

            showPlayList();
            hideProgress();
        } else if (AppState.mode.equals("harmo")) {
            hideProgress();

        }
        hideProgress();

    }

    /**
     * Connects the volume slider to the system music stream. Its range is 0 to the stream's
     * maximum, and each change is written with flags 0, so no system volume panel appears. Any
     * exception is printed and leaves the slider unwired.
     */
    private void setupVolume() {


        try {
            volumeSeekBar = rootView.findViewById(R.id.vol_sound);
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With no events, only a toast is shown. Otherwise the loop is stopped and a non-cancelable
     * name dialog opens. An empty or already used name shows a toast and reopens the dialog with
     * the same captured arguments, so it repeats until a new name is saved or Cancel is pressed.
     */
    @SuppressLint("NewApi")
    private void showSaveDialog(final ArrayList<RecordedEvent> events, final boolean playing,
                                final int loopIndex) {
        // Fullscreen is requested before the dialog appears; the dismiss and button handlers
        // restore immersive mode afterwards.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (events.size() > 0) {
            clearLoopSelection();

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getContext());

            View view = View.inflate(getContext(), R.layout.save_file_layout_sound, null);

            final EditText editText = view.findViewById(R.id.save_recording_et_sound);
            editText.setHint("record name");
            editText.setSingleLine(true);
            // Not cancelable, so back presses and outside taps do not close the dialog; only Save
            // or Cancel does.
            builder.setCancelable(false);

            builder.setView(view);
            builder.setTitle("Save record");
            builder.setPositiveButton("Save",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            if (editText.getText().toString().trim()
                                    .equals("")) {
                                Toast.makeText(getContext(),
                                        "Please enter name", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                showSaveDialog(events, playing, loopIndex);
                            } else if (RecordingStore.getInstance(
                                    getContext()).exists(
                                    editText.getText().toString()
                                            .trim())) {
                                Log.e(LOG_TAG, "onClick: exists ");

                                Toast.makeText(getContext(),
                                        "File Name already Exits",
                                        Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                showSaveDialog(events, playing, loopIndex);
                            } else {
                                Log.e(LOG_TAG, "onClick: else ");

                                // The snapshot stores the events, the trimmed name, whether a loop
                                // was playing, and that loop's raw resource id, as captured when
                                // recording stopped.
                                RecordingSnapshot snapshot = new RecordingSnapshot();
                                snapshot.setEvents(events);
                                snapshot.setName(editText.getText().toString().trim());
                                snapshot.setPlaying(playing);
                                snapshot.setLoopIndex(loopIndex);

                                RecordingStore.getInstance(
                                        getContext()).save(
                                        snapshot);
                                dialog.dismiss();
                                ((ObrelixActivity_Sound) getContext())
                                        .enableImmersiveMode();
                            }



                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                            ((ObrelixActivity_Sound) getContext())
                                    .enableImmersiveMode();
                        }
                    });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((ObrelixActivity_Sound) getActivity())
                            .enableImmersiveMode();

                }
            });
            builder.show();
        }else{
            Toast.makeText(getContext(),"No sound recorded",Toast.LENGTH_LONG).show();
        }

        ((ObrelixActivity_Sound) getActivity()).enableImmersiveMode();

    }

    /**
     * Asks for confirmation before deleting. On Yes, the recording is removed from RecordingStore
     * by name and the row is removed from playListAdapter by index. The index is the adapter
     * position, so it counts any ad rows placed before the row.
     */
    @SuppressLint("NewApi")
    private void showDeleteDialog(final int index, final String name) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                        Log.e(LOG_TAG, "selected item : " + name);

                        RecordingStore.getInstance(
                                getContext()).delete(
                                name);

                        playListAdapter.removeItem(index);
                        ((ObrelixActivity_Sound) getContext()).hideSavedList();

                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((ObrelixActivity_Sound) getActivity()).enableImmersiveMode();

            }
        });
        AlertDialog alert = builder.create();
        // Setting Dialog Title
        alert.setTitle("Obrelix Pro");
        // Setting Dialog Message
        alert.setMessage("Do you want to delete " + name
                + " record?");

        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Creates the loop adapter on first use and reuses it afterwards. Each call rebuilds the rows
     * from buildLoopItems, so the selection mark follows selectedLoop.
     */
    private void showLoopList(final View v) {

        if (loopListAdapter == null) {
            loopListAdapter = new SoundListAdapter(getContext(),
                    new ArrayList<>(), false);
        }

        // Interleaving example: itemCount runs 1 to 49, so an ad follows the 5th, 10th and so on
        // up to the 45th entry, giving 9 ads. Since 49 is not a multiple of 5, no ad ends the list
        // here.
        if (AdConfig.getInstance().getBoolean("Show_Ad")) {
            int itemCount = 1;

            loopItems.clear();
            for (int i = 0; i < buildLoopItems().size(); i++) {
                PlayListItem listItem = buildLoopItems().get(i);
                loopItems.add(listItem);

                // Insert an ad item after every 5 items
                if (itemCount % 5 == 0) {
                    PlayListItem adItem = new PlayListItem();
                    adItem.setAd(true);

                    loopItems.add(adItem);
                }
                itemCount++;
            }

            // Remove the last item if it's an ad item
            if (!loopItems.isEmpty() && loopItems.get(loopItems.size() - 1).isAd()) {
                loopItems.remove(loopItems.size() - 1);
            }
            loopListAdapter.replaceItems(loopItems);

        } else {
            loopListAdapter.replaceItems(buildLoopItems());

        }

        ((ObrelixActivity_Sound) getActivity())
                .showSavedList(loopListAdapter);

        // The listener is installed after the list is shown and replaces any earlier listener.
        // Delete on a loop row only closes the list, and toggling a row on or off starts or stops
        // that loop.
        loopListAdapter
                .setItemListener(new SoundListAdapter.ItemActionListener() {
                    @Override
                    public void onDelete(int index, String name) {
                        ((ObrelixActivity_Sound) getContext()).hideSavedList();

                    }

                    @Override
                    public void onPlayToggled(int index, String name, boolean isChecked) {
                        Log.e(LOG_TAG, "selected item : " + name + " play " + isChecked);

                        if (isChecked) {
                            playLoopByName(name);
                        } else {
                            clearLoopSelection();
                        }
                        ((ObrelixActivity_Sound) getContext()).hideSavedList();

                    }
                });
    }

    /**
     * Builds rows "loop 1" through "loop 49"; the bound 50 is exclusive, so these match the keys
     * of loopResources.
     */
    private List<PlayListItem> buildLoopItems() {
        List<PlayListItem> items = new ArrayList<>();
        for (int i = 1; i < 50; i++) {
            PlayListItem playListItem = new PlayListItem();
            playListItem.name="loop " + i;
            if (playListItem.name.equalsIgnoreCase(selectedLoop)) {
                PlayListItem.selected = true;
            }
            items.add(playListItem);
        }
        return items;
    }

    /**
     * Does nothing while a recording is in progress. Otherwise it lists the stored recording
     * names, adds ad rows using the same rule as showLoopList when ads are enabled, or shows a
     * toast when nothing is stored.
     */
    private void showPlayList() {
        if (recorder.isRecordingActive()) {
            return;
        } else {

            ArrayList<String> recordingsList = RecordingStore
                    .getInstance(getContext()).listNames();
            if (recordingsList.size() > 0) {

                List<PlayListItem> recordItems = new ArrayList<>();

                for (String file : recordingsList) {
                    PlayListItem playListItem = new PlayListItem();
                    playListItem.name=file;
                    if (file.equalsIgnoreCase(selectedRecord)) {
                        PlayListItem.selected = true;
                    }
                    recordItems.add(playListItem);
                }
                Log.e(LOG_TAG, "showPlayList: "+recordItems.size() );

                if (AdConfig.getInstance().getBoolean("Show_Ad")) {

                    int itemCount = 1;

                    playListItems.clear();
                    for (int i = 0; i < recordItems.size(); i++) {
                        PlayListItem listItem = recordItems.get(i);
                        playListItems.add(listItem);

                        // Insert an ad item after every 5 items
                        if (itemCount % 5 == 0) {
                            PlayListItem adItem = new PlayListItem();
                            adItem.setAd(true);

                            playListItems.add(adItem);
                        }
                        itemCount++;
                    }

                    // Remove the last item if it's an ad item
                    if (!playListItems.isEmpty() && playListItems.get(playListItems.size() - 1).isAd()) {
                        playListItems.remove(playListItems.size() - 1);
                    }

                    showPlayListItems(playListButton, playListItems);
                }else {
                    showPlayListItems(playListButton, recordItems);

                }
            } else {
                Toast.makeText(getContext(),"No file found",Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Takes a raw resource id. stopPlayback runs first so the previous stream stops and its sample
     * is unloaded. isPlaying is set before load starts, because the load listener checks it when
     * the sample is ready.
     */
    private void playLoop(int loopResId) {
        stopPlayback();

        currentLoop = loopResId;
        isPlaying = true;
        showProgress();
        // Playback starts later in the load listener, not here, since loading finishes
        // asynchronously.
        soundId = soundPool.load(getContext(), loopResId, 1);
        loopStartStopButton.setBackgroundResource(R.drawable.speaker_on_icon_sound);
    }

    private void playLoopByName(String loopName) {


        // Recorded before the lookup so the loop list marks this name as selected the next time it
        // is built.
        selectedLoop = loopName;
        playLoop(loopResources.get(loopName));

    }

    public void hideProgress() {
        ((ObrelixActivity_Sound) getActivity())
                .hideProgress();
    }

    /**
     * Shows the list of saved recordings to play or delete
     */
    public void showPlayListItems(View view, List<PlayListItem> recordingItems) {

        if (playListAdapter == null) {
            playListAdapter = new SoundListAdapter(getContext(),
                    new ArrayList<>(), true);
        }

        playListAdapter.replaceItems(recordingItems);

        ((ObrelixActivity_Sound) getActivity())
                .showSavedList(playListAdapter);

        playListAdapter
                .setItemListener(new SoundListAdapter.ItemActionListener() {

                    @Override
                    public void onDelete(int index, String name) {

                        showDeleteDialog(index, name);
                    }

                    @Override
                    public void onPlayToggled(int index, String name, boolean isChecked) {
                        Log.e(LOG_TAG, "selected item : " + name + " play : " + isChecked);

                        if (isChecked){
                            selectedRecord = name;
                            // select a recording
                            RecordingSnapshot snap = RecordingStore
                                    .getInstance(getContext()).find(name);
                            recorder.loadRecording(snap);
                        }else{
                            selectedRecord = "";
                            recorder.cancelPlayback();
                        }
                        ((ObrelixActivity_Sound) getContext()).hideSavedList();



                    }
                });

    }

    /**
     * Shows the activity's progress indicator until hideProgress hides it.
     */
    public void showProgress() {
        ((ObrelixActivity_Sound) getActivity())
                .showProgress();
    }

    /**
     * isPlaying is cleared first so a load still in progress will not start a stream. The catch
     * also absorbs calls made before setupViews has created soundPool or the button, for example
     * from onPause.
     */
    public void stopPlayback() {
        try {

            isPlaying = false;
            soundPool.pause(streamId);
            soundPool.stop(streamId);
            soundPool.unload(soundId);
            loopStartStopButton.setBackgroundResource(R.drawable.speaker_off_icon_sound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the selected name is cleared; currentLoop stays, so the start button can replay it.
     */
    public void clearLoopSelection() {
        selectedLoop = "";
        stopPlayback();

    }


    /**
     * Inflates the layout and shows the progress indicator, which stays until setupViews runs.
     * Volume is set up here because it needs only the layout and the AudioManager, not the
     * activity's loaded data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_main_sound, container, false);

        showProgress();
        setupVolume();

        return rootView;

    }

    /**
     * The pool is stopped and then released. The null check covers a fragment destroyed before
     * setupViews ever created the pool.
     */
    @Override
    public void onDestroy() {
        stopPlayback();
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // cancel(true) interrupts the worker's sleep, which ends the polling loop through the
        // InterruptedException return.
        if (viewTask != null && !viewTask.isCancelled()) {
            viewTask.cancel(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();

    }

    @Override
    public void onResume() {
        super.onResume();

        // recorder is set only in setupViews, so this starts the wait-and-wire task until the
        // views have been set up.
        if (recorder == null) {
            viewTask = new ViewReadyTask();
            viewTask.execute();
        }
        ((ObrelixActivity_Sound) getActivity()).enableImmersiveMode();

    }

    /**
     * Waits off the main thread for the activity's dataLoaded flag, then wires the views on the
     * main thread through onPostExecute.
     */
    public class ViewReadyTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {


            // Polls the activity's dataLoaded flag every 200 ms and blocks this worker until it is
            // true or the task is cancelled.
            while (!((ObrelixActivity_Sound) getContext()).dataLoaded) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // cancel(true) from onDestroyView: the fragment is going, so stop polling
                    return null;
                }
            }
            Log.e("MainFragment", "get view in fragment");

            return null;

        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // After the flag turns true, a further 1000 ms delay passes before setupViews runs.
            // scrollRange is then computed from the keyboard's width inside keyScroll. Any
            // exception is printed, which can leave the views only partly wired.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        setupViews();
                        scrollRange = (keyScroll.getChildAt(0).getWidth() - keyScroll
                                .getWidth());
                        Log.d(LOG_TAG, "scrollX: " + keyScroll.getScrollX() + " max :- " + keyScroll.getWidth() + " - " + keyScroll.getChildAt(0).getWidth());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        }
    }

}
