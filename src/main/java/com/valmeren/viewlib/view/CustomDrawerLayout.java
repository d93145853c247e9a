/*
 * A drawer that keeps a menu panel hidden above its top edge and lets the user drag it down or
 * slide it with open() and close(). It expects a content child first and a menu child second,
 * taken in onFinishInflate, where the ViewDragHelper is also made; open(), close() and touch
 * handling all need that helper to exist. The drag callback clamps the menu's top between minus
 * its height and 0, records each position in point so later layouts keep it, and on release snaps
 * it fully open only if it sits exactly at top 0.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomDrawerLayout extends RelativeLayout {
    private View contentView, menuView;
    private Point point;
    private ViewDragHelper dragHelper;
    /**
     * Set at once by open() and close(), before the slide finishes, so isOpen() reports the target
     * state, not the current position.
     */
    private boolean isOpenFlag = false;

    public void open() {
        isOpenFlag = true;
        // smoothSlideViewTo only starts settling; the invalidate makes computeScroll run, which
        // keeps advancing the slide frame by frame.
        dragHelper.smoothSlideViewTo(menuView, 0, 0);
        ViewCompat.postInvalidateOnAnimation(CustomDrawerLayout.this);
    }

    public void close() {
        isOpenFlag = false;
        dragHelper.smoothSlideViewTo(menuView, 0, -menuView.getMeasuredHeight());
        ViewCompat.postInvalidateOnAnimation(CustomDrawerLayout.this);
    }

    public boolean isOpen() {
        return isOpenFlag;
    }

    private boolean scrollEnabled = true;
    /**
     * Stays -1 until the menu first moves, so a release before any movement matches no case in
     * onViewReleased and does nothing.
     */
    private int state = -1;
    private final int STATE_CLOSED = 0;
    private final int STATE_MIDWAY = 1;
    private final int STATE_OPEN = 2;

    public CustomDrawerLayout(Context context) {
        this(context, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // True while the slide is unfinished, so each frame schedules the next until it reaches
        // its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);// 维持继续滚动，直到本次完成
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        menuView = getChildAt(1);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
        if (point != null) {
            // Reuses the last dragged or settled position so a relayout during or after a drag
            // does not throw the menu back to closed.
            menuView.layout(point.x, point.y, point.x + menuView.getMeasuredWidth(), point.y + menuView.getMeasuredHeight());
        } else {
            // Before any movement the menu sits entirely above the top edge, from -height to 0.
            menuView.layout(0, -menuView.getMeasuredHeight(), menuView.getMeasuredWidth(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 将触摸事件传递给dragHelper进行处理
        dragHelper.processTouchEvent(event);
        // Claiming every event keeps the rest of the gesture coming here so the helper can follow
        // the drag.
        return true;
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the menu can be dragged; touches on the content are not captured.
            return menuView == child;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // 垂直方向上的约束
            if (top > 0) top = 0;
            // With a 300px menu, a top of -450 becomes -300 (fully closed) and 40 becomes 0 (fully
            // open).
            if (top < -menuView.getMeasuredHeight()) top = -menuView.getMeasuredHeight();
            return top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A range of 0 makes the helper's slop check ignore vertical motion, so
            // setScroll(false) stops drags from starting.
            return scrollEnabled ? 1 : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (top == 0) {
                state = STATE_OPEN;
            } else if (top == -menuView.getMeasuredHeight()) {
                state = STATE_CLOSED;
            } else {
                state = STATE_MIDWAY;
            }
            if (point == null) {
                point = new Point();
            }
            point.y = top;
            point.x = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Any partial position closes, so a menu dragged to -1 of -300 still snaps shut.
            switch (state) {
                case STATE_CLOSED:
                case STATE_MIDWAY:
                    close();
                    break;
                case STATE_OPEN:
                    open();
                    break;
            }
        }
    }
}
