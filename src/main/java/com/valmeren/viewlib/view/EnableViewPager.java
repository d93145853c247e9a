/*
 * ViewPager whose swiping can be turned off through setScrollEnable or the public scrollEnabled
 * field. Both touch handlers check the flag before deferring to ViewPager.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnableViewPager extends ViewPager {


    public boolean scrollEnabled =true;

    public EnableViewPager(Context context) {
        super(context);
    }

    public EnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, a drag that starts on a child is not taken from it either.
        if(!scrollEnabled){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!scrollEnabled){
            // Consumes the event without paging, so touches that land on the pager itself do
            // nothing while it is disabled.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollEnable(boolean enable){
        scrollEnabled = enable;
    }
}
