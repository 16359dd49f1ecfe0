/*
 * Robolectric tests of the piano screen, each opening it through the start screen with Hosts and
 * driving it by clicks, touches and seek bars. Sound is checked through the SoundPool shadows:
 * Streams tells which streams still sound, and notifyResourceLoaded reports a finished sample
 * load, which a loop needs before it plays. Recordings are seeded or read straight through
 * RecordingStore, and timed playback is awaited with Hosts.runUntil, whose wall-clock budget
 * bounds how long any pause may take.
 */
package com.obrelix.piano.drum.electric.instrument.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrelix.piano.drum.electric.instrument.sound.activity.HelpActivity_Sound;
import com.obrelix.piano.drum.electric.instrument.sound.activity.ObrelixActivity_Sound;
import com.facebook.ads.NativeAdLayout;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;
import com.obrelix.piano.drum.electric.instrument.sound.ads.PlayListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.recording.RecordedEvent;
import app.keyboard.recording.RecordingSnapshot;
import app.keyboard.view.KeyBoardView;
import app.keyboard.view.WhiteKeyButton;
import app.sound.player.SoundPlayFragment;
import app.storage.RecordingStore;
import app.ui.list.SoundListAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Hosts.Streams.class)
public class PianoScreenTest {

    @Before
    public void clearSharedState() {
        SoundPlayFragment.isPlaying = false;
        SoundPlayFragment.selectedLoop = "";
        SoundPlayFragment.selectedRecord = "";
        PlayListItem.playing = false;
    }

    @Test
    public void touchingKeysPlaysTheirClips() {
        KeyBoardView keyboard = Hosts.openPiano(R.id.start_sound).view;
        SoundPool keys = Hosts.field(keyboard, "keySoundPool");
        touch(keyboard.whiteKeys.get(2), MotionEvent.ACTION_DOWN);
        touch(keyboard.blackKeys.get(0), MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(keys).wasResourcePlayed(R.raw.e1));
        assertTrue(shadowOf(keys).wasResourcePlayed(R.raw.c1_));
        // Two presses, yet only one stream still sounds; lifting the black key must then leave
        // none, so that stream is the black key's.
        assertEquals(1, Hosts.streams(keys).sounding.size());
        touch(keyboard.blackKeys.get(0), MotionEvent.ACTION_UP);
        assertTrue(Hosts.streams(keys).sounding.isEmpty());
        List<String> labels = new ArrayList<>();
        for (WhiteKeyButton key : keyboard.whiteKeys) {
            // Unlabelled keys are skipped; the labelled ones must read exactly C1 to C7, in order.
            if (key.getText().length() > 0) {
                labels.add(key.getText().toString());
            }
        }
        assertEquals(List.of("C1", "C2", "C3", "C4", "C5", "C6", "C7"), labels);
    }

    @Test
    public void zoomScrollAndVolumeBars() {
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.start_sound);
        for (int i = 0; i < 10; i++) {
            piano.findViewById(R.id.zoom_in_bt_sound).performClick();
        }
        // Ten zoom-ins must end at 240, and one zoom-out must take 20 off.
        assertEquals(240, KeyBoardView.keyWidth);
        piano.findViewById(R.id.zoom_out_bt_sound).performClick();
        assertEquals(220, KeyBoardView.keyWidth);
        for (int i = 0; i < 10; i++) {
            piano.findViewById(R.id.zoom_out_bt_sound).performClick();
        }
        // From 220, six more steps of 20 reach 100; the other four clicks must leave it there, so
        // 100 is the floor.
        assertEquals(100, KeyBoardView.keyWidth);
        // Lets the relayout after the width change run before the scroll position is measured.
        Hosts.idleFor(100);

        ((SeekBar) piano.findViewById(R.id.scroll_seek_bar_sound)).setProgress(50);
        // Seeking to 50 must scroll the key strip away from its start.
        assertTrue(((HorizontalScrollView) piano.findViewById(R.id.key_scroll_sound)).getScrollX() > 0);

        // Both bars set the music stream's volume, so each value must read back from AudioManager.
        AudioManager audio = (AudioManager) piano.getSystemService(Context.AUDIO_SERVICE);
        ((SeekBar) piano.findViewById(R.id.volume_sound)).setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ((SeekBar) piano.findViewById(R.id.vol_sound)).setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void recordingIsKeptWithItsTimingUnderANewName() throws InterruptedException {
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.start_sound);
        View record = piano.findViewById(R.id.record_stop_bt_sound);
        record.performClick();
        assertEquals(View.VISIBLE, piano.findViewById(R.id.piano_timer_sound).getVisibility());
        touch(piano.view.whiteKeys.get(0), MotionEvent.ACTION_DOWN);
        // A real 60 ms gap; the assertion below expects the first event's delay to be at least
        // that.
        Thread.sleep(60);
        touch(piano.view.whiteKeys.get(4), MotionEvent.ACTION_DOWN);
        record.performClick();

        save("tune");
        RecordingSnapshot saved = RecordingStore.getInstance(piano).find("tune");
        assertEquals(2, saved.getEvents().size());
        // White keys 0 and 4 play c1 and g1, and each event's viewId holds that raw id.
        assertEquals(R.raw.c1, saved.getEvents().get(0).viewId);
        assertEquals(R.raw.g1, saved.getEvents().get(1).viewId);
        assertTrue(saved.getEvents().get(0).delay >= 60);
        // No loop was playing, so the snapshot has no audio.
        assertFalse(saved.hasAudio());
    }

    @Test
    public void saveDialogAsksAgainForAnEmptyOrTakenName() {
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.start_sound);
        RecordingStore.getInstance(piano).save(snapshot("taken", false, 0));
        View record = piano.findViewById(R.id.record_stop_bt_sound);
        record.performClick();
        // Stopping with no key pressed saves nothing and only shows a toast.
        record.performClick();
        assertEquals("No sound recorded", ShadowToast.getTextOfLatestToast());

        record.performClick();
        touch(piano.view.whiteKeys.get(0), MotionEvent.ACTION_DOWN);
        record.performClick();
        // A blank name is refused and the dialog comes back as a new instance, as assertNotSame
        // shows for the next name.
        AlertDialog first = save("  ");
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        // A name already stored is refused the same way.
        AlertDialog second = save("taken");
        assertNotSame(first, second);
        assertEquals("File Name already Exits", ShadowToast.getTextOfLatestToast());
        AlertDialog third = save("fresh");
        assertNotSame(second, third);
        // Only the accepted name was added, and names come back sorted.
        assertEquals(List.of("fresh", "taken"), RecordingStore.getInstance(piano).listNames());
    }

    @Test
    public void savedListPlaysARecordingBackWithItsLoop() {
        RecordingStore store = RecordingStore.getInstance(RuntimeEnvironment.getApplication());
        RecordingSnapshot withLoop = snapshot("with loop", true, R.raw.l2);
        // A long last pause, which a playback cancelled before it must not sit out.
        withLoop.getEvents().get(2).setDelay(15000);
        // A fourth event after the 15 s pause, so f1 could sound only if that pause were sat out.
        withLoop.getEvents().add(new RecordedEvent(60, R.raw.f1, R.raw.f1));
        store.save(withLoop);
        store.save(snapshot("plain", false, 0));
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.mycreation_sound);
        assertEquals(View.VISIBLE, piano.findViewById(R.id.saved_list_view_sound).getVisibility());
        // Sorted names put "plain" at row 0 and "with loop" at row 1.
        assertEquals("plain", ((TextView) row(piano, 0).findViewById(R.id.name_tv_sound)).getText().toString());

        SoundPool keys = Hosts.field(piano.view, "keySoundPool");
        View play = row(piano, 0).findViewById(R.id.play_iv_sound);
        play.performClick();
        assertEquals(View.GONE, piano.findViewById(R.id.saved_list_view_sound).getVisibility());
        // d1 follows c1 after the 20 ms delay, well inside runUntil's budget.
        Hosts.runUntil(() -> shadowOf(keys).wasResourcePlayed(R.raw.d1));
        assertTrue(shadowOf(keys).wasResourcePlayed(R.raw.c1));
        assertTrue(piano.view.isPlaying);
        // A second click on the same row stops playback and clears the chosen name.
        play.performClick();
        assertEquals("", SoundPlayFragment.selectedRecord);
        assertFalse(piano.view.isPlaying);

        shadowOf(keys).clearPlayed();
        piano.findViewById(R.id.play_list_bt_sound).performClick();
        row(piano, 1).findViewById(R.id.play_iv_sound).performClick();
        // The loop plays only once its sample is reported loaded.
        shadowOf(piano.view.playbackSoundPool).notifyResourceLoaded(R.raw.l2, true);
        assertTrue(shadowOf(piano.view.playbackSoundPool).wasResourcePlayed(R.raw.l2));
        Hosts.runUntil(() -> shadowOf(keys).wasResourcePlayed(R.raw.d1));

        // Another recording, chosen while this one plays, stops it and its loop and plays whole.
        shadowOf(keys).clearPlayed();
        piano.findViewById(R.id.play_list_bt_sound).performClick();
        row(piano, 0).findViewById(R.id.play_iv_sound).performClick();
        Hosts.runUntil(() -> shadowOf(keys).wasResourcePlayed(R.raw.d1));
        assertTrue(shadowOf(keys).wasResourcePlayed(R.raw.c1));
        assertTrue(Hosts.streams(piano.view.playbackSoundPool).sounding.isEmpty());
        // plain's e1 comes 20 + 2000 ms in, within runUntil's roughly 5 s of wall clock; sitting
        // out the other recording's 15000 ms pause first would run past it.
        Hosts.runUntil(() -> !piano.view.isPlaying);
        assertTrue(shadowOf(keys).wasResourcePlayed(R.raw.e1));
        // Playback that ends on its own must leave no key stream sounding.
        assertTrue(Hosts.streams(keys).sounding.isEmpty());
    }

    @Test
    public void emptySavedListSaysNoFileFound() {
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.mycreation_sound);
        // With nothing saved, the list stays hidden and a toast says so.
        assertEquals("No file found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, piano.findViewById(R.id.saved_list_view_sound).getVisibility());
    }

    @Test
    public void deleteRemovesARecordingOnceConfirmed() {
        RecordingStore store = RecordingStore.getInstance(RuntimeEnvironment.getApplication());
        store.save(snapshot("a", false, 0));
        store.save(snapshot("b", false, 0));
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.mycreation_sound);
        row(piano, 0).findViewById(R.id.delete_iv_sound).performClick();
        // Row 0 is "a"; the positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosts.idleFor(100);
        assertEquals(List.of("b"), store.listNames());
        // The adapter shrinks too, not only the store.
        assertEquals(1, ((RecyclerView) piano.findViewById(R.id.recycler_view_sound)).getAdapter().getItemCount());
    }

    @Test
    public void loopsPlayFromTheListAndTheLoopButton() {
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.start_sound);
        SoundPlayFragment fragment = (SoundPlayFragment) piano.getSupportFragmentManager().getFragments().get(0);
        SoundPool loops = Hosts.field(fragment, "soundPool");
        View loopButton = piano.findViewById(R.id.loop_start_stop_bt_sound);
        loopButton.performClick();
        // With no loop chosen, the button plays l1 once its sample reports loaded.
        shadowOf(loops).notifyResourceLoaded(R.raw.l1, true);
        assertTrue(shadowOf(loops).wasResourcePlayed(R.raw.l1));
        loopButton.performClick();
        assertFalse(SoundPlayFragment.isPlaying);
        // Stopping must stop the stream, not just clear the flag.
        assertTrue(Hosts.streams(loops).sounding.isEmpty());

        piano.findViewById(R.id.loop_list_bt_sound).performClick();
        assertEquals(49, ((RecyclerView) piano.findViewById(R.id.recycler_view_sound)).getAdapter().getItemCount());
        row(piano, 2).findViewById(R.id.play_iv_sound).performClick();
        shadowOf(loops).notifyResourceLoaded(R.raw.l3, true);
        assertTrue(shadowOf(loops).wasResourcePlayed(R.raw.l3));
        assertTrue(SoundPlayFragment.isPlaying);

        loopButton.performClick();
        assertFalse(SoundPlayFragment.isPlaying);
        shadowOf(loops).clearPlayed();
        // The loop button now replays the last loop chosen from the list, l3, rather than l1;
        // clearPlayed keeps the earlier l3 play from passing this check.
        loopButton.performClick();
        shadowOf(loops).notifyResourceLoaded(R.raw.l3, true);
        assertTrue(shadowOf(loops).wasResourcePlayed(R.raw.l3));
    }

    @Test
    public void helpButtonOpensTheHelpScreen() {
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.start_sound);
        piano.findViewById(R.id.loop_help_sound).performClick();
        Hosts.openNext(piano, HelpActivity_Sound.class);
    }

    @Test
    public void backClosesTheListThenStopsAndCloses() {
        ActivityController<ObrelixActivity_Sound> screen = Hosts.pianoScreen(R.id.start_sound);
        ObrelixActivity_Sound piano = screen.get();
        // With the list open, back only closes it and the screen stays.
        piano.findViewById(R.id.loop_list_bt_sound).performClick();
        piano.onBackPressed();
        assertEquals(View.GONE, piano.findViewById(R.id.saved_list_view_sound).getVisibility());
        assertFalse(piano.isFinishing());

        piano.findViewById(R.id.loop_list_bt_sound).performClick();
        row(piano, 0).findViewById(R.id.play_iv_sound).performClick();
        assertTrue(SoundPlayFragment.isPlaying);
        // With a loop playing, back stops it and finishes the screen.
        piano.onBackPressed();
        assertFalse(SoundPlayFragment.isPlaying);
        assertTrue(piano.isFinishing());

        // Taken before destroy, so the pool checked is the one the screen used.
        SoundPool keys = Hosts.field(piano.view, "keySoundPool");
        // Destroying the screen must release both the key pool and the playback pool.
        screen.pause().stop().destroy();
        assertTrue(Hosts.streams(keys).released);
        assertTrue(Hosts.streams(piano.view.playbackSoundPool).released);
    }

    @Test
    public void listsPutAnAdRowAfterEveryFifthRowButNoneAtTheEnd() {
        // Ads on, and a banner id for the ad row to show.
        AdConfig.getInstance().putBoolean("Show_Ad", true);
        AdConfig.getInstance().putString("facebook_banner", "fb-banner-1");
        RecordingStore store = RecordingStore.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 10; i++) {
            store.save(snapshot("tune " + i, false, 0));
        }
        ObrelixActivity_Sound piano = Hosts.openPiano(R.id.mycreation_sound);
        RecyclerView list = piano.findViewById(R.id.recycler_view_sound);
        SoundListAdapter adapter = (SoundListAdapter) list.getAdapter();
        // Ten recordings give rows 0 to 4, an ad at 5, then rows 6 to 10: 11 items, with no ad
        // after the last row.
        assertEquals(11, adapter.getItemCount());
        assertEquals(SoundListAdapter.VIEW_TYPE_AD, adapter.getItemViewType(5));
        assertEquals(SoundListAdapter.VIEW_TYPE_ITEM, adapter.getItemViewType(10));
        NativeAdLayout banner = row(piano, 5).findViewById(R.id.facebook_banner);
        // The Facebook banner row carries the id stored under facebook_banner.
        assertEquals("Facebook ad fb-banner-1", ((TextView) banner.getChildAt(0)).getText().toString());

        piano.findViewById(R.id.loop_list_bt_sound).performClick();
        // 49 loops take floor((49 - 1) / 5) = 9 ad rows, giving 58; the same rule gives the single
        // ad for 10 recordings.
        assertEquals(58, list.getAdapter().getItemCount());

        PlayListItem ad = new PlayListItem();
        ad.setAd(true);
        // An ad item placed first, built directly to test binding at position 0.
        SoundListAdapter top = new SoundListAdapter(piano, new ArrayList<>(List.of(ad, new PlayListItem())), false);
        SoundListAdapter.AdViewHolder holder = (SoundListAdapter.AdViewHolder) top.createViewHolder(list, SoundListAdapter.VIEW_TYPE_AD);
        top.bindViewHolder(holder, 0);
        // An ad row bound at position 0 keeps its container hidden.
        assertEquals(View.GONE, holder.container.getVisibility());
    }

    private static View row(ObrelixActivity_Sound piano, int position) {
        RecyclerView list = piano.findViewById(R.id.recycler_view_sound);
        // The RecyclerView creates holders only after layout, so the looper runs until this
        // position has one.
        Hosts.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Types the name into the open save dialog and presses Save; returns that dialog.
     */
    private static AlertDialog save(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.save_recording_et_sound)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the toast and any re-shown dialog appear before the caller checks them.
        Hosts.idleFor(100);
        return dialog;
    }

    static RecordingSnapshot snapshot(String name, boolean withLoop, int loop) {
        ArrayList<RecordedEvent> events = new ArrayList<>();
        // Three events at 0, 20 and 40 ms, each using its clip's raw id as both clip and view id.
        events.add(new RecordedEvent(0, R.raw.c1, R.raw.c1));
        events.add(new RecordedEvent(20, R.raw.d1, R.raw.d1));
        events.add(new RecordedEvent(40, R.raw.e1, R.raw.e1));
        events.get(0).setDelay(20);
        // Delays of 20 ms then 2000 ms; the last event keeps 0.
        events.get(1).setDelay(2000);
        RecordingSnapshot snapshot = new RecordingSnapshot();
        snapshot.setName(name);
        snapshot.setEvents(events);
        // withLoop becomes hasAudio, and loop the stored loop id.
        snapshot.setPlaying(withLoop);
        snapshot.setLoopIndex(loop);
        return snapshot;
    }

    static void touch(View key, int action) {
        long now = SystemClock.uptimeMillis();
        // A one-point touch at (1, 1), just inside the key's top-left corner, with both times set
        // to now.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
