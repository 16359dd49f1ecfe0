/*
 * Sets up process-wide state before any activity runs. It forces the light theme, stores the
 * application context for the static getAppContext, and initialises AdConfig so screens can read
 * flags such as Show_Ad.
 */
package com.obrelix.piano.drum.electric.instrument.sound.utils;

import android.content.Context;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;

public class My_Application extends MultiDexApplication {
    private static Context appContext;
    private static My_Application instance;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        // Forces the light theme before any activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        appContext = getApplicationContext();
        super.onCreate();
        AdConfig.getInstance().init(getApplicationContext());
        instance = this;
        // Installs a VM policy built with no detections or penalties, which replaces whatever VM
        // policy was in effect.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
