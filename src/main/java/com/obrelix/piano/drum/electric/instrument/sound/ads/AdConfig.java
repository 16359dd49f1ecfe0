/*
 * A lazily created singleton over the "ad_config" preferences file; writes use apply, so they are
 * readable at once while reaching disk later.
 */
package com.obrelix.piano.drum.electric.instrument.sound.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad ids and flags from the config server, kept in SharedPreferences so that they outlive the
 * process. init must run first; My_Application calls it at process start.
 */
public class AdConfig {
    private static AdConfig instance;
    private SharedPreferences preferences;

    /**
     * synchronized, so two first calls cannot make two instances.
     */
    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public void init(Context context) {
        // Until this runs, preferences is null and every get or put throws NullPointerException;
        // calling it again just rebinds the same file.
        preferences = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns false for a key never stored.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
