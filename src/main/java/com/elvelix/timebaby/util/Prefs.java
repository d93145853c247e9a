/*
 * Provides static string and boolean settings. Every read and write first fetches the preferences
 * through prefs(). Writes are saved with apply, so a later read sees the value at once while the
 * disk write runs in the background.
 */
package com.elvelix.timebaby.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvelix.timebaby.CustomApplication;

/**
 * Settings kept in the package-named SharedPreferences file. Usable once CustomApplication.onCreate
 * has run.
 */
public class Prefs {

    /**
     * Looks the file up again on each call instead of keeping a reference. The name comes from
     * getPackageName, so all callers share one file.
     */
    private static SharedPreferences prefs() {
        CustomApplication app = CustomApplication.getInstance();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * def comes back when the key is absent. A key stored with another type, such as a boolean,
     * makes getString throw ClassCastException.
     */
    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }
}
