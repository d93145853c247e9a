/*
 * Shows a two-digit page counter such as "03" next to "of 12", inflated from a layout holding two
 * text views that ScreenAdapter sizes. setTotalCount stores the total, writes the "of" label and
 * resets the shown number to the first page. setCurrentIndex takes a zero-based index, shows it
 * one-based and plays a flip animation on it. setTotalCount should be called before
 * setCurrentIndex, since the range check reads the stored total.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.viewlib.ResourceIds;
import com.valmeren.viewlib.util.ScreenAdapter;
import com.valmeren.viewlib.util.ViewFlipHelper;

public class DotNumberView extends LinearLayout {

    private Context context;
    //当前数
    private TextView currentTextView;
    //全部总数
    private TextView allNumberTextView;
    private int totalCount;

    public DotNumberView(Context context) {

        this(context, null);
    }

    public DotNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflate(getContext(), ResourceIds.Layout.view_dot_number, this);
        currentTextView = (TextView) findViewById(ResourceIds.Id.currentTv);
        allNumberTextView = (TextView) findViewById(ResourceIds.Id.allNmTv);
        ScreenAdapter.setLayoutSize(currentTextView, 24, 24);
        ScreenAdapter.setTextSizeScaled(currentTextView, 13.0F);
        ScreenAdapter.setLayoutSize(allNumberTextView, 55, 24);
        ScreenAdapter.setTextSizeScaled(allNumberTextView, 13.0F);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Single digits get a leading zero: a total of 7 shows "of 07", and 12 shows "of 12".
        if (this.totalCount < 10) {
            allNumberTextView.setText("of 0" + this.totalCount);
        } else {
            allNumberTextView.setText("of " + this.totalCount);
        }
        setCurrentIndex(0);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
    }

    public void setCurrentIndex(int index) {
        int currentIndex = index + 1;
        // Out-of-range indexes fall back to 1. With a total of 5, index 5 becomes 6 and shows
        // "01". While the total is still 0, every index shows "01".
        if (currentIndex < 1 || currentIndex > totalCount) {
            currentIndex = 1;
        }
        if (currentIndex < 10) {
            currentTextView.setText("0" + currentIndex);
        } else {
            currentTextView.setText("" + currentIndex);
        }

        //添加效果
        ViewFlipHelper.getInstance().animateFlip(currentTextView);
    }
}
