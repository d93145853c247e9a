package com.elvelix.timebaby.util;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Colour keys of the server (GetColor's ColorList) to colour strings such as "#rrggbb".
 */
public class ColorRegistry {
    private static Map<String, String> colors = new HashMap<>();

    public static void putValue(String key, String value) {
        colors.put(key, value);
    }

    /**
     * An unknown key is returned as is, so a value that is already a colour passes through.
     */
    public static String getValue(String key) {
        String value = colors.get(key);
        return value == null ? key : value;
    }

    public static int getColor(String key) {
        return Color.parseColor(getValue(key));
    }
}
