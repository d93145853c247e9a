/*
 * Callback delivering a loaded list of TimeItem entries.
 */
package com.elvelix.timebaby.listener;

import com.elvelix.timebaby.model.TimeItem;

import java.util.List;

public interface TimeItemsCallback {
    void onTimeItemsLoaded(final List<TimeItem> items);
}
