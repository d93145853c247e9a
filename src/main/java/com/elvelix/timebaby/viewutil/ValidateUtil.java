/*
 * Static string checks for form input: emptiness, exact length, an 11-character phone number and a
 * password length of 6 to 20 inclusive.
 */
package com.elvelix.timebaby.viewutil;

import android.text.TextUtils;

public class ValidateUtil {

    public static boolean isEmpty(String val) {
        return TextUtils.isEmpty(val);
    }

    public static boolean hasLength(String val, int length) {
        return val != null && val.length() == length;
    }

    public static boolean isPhoneNumber(String val) {
        // Only the length is checked; any 11 characters pass.
        if (val == null) return false;
        return hasLength(val, 11);
    }

    public static boolean isValidPassword(String val) {
        return !isEmpty(val) && val.length() >= 6 && val.length() <= 20;
    }
}
