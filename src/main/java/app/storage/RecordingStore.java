/*
 * Maps each recording name to one entry of the "recordings" preferences file, so saving under an
 * existing name replaces that recording and every entry's key is its name.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.keyboard.recording.RecordingSnapshot;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Saved recordings, each kept as Gson JSON under its name in SharedPreferences, so that they
 * outlive the process.
 */
public class RecordingStore {
    private final SharedPreferences preferences;
    private static final Gson gson = new Gson();

    private RecordingStore(Context context) {
        preferences = context.getSharedPreferences("recordings", Context.MODE_PRIVATE);
    }

    public static RecordingStore getInstance(Context context) {
        // A new wrapper per call; all of them read and write the same named file, so a save
        // through one is seen by the others.
        return new RecordingStore(context);
    }

    /**
     * The saved names in alphabetical order.
     */
    public ArrayList<String> listNames() {
        // Every key in the file counts as a recording name.
        ArrayList<String> names = new ArrayList<>(preferences.getAll().keySet());
        // Natural String order, so capitals sort before lowercase: "Zed" precedes "abc".
        Collections.sort(names);
        return names;
    }

    public boolean exists(String name) {
        return preferences.contains(name);
    }

    public void save(RecordingSnapshot snapshot) {
        preferences.edit().putString(snapshot.getName(), gson.toJson(snapshot)).apply();
    }

    /**
     * Returns null for a name never saved.
     */
    public RecordingSnapshot find(String name) {
        return gson.fromJson(preferences.getString(name, null), RecordingSnapshot.class);
    }

    public void delete(String name) {
        preferences.edit().remove(name).apply();
    }
}
