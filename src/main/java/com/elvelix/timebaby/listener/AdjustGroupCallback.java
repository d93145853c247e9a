/*
 * Callback reporting a group and index change from an AdjustGroupView.
 */
package com.elvelix.timebaby.listener;

import com.elvelix.timebaby.view.AdjustGroupView;

public interface AdjustGroupCallback {
    void onGroupChanged(AdjustGroupView view, int group, int index);
}
