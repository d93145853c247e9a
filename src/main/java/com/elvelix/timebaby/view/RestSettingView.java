/*
 * Shows rest periods as plain colored blocks in an eight-column week grid over a TimeLineView
 * found among the inflated children. setChildModels replaces the blocks with one View per
 * RestSettingModel, carrying its color and opacity. Each block gets a click handler that passes
 * its model to the callback. onLayout then places each block in the column given by the model's
 * WeekDay, between the pixel rows for its start and end time. views and models are index-aligned,
 * and both setChildModels and onLayout read timeLine, so a TimeLineView must be present first.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elvelix.timebaby.listener.ObjectCallback;
import com.elvelix.timebaby.model.RestSettingModel;
import com.elvelix.timebaby.util.ColorRegistry;
import com.elvelix.timebaby.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RestSettingView extends FrameLayout {
    /**
     * Width of one of eight columns and the pixel height of one hour, set to screen width / 8 in
     * init.
     */
    private float columnWidth = 100f;
    private float screenWidth;
    private List<RestSettingModel> models;
    private int dayIndex;
    private long currentTime;
    private TimeLineView timeLine;
    private List<View> views;
    private ObjectCallback listener;

    public RestSettingView(Context context) {
        super(context);
        init(null, 0);
    }

    public RestSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RestSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        models = new ArrayList<>();
        views = new ArrayList<>();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        columnWidth = screenWidth / 8;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) return;
        // Child 0 is checked first, then the rest in order; the first TimeLineView found is used,
        // and timeLine stays null if there is none.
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
        for (int i = 0; i < views.size(); i++) {
            View child = views.get(i);
            RestSettingModel model = models.get(i);
            // WeekDay is used directly as the column number, with column 0 holding the time
            // labels, so WeekDay 1 spans x from columnWidth to 2 * columnWidth.
            int day = model.WeekDay;
            int left = (int) (columnWidth * day);
            // Example with columnWidth 135, minHour 0 and top padding 20: a start of 13:15 gives
            // 135 * 13 + 20 + 33.75 = 1808.75, cast to 1808.
            int top = (int) (columnWidth * (model.getStartHour() - minHour) + timeLine.getPaddingTop()
                    + (columnWidth * model.startMinute / 60));
            int right = (day + 1) * (int) columnWidth;
            int bottom = (int) (columnWidth * (model.getEndHour() - minHour) + timeLine.getPaddingTop()
                    + (columnWidth * model.endMinute / 60));
            child.layout(left, top, right, bottom);
        }
    }

    public void setChildModels(List<RestSettingModel> models) {
        this.models.clear();
        // Old block views are removed from the layout before both lists are reset; a null or empty
        // list leaves the view with no blocks.
        for (View view : views) {
            removeView(view);
        }
        views.clear();
        if (models == null || models.size() == 0) return;
        this.models.addAll(models);
        for (int i = 0; i < models.size(); i++) {
            final RestSettingModel restModel = models.get(i);
            View child = new View(getContext());
            views.add(child);
            child.setAlpha(restModel.Opacity);
            child.setBackgroundColor(ColorRegistry.getColor(restModel.Color));
            int top = (int) (columnWidth * restModel.startHour + timeLine.getPaddingTop()
                    + (columnWidth * restModel.startMinute / 60));
            int bottom = (int) (columnWidth * restModel.endHour + timeLine.getPaddingTop()
                    + (columnWidth * restModel.endMinute / 60));
            // The size given here is provisional; onLayout sets the final bounds.
            addView(child, (int)columnWidth, bottom - top);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onObjectSelected(restModel);
                    }
                }
            });
        }
    }

    public void setOnTimeViewClickListener(ObjectCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the time and its day-of-week index; onLayout in this class reads neither.
     */
    public void setTimeMillies(long time) {
        currentTime = time;
        dayIndex = DateUtils.getDayOfWeekIndex(time);
    }
}
