/*
 * Scales pixel sizes laid out against a 640 by 800 design to the real screen held in the static
 * screenWidth and screenHeight. Nothing in this class assigns those fields, so callers set them
 * before scaling; while they hold -1 the results are zero or negative. Widths, margins and text
 * sizes use the width ratio alone.
 */
package com.valmeren.viewlib.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScreenAdapter {
	public static int screenHeight = -1;
	public static int screenWidth = -1;
	public static int screenShortSide = -1;
	public static float scaleX = -1;
	public static float scaleY = -1;

	private static int DESIGN_WIDTH = 640;
	private static int DESIGN_HEIGHT = 800;

	/**
	 * Multiplies before dividing so truncation happens once: value 100 on a 1080-wide screen gives
	 * 108000 / 640 = 168.
	 */
	public static int scaleWidth(int value) {
		return screenWidth * value / DESIGN_WIDTH;
	}

	public static void setLayoutSize(View view, int width, int height) {
		if (view == null) {
			return;
		}

		ViewGroup.LayoutParams vlp = view.getLayoutParams();
		// If height <= 0, only the width is scaled and the height wraps content. This check
		// runs first, so it also applies when both are <= 0.
		if (height <= 0) {
			width = screenWidth * width / DESIGN_WIDTH;
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if (width <= 0) {
			// Only this branch reads screenHeight: height 200 on a 1920-tall screen becomes 480.
			height = screenHeight * height / DESIGN_HEIGHT;
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			// Both sides follow the width ratio so the aspect is kept: 320 by 160 on a 1080-wide
			// screen gives nw 540 and nh 160 * 540 / 320 = 270.
			int nw = screenWidth * width / DESIGN_WIDTH;
			int nh = height * nw / width;
			width = nw;
			height = nh;
		}

		try {
			// New params of the parent's type are built only when the view has none; a parent
			// other than LinearLayout, RelativeLayout or AbsListView gets LinearLayout params.
			ViewParent parent = view.getParent();
			if (parent != null) {
				if (parent instanceof LinearLayout) {
					if (vlp != null) {

					} else {
						LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(width, height);
						view.setLayoutParams(localLayoutParams);
						return;
					}

				} else if (parent instanceof RelativeLayout) {
					if (vlp != null) {

					} else {
						RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(width, height);
						view.setLayoutParams(localLayoutParams);
						return;
					}

				} else if (parent instanceof AbsListView) {
					if (vlp != null) {

					} else {

						AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(width, height);
						view.setLayoutParams(localLayoutParams);
						return;
					}
				} else {
					if (vlp != null) {

					} else {
						LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(width, height);
						view.setLayoutParams(localLayoutParams);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the view already has params or has no parent; the new size is written into
		// the existing params in place.
		if (vlp != null) {

			vlp.width = width;
			vlp.height = height;

		}
	}

	public static void setMargins(View view, int left, int top, int right, int bottom) {

		try {

			// Params that are null or not MarginLayoutParams throw before any margin is set, and
			// the exception is caught, so the margins stay as they were.
			ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			vlp.leftMargin = scaleWidth(left);
			vlp.topMargin = scaleWidth(top);
			vlp.rightMargin = scaleWidth(right);
			vlp.bottomMargin = scaleWidth(bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTextSizeScaled(TextView view, float size) {
		// The size is applied in pixels: 24 on a 1080-wide screen gives 40.5 px.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * size / DESIGN_WIDTH);
	}

}
