/*
 * Writes messages to the Android log under ImageLoader's tag, at the priority each public method
 * picks. The private log method formats the message with String.format when arguments are given,
 * and appends the stack trace when a throwable is passed. It returns at once while the disabled
 * flag is set.
 */
package com.nostra13.universalimageloader.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class L {
    // when set, nothing is written to the log
    private static volatile boolean disabled = false;

    private static void log(int priority, Throwable throwable, String message, Object... args) {
        String text;
        if(disabled) {
            return;
        }
        else {
            // Without args the message is used as is, so a lone "%" in it is not treated as a
            // format.
            if(args.length > 0) {
                text = String.format(message, args);
            }
            else {
                text = message;
            }

            if(throwable != null) {
                // e(Throwable) passes no message, so the throwable's own message leads the text
                // before its stack trace.
                if(text == null) {
                    text = throwable.getMessage();
                }

                text = String.format("%1$s\n%2$s", text, Log.getStackTraceString(throwable));
            }

            Log.println(priority, ImageLoader.TAG, text);
            return;
        }
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    /**
     * The text comes from the throwable alone.
     */
    public static void e(Throwable throwable) {
        log(Log.ERROR, throwable, null, new Object[0]);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }
}
