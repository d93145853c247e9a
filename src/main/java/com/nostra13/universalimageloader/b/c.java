package com.nostra13.universalimageloader.b;

import android.util.Log;

public final class c {
    // when set, nothing is written to the log
    private static volatile boolean a = false;

    /**
     * Logs nothing while the flag is set. With no args the message is used as is, so a stray % in
     * it is not treated as a format sign. A throwable adds its stack trace on a new line, and its
     * own message stands in when the message is null.
     */
    private static void a(int priority, Throwable throwable, String message, Object... args) {
        String text;
        if(c.a) {
            return;
        }
        else {
            if(args.length > 0) {
                text = String.format(message, args);
            }
            else {
                text = message;
            }

            if(throwable != null) {
                if(text == null) {
                    text = throwable.getMessage();
                }

                text = String.format("%1$s\n%2$s", text, Log.getStackTraceString(throwable));
            }

            Log.println(priority, com.nostra13.universalimageloader.core.d.a_3, text);
            return;
        }
    }

    public static void a(String message, Object... args) {
        c.a(3, null, message, args);
    }

    /**
     * Priority 6 is Log.ERROR, and the text comes from the throwable alone.
     */
    public static void a(Throwable throwable) {
        c.a(6, throwable, null, new Object[0]);
    }

    public static void b(String message, Object... args) {
        c.a(4, null, message, args);
    }

    public static void c(String message, Object... args) {
        c.a(5, null, message, args);
    }

    public static void d(String message, Object... args) {
        c.a(6, null, message, args);
    }
}
