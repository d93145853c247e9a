package com.fenbetec.widget.view;

/**
 * Tells when an item other than the current one is tapped.
 */
public interface OnWheelClickListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
