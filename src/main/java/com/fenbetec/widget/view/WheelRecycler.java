package com.fenbetec.widget.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the item views that scrolled out of a wheel, so the adapter can reuse them as convert
 * views. Item views and empty views are kept apart.
 */
public class WheelRecycler {
    private final WheelView wheel;
    private final List<View> items = new LinkedList<>();
    private final List<View> emptyItems = new LinkedList<>();

    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Removes the children of layout whose index lies outside range and keeps them for reuse.
     * The first child holds item firstItem.
     *
     * @return the index of the new first child
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount(); index++) {
            if (range.contains(index)) {
                i++;
                continue;
            }
            recycleView(layout.getChildAt(i), index);
            layout.removeViewAt(i);
            // Only a removal at the top moves the first index down the list.
            if (i == 0) {
                firstItem++;
            }
        }
        return firstItem;
    }

    /**
     * @return a kept item view, or null if there is none
     */
    public View getItem() {
        return items.isEmpty() ? null : items.remove(0);
    }

    /**
     * @return a kept empty view, or null if there is none
     */
    public View getEmptyItem() {
        return emptyItems.isEmpty() ? null : emptyItems.remove(0);
    }

    public void clearAll() {
        items.clear();
        emptyItems.clear();
    }

    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();
        // Indices outside the data of a non-cyclic wheel were shown as empty views.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            emptyItems.add(view);
        } else {
            items.add(view);
        }
    }
}
