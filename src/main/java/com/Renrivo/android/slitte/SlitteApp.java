/*
 * Application class that stores itself in a static field at startup, so code without a Context can
 * reach the app context. It also caches the settings read from the raw settings resource. The
 * other static helpers pass through to AudioStreamService, BluetoothManager and the settings.
 */
package com.Renrivo.android.slitte;

import android.app.Application;
import android.content.Context;

import com.Renrivo.android.slitte.data.model.Settings;
import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.google.gson.Gson;

import java.io.InputStreamReader;

public class SlitteApp extends Application {

    private static SlitteApp instance;
    private static Settings settings;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        // Returns null until onCreate has run.
        return instance;
    }

    /**
     * The settings of res/raw/settings.json, read at the first use.
     */
    public static synchronized Settings getSettings() {
        // Parsed once under the class lock; every later call returns the same object.
        if (settings == null) {
            settings = new Gson().fromJson(new InputStreamReader(instance.getResources().openRawResource(R.raw.settings)), Settings.class);
        }
        return settings;
    }

    public static boolean isPlayStream() {
        return AudioStreamService.isPlaying();
    }

    public static boolean isBluetoothOn() {
        return BluetoothManager.getInstance().isBluetoothEnabled();
    }

    public static boolean isSlittePro() {
        return getSettings().isSlittePro();
    }
}
