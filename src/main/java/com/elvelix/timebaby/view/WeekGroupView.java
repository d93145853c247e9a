/*
 * Shows week blocks in an eight-column grid over a TimeLineView found among the inflated children,
 * and reports a tap on a block together with its model. setTimeMillies sets the reference time,
 * and setChildModels replaces the blocks with one WeekChildView per WeekSourceModel. Each block is
 * sized from its model's start and end time. onLayout places each block in the column for its
 * date's day offset from the reference date, with one hour as tall as a column is wide. models and
 * childViews are index-aligned, and a TimeLineView must be present before setChildModels or layout
 * run.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elvelix.timebaby.listener.ObjectCallback;
import com.elvelix.timebaby.model.WeekSourceModel;
import com.elvelix.timebaby.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekGroupView extends FrameLayout {
    /**
     * Width of one of eight columns and the pixel height of one hour, screen width / 8.
     */
    private float columnWidth = 100f;
    private float screenWidth;
    private List<WeekSourceModel> models;
    private List<WeekChildView> childViews;
    private TimeLineView timeLine;
    private ObjectCallback listener;
    private int dayIndex;
    private long currentTime;

    public WeekGroupView(Context context) {
        super(context);
        init(null, 0);
    }

    public WeekGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WeekGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        models = new ArrayList<>();
        childViews = new ArrayList<>();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        columnWidth = screenWidth / 8;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) return;
        // Child 0 is checked first, then the rest; the first TimeLineView found is used, and
        // timeLine stays null if none is present.
        if (getChildAt(0) instanceof TimeLineView) {
            timeLine = (TimeLineView) getChildAt(0);
            return;
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TimeLineView) {
                timeLine = (TimeLineView) child;
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int minHour = timeLine.getMinHour();
        // Round-trips the reference time through formatDate and parseDate, so day counting uses
        // the same parsing as each model's DayData.
        currentTime = DateUtils.parseDate(DateUtils.formatDate(currentTime));
        for (int i = 0; i < childViews.size(); i++) {
            WeekChildView child = childViews.get(i);
            WeekSourceModel model = models.get(i);
            int day = DateUtils.daysBetween(currentTime, DateUtils.parseDate(model.DayData));
            // Add one to skip the label column, so a block on the reference date goes to column 1.
            // No block is hidden here, so an earlier date gives column 0 or less.
            day++;
            int left = (int) (columnWidth * day);
            // Example with columnWidth 135, minHour 6 and no top padding: a start of 7:20 gives
            // 135 * 1 + 135 * 20 / 60 = 180.
            int top = (int) (columnWidth * (model.getStartHour() - minHour) + timeLine.getPaddingTop()
                    + (columnWidth * model.startMinute / 60));
            int right = (day + 1) * (int) columnWidth;
            int bottom = (int) (columnWidth * (model.getEndHour() - minHour) + timeLine.getPaddingTop()
                    + (columnWidth * model.endMinute / 60));
            child.layout(left, top, right, bottom);
        }
    }

    public void setChildModels(List<WeekSourceModel> models) {
        // Old blocks are removed before both lists are reset; null or empty input leaves no
        // blocks.
        for (WeekChildView view : childViews) {
            removeView(view);
        }
        childViews.clear();
        this.models.clear();
        if (models == null || models.size() == 0) return;
        this.models.addAll(models);
        if (childViews.size() >= models.size()) {
            List<WeekChildView> temp = new ArrayList<>();
            for (int i=0; i<models.size(); i++) {
                temp.add(childViews.get(i));
                temp.get(i).setModel(models.get(i));
            }
            childViews.clear();
            childViews.addAll(temp);
        } else {
            for (int i=0; i<childViews.size(); i++) {
                childViews.get(i).setModel(models.get(i));
            }
            // childViews was emptied above, so start is 0 here and a new WeekChildView is made for
            // every model.
            int extraCount = models.size() - childViews.size();
            int start = childViews.size();
            for (int i=0; i<extraCount; i++) {
                WeekChildView child = new WeekChildView(getContext());
                child.setModel(models.get(i+start));
                childViews.add(child);
            }
        }

        for (int i = 0; i < childViews.size(); i++) {
            // Final so the click handler below reports the model this block was built from.
            final WeekSourceModel model = models.get(i);
            WeekChildView child = childViews.get(i);
            // Only the height matters here; it does not depend on minHour or the padding, and
            // onLayout sets the final position.
            int top = (int) (columnWidth * model.startHour + timeLine.getPaddingTop()
                    + (columnWidth * model.startMinute / 60));
            int bottom = (int) (columnWidth * model.endHour + timeLine.getPaddingTop()
                    + (columnWidth * model.endMinute / 60));
            addView(child, (int)columnWidth, bottom - top);
            child.setAlpha(model.Opacity);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onObjectSelected(model);
                    }
                }
            });
        }
    }

    public void setOnTimeViewClickListener(ObjectCallback listener) {
        this.listener = listener;
    }

    /**
     * Must run before layout so that day columns are counted from the intended date; dayIndex is
     * stored but not read in this class.
     */
    public void setTimeMillies(long time) {
        currentTime = time;
        dayIndex = DateUtils.getDayOfWeekIndex(time);
    }
}
