/*
 * Static helpers that install linear or grid layout managers on a RecyclerView and find which
 * attached child straddles its center line. Here a child counts as visible only when its on-screen
 * span covers the parent's horizontal or vertical midpoint, not merely when part of it shows. The
 * find methods scan attached children in child order and return the first match.
 */
package com.valmeren.viewlib.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtils {

	public static void setVertical(RecyclerView recyclerView) {
		applyLinearOrientation(recyclerView, LinearLayoutManager.VERTICAL);
	}

	/**
	 * A null view is ignored; each call replaces any current layout manager with a new grid of the
	 * given column count.
	 */
	public static void setGridColumns(RecyclerView recyclerView, int columns) {
		if (recyclerView != null) {
			GridLayoutManager layoutManager = new GridLayoutManager(
					recyclerView.getContext(), columns);
			recyclerView.setLayoutManager(layoutManager);
		}
	}

	/**
	 * Both edges are inclusive: with the parent at x 0 and width 1080 the center is 540, so a
	 * child spanning 400 to 700 counts and one spanning 541 to 900 does not.
	 */
	public static boolean isViewHorizontallyVisible(RecyclerView parent,
			View child) {
		boolean hVisible = false;
		int childCount = parent.getChildCount();
		int parentLocation[] = new int[2];
		int childLocation[] = new int[2];
		parent.getLocationOnScreen(parentLocation);
		int parentCenterX = parentLocation[0] + (parent.getWidth() / 2);
		// With no attached children the child is never measured and false is returned.
		if (childCount > 0) {
			child.getLocationOnScreen(childLocation);
			if (childLocation[0] <= parentCenterX && childLocation[0]+child.getWidth() >= parentCenterX) {
				hVisible = true;
			}
		}
		return hVisible;
	}

	/**
	 * Shared by setVertical and setHorizontal; a null view is ignored, and each call installs a
	 * fresh LinearLayoutManager in place of any already set.
	 */
	private static void applyLinearOrientation(RecyclerView recyclerView,
			int orientation) {
		if (recyclerView != null) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(
					recyclerView.getContext());
			layoutManager.setOrientation(orientation);
			recyclerView.setLayoutManager(layoutManager);
		}
	}

	public static void setHorizontal(RecyclerView recyclerView) {
		applyLinearOrientation(recyclerView, LinearLayoutManager.HORIZONTAL);
	}

	public static boolean isViewVerticallyVisible(RecyclerView parent,
			View child) {
		boolean vVisible = false;
		int childCount = parent.getChildCount();
		int parentLocation[] = new int[2];
		int childLocation[] = new int[2];
		parent.getLocationOnScreen(parentLocation);
		int parentCenterY = parentLocation[1] + (parent.getHeight() / 2);
		if (childCount > 0) {
			child.getLocationOnScreen(childLocation);
			if (childLocation[1] <= parentCenterY && childLocation[1]+child.getHeight() >= parentCenterY) {
				vVisible = true;
			}
		}
		return vVisible;
	}

	public static View findHorizontallyVisibleChild(RecyclerView recyclerView) {
		int childCount = recyclerView.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View view = recyclerView.getChildAt(i);
				if (isViewHorizontallyVisible(recyclerView, view)) {
					return view;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the adapter position of the first child covering the horizontal center, not its
	 * index among the attached children.
	 */
	public static int findFirstHorizontallyVisiblePosition(
			RecyclerView recyclerView) {
		int childCount = recyclerView.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View view = recyclerView.getChildAt(i);
				if (isViewHorizontallyVisible(recyclerView, view)) {
					return recyclerView.getChildAdapterPosition(view);
				}
			}
			// When no child covers the center, childCount is returned, which is 0 for an empty
			// list.
			return childCount;
		}
		return childCount;
	}

	public static View findVerticallyVisibleChild(RecyclerView recyclerView) {
		int childCount = recyclerView.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View view = recyclerView.getChildAt(i);
				if (isViewVerticallyVisible(recyclerView, view)) {
					return view;
				}
			}
		}
		return null;

	}

	public static int findFirstVerticallyVisiblePosition(
			RecyclerView recyclerView) {
		int childCount = recyclerView.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View view = recyclerView.getChildAt(i);
				if (isViewVerticallyVisible(recyclerView, view)) {
					return recyclerView.getChildAdapterPosition(view);
				}
			}
			return childCount;
		}
		return childCount;
	}

}
