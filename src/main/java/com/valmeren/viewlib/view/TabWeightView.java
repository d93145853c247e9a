package com.valmeren.viewlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valmeren.viewlib.view.listener.OnTabItemClickListener;

/**
 * TAB 实现，标签由代码添加，标题可改
 */
public class TabWeightView extends TabSmoothView {

    public TabWeightView(Context context) {
        super(context);
    }

    public TabWeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加一项
     */
    public void addTab(String title) {
        tabItems.add(new OnTabItemClickListener.TabItem(title));
        // Widths are measured in onMeasure, so a new title needs a new layout pass.
        requestLayout();
    }

    /**
     * 修改某项标题
     */
    public void setTabText(int index, String title) {
        tabItems.get(index).title = title;
        requestLayout();
        invalidate();
    }

    /**
     * Selects index and redraws. Unlike setCheckIndex, the listener is called even when index is
     * already selected.
     */
    public void setCheckIndexInvalidate(int index) {
        if (index != checkIndex) {
            setCheckIndex(index);
            return;
        }
        postInvalidate();
        if (onTabItemClickListener != null) {
            onTabItemClickListener.onTabItemClick(index, tabItems.get(index));
        }
    }
}
