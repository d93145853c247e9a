/*
 * Callback carrying a position and its associated object for an action.
 */
package com.elvelix.timebaby.listener;

public interface PositionCallback {
    void onPositionAction(int pos, Object obj);
}
