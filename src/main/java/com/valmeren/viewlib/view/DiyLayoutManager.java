/*
 * Grid layout manager adding no behavior; its constructor only passes context and span count to
 * GridLayoutManager.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class DiyLayoutManager extends GridLayoutManager {
    public DiyLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
