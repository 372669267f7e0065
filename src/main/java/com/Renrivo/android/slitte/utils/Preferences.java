/*
 * Typed get and set helpers over the app's default SharedPreferences, looked up from the given
 * context on each call; writes use apply, so they reach memory at once and disk in the background.
 */
package com.Renrivo.android.slitte.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class Preferences {

    public static boolean getPreference(Context _context, String _key, boolean _default) {
        return PreferenceManager.getDefaultSharedPreferences(_context).getBoolean(_key, _default);
    }

    public static String getPreference(Context _context, String _key, String _default) {
        return PreferenceManager.getDefaultSharedPreferences(_context).getString(_key, _default);
    }

    public static void setPreference(Context _context, String _key, boolean _value) {
        PreferenceManager.getDefaultSharedPreferences(_context).edit().putBoolean(_key, _value).apply();
    }

    /**
     * A null value removes the key, so a later read returns the given default.
     */
    public static void setPreference(Context _context, String _key, String _value) {
        PreferenceManager.getDefaultSharedPreferences(_context).edit().putString(_key, _value).apply();
    }
}
