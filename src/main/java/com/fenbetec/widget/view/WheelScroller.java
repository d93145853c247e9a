package com.fenbetec.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Drags and flings of a wheel. Distances go to the listener as they happen; when the motion
 * ends the listener is asked to justify, that is to snap onto an item.
 */
public class WheelScroller {
    /**
     * Callbacks of the scroller, run on the main thread.
     */
    public interface ScrollListener {
        void onScrollStarted();

        /**
         * @param distance pixels moved since the last call, positive downwards
         */
        void onScroll(int distance);

        void onScrollFinished();

        void onJustify();
    }

    /** Duration used when scroll is given a time of 0 **/
    private static final int SCROLLING_DURATION = 400;
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    private final Context context;
    private final ScrollListener listener;
    private final GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private float lastTouchedY;
    private boolean scrolling;

    public WheelScroller(Context context, ScrollListener listener) {
        this.context = context;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are handled in onTouchEvent.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                sendMessage(MESSAGE_SCROLL);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scrolls by distance pixels; a positive distance moves the items up.
     *
     * @param timeMs duration, or 0 for the default
     */
    public void scroll(int distance, int timeMs) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, timeMs != 0 ? timeMs : SCROLLING_DURATION);
        sendMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    public void stopScrolling() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                scroller.forceFinished(true);
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (event.getY() - lastTouchedY);
                if (distance != 0) {
                    startScrolling();
                    listener.onScroll(distance);
                    lastTouchedY = event.getY();
                }
                break;
        }
        // A release that is not a fling snaps at once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            // Less than a pixel left counts as done.
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void sendMessage(int what) {
        clearMessages();
        animationHandler.sendEmptyMessage(what);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    private void justify() {
        listener.onJustify();
        sendMessage(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStarted();
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            listener.onScrollFinished();
            scrolling = false;
        }
    }
}
