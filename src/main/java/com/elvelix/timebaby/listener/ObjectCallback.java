/*
 * Single-method callback delivering whichever object was selected.
 */
package com.elvelix.timebaby.listener;

/**
 * 返回对象
 */
public interface ObjectCallback {
    void onObjectSelected(Object obj);
}
