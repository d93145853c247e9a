/*
 * Callback delivering a boolean result with a position and object.
 */
package com.elvelix.timebaby.listener;

public interface BooleanResultCallback {
    void onResult(boolean result, int pos, Object obj);
}
