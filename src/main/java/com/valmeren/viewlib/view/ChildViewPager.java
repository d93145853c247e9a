/*
 * A ViewPager for use inside vertically scrolling parents. It intercepts only drags that are more
 * horizontal than vertical, and it tells its parent not to intercept once it handles a touch. A
 * release at the exact down point is consumed without reaching ViewPager.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();
	GestureDetector gestureDetector = new GestureDetector(
			new VerticalScrollListener());

	public ChildViewPager(Context context) {
		super(context);
		setFadingEdgeLength(0);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepts only when ViewPager would and the gesture is more horizontal than vertical. The
		// detector is fed every event, so it follows this gesture from its down.
		boolean vertical = gestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev) && !vertical;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Updated on every event, so on ACTION_UP it holds the release position compared below.
		currentPoint.x = ev.getX();
		currentPoint.y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = ev.getX();
			downPoint.y = ev.getY();
			// Requested on down and on every move so an enclosing scroll view cannot take the
			// gesture while the pager handles it.
			getParent().requestDisallowInterceptTouchEvent(true);
			
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The comparison uses exact float equality, so any movement between down and up sends
			// the up on to ViewPager.
			if (downPoint.x == currentPoint.x
					&& downPoint.y == currentPoint.y) {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
	
	class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Ties count as vertical, so a 45-degree drag is not intercepted by the pager.
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}	
}
