/*
 * Callback for slide progress, passing open state, open ratio and pixel offset.
 */
package com.valmeren.viewlib.view;

public interface OnSlideListener {
	/**
	 * 滑动回调
	 */
	public void onSlide(boolean opened,float openRatio,int offsetPixels);
}
