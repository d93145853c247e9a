/*
 * A ScrollView that takes over a touch stream only when it normally would and the drag is at least
 * as vertical as it is horizontal, which leaves sideways drags to its children.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ChildScrollView extends ScrollView {

	GestureDetector gestureDetector = new GestureDetector(
			new VerticalScrollListener());

	public ChildScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of the &&, the detector sees an event only when the ScrollView would already
		// intercept it.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}
	
	
}
