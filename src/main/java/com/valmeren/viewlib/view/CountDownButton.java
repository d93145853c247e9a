/*
 * A button that, when its listener's onCountButtonClick returns true, disables itself and shows a
 * countdown from 60, one number a second, then restores its text, re-enables and calls
 * onCountFinish. Clicks reach startCount only through the OnClickListener installed by
 * setOnCountButtonClickListener. startCount saves the text and primes secondsLeft, and the tick
 * runnable reposts itself on this view until secondsLeft reaches 0.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 倒计时按钮：点击后倒数 60 秒，期间不可点击
 */
public class CountDownButton extends Button {

    /**
     * 点击监听
     */
    public interface OnCountButtonClickListener {
        /**
         * @return true 开始倒计时，false 不做处理
         */
        boolean onCountButtonClick();

        /**
         * 倒计时结束
         */
        void onCountFinish();
    }

    private static final int COUNT_SECONDS = 60;
    private OnCountButtonClickListener countListener;
    private CharSequence normalText;
    private int secondsLeft;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountButtonClickListener(OnCountButtonClickListener listener) {
        countListener = listener;
        // Setting the count listener also replaces any plain OnClickListener on the button, since
        // the countdown is started from this one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countListener != null && countListener.onCountButtonClick()) {
                    startCount();
                }
            }
        });
    }

    private void startCount() {
        // Saved at each start so the tick can put it back; text changed before a click is the text
        // restored.
        normalText = getText();
        secondsLeft = COUNT_SECONDS;
        setEnabled(false);
        tick.run();
    }

    /**
     * Shows the seconds left once a second; at 0 the button is restored.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                setText(secondsLeft + "秒后重发");
                secondsLeft--;
                // With 60 seconds the text runs from 60 down to 1, and the 61st run, one second
                // after showing 1, restores the button.
                postDelayed(this, 1000);
                return;
            }
            setText(normalText);
            setEnabled(true);
            if (countListener != null) {
                countListener.onCountFinish();
            }
        }
    };
}
