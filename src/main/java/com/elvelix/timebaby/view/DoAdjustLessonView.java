/*
 * Lays out a week grid of lesson blocks and optional week blocks over a TimeLineView that must be
 * the first inflated child. setModels stores the reference time and rebuilds one DoAdjustChildView
 * per lesson. Rebuilding removes every child, so setModels then re-adds the week blocks. onLayout
 * puts each block in the column for its date's day offset from the reference date. Its vertical
 * position comes from its start and end time, with one hour as tall as a column is wide. Tapping a
 * lesson turns the tap height into a time inside the lesson and passes the lesson to the
 * registered callback.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elvelix.timebaby.listener.BooleanResultCallback;
import com.elvelix.timebaby.model.DoAdjustLessonModel;
import com.elvelix.timebaby.model.WeekSourceModel;
import com.elvelix.timebaby.util.ColorRegistry;
import com.elvelix.timebaby.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoAdjustLessonView extends FrameLayout {

    /**
     * Width of one of eight screen columns and also the pixel height of one hour; column 0 holds
     * the time labels. On a 1080 px wide screen init sets it to 135.
     */
    private float columnWidth = 100f;
    private float screenWidth;
    private TimeLineView timeLine;
    private Paint fillPaint;
    private Map dataMap;
    private long currentTime;
    private List<DoAdjustChildView> childViews;
    private BooleanResultCallback listener;
    /**
     * Kept index-aligned with weekViews: onLayout reads weekModels.get(i) for weekViews.get(i).
     */
    private List<WeekSourceModel> weekModels;
    private List<WeekChildView> weekViews;
    public DoAdjustLessonView(Context context) {
        super(context);
        init(null, 0);
    }

    public DoAdjustLessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DoAdjustLessonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        columnWidth = screenWidth / 8;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        dataMap = new HashMap();
        childViews = new ArrayList<>();
        weekModels = new ArrayList<>();
        weekViews = new ArrayList<>();
    }

    private void populateLessons(List<DoAdjustLessonModel> models, Map map) {
        // Every child is removed here, week blocks included, so the time line is added back first
        // and stays child 0.
        removeAllViews();
        childViews.clear();
        addView(timeLine);
        for (int i = 0; i < models.size(); i++) {
            final DoAdjustLessonModel lesson = models.get(i);
            lesson.changeTime();
            DoAdjustChildView child = new DoAdjustChildView(getContext());
            child.setBackgroundColor(ColorRegistry.getColor(lesson.NonOverlapping));
            child.setAlpha(lesson.Opacity);
            child.setModel(lesson);
            child.setOnTimeClickListener(new DoAdjustChildView.OnTimeClickListener() {
                @Override
                public void onTimeClick(View view, float x, float y) {
                    if (listener != null) {
                        float height = view.getHeight();
                        // minute offset inside the lesson proportional to the tapped position
                        int minute = (int) (DateUtils.minutesBetween(lesson.BeginTime, lesson.EndTime) * (y / height));
                        // Example: a 60 minute lesson drawn 135 px tall and tapped at y = 67.5
                        // gives minute 30, so clickTime is the lesson's DayData date at BeginTime
                        // plus 30 minutes.
                        lesson.clickTime = DateUtils.addMinutesToTime(DateUtils.parseDateTime(lesson.DayData + " " + lesson.BeginTime), minute);
                        listener.onResult(true, 0, lesson);
                    }
                }
            });
            // Provisional size only; onLayout sets the final bounds from the model's start and end
            // times.
            int height = (int) ((lesson.minute / 60) * columnWidth);
            childViews.add(child);
            addView(child, (int)columnWidth, height);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeLine = (TimeLineView) getChildAt(0);
        if (timeLine != null) {
            timeLine.setTimeRange(0, 24);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int minHour = timeLine.getMinHour();
        // Round-trips currentTime through formatDate and parseDate, so daysBetween compares it
        // with a value parsed the same way as each model's DayData.
        currentTime = DateUtils.parseDate(DateUtils.formatDate(currentTime));
        for (int i = 0; i < childViews.size(); i++) {
            View child = childViews.get(i);
            DoAdjustLessonModel model = (DoAdjustLessonModel) child.getTag();
            int day = DateUtils.daysBetween(currentTime, DateUtils.parseDate(model.DayData));
            // Shift by one to skip the label column: a lesson on the reference date lands in
            // column 1 and the next day in column 2, while an earlier day gives 0 or less and is
            // hidden.
            day++;
            if (day < 1) {
                child.setVisibility(GONE);
                continue;
            } else {
                child.setVisibility(VISIBLE);
            }
            int left = (int) (columnWidth * day);
            // Example with columnWidth 135, minHour 0 and no top padding: a start of 8:30 gives
            // 135 * 8 + 135 * 30 / 60 = 1147.5, cast to 1147.
            int top = (int) (columnWidth * (model.getStartHour() - minHour) + timeLine.getPaddingTop()
                    + (columnWidth * model.startMinute / 60));
            int right = (day + 1) * (int) columnWidth;
            int bottom = (int)(columnWidth * (model.getEndHour() - minHour) + timeLine.getPaddingTop()
                    + (columnWidth * model.endMinute / 60));
            child.layout(left, top, right, bottom);
        }

        // Week blocks are placed the same way but are never hidden, so a date before the reference
        // date puts them in column 0 or further left.
        for (int i = 0; i < weekViews.size(); i++) {
            View child = weekViews.get(i);
            WeekSourceModel model = weekModels.get(i);
            int day = DateUtils.daysBetween(currentTime, DateUtils.parseDate(model.DayData));
            day++;
            int left = (int) (columnWidth * day);
            int top = (int) (columnWidth * (model.getStartHour() - minHour) + timeLine.getPaddingTop()
                    + (columnWidth * model.startMinute / 60));
            int right = (day + 1) * (int) columnWidth;
            int bottom = (int)(columnWidth * (model.getEndHour() - minHour) + timeLine.getPaddingTop()
                    + (columnWidth * model.endMinute / 60));
            child.layout(left, top, right, bottom);
        }
    }

    public void setModels(long time, List<DoAdjustLessonModel> models, Map map) {
        childViews.clear();
        currentTime = time;
        // An exception while building the lesson views is only printed, which leaves whatever
        // children were added before the failure.
        try {
            populateLessons(models, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // populateLessons removed the week blocks, so the stored week models are applied again to
        // add them back.
        if (!weekModels.isEmpty()) {
            // A copy, since setWeekView clears weekModels before it reads its argument.
            setWeekView(new ArrayList<>(weekModels));
        } else {
            invalidate();
        }
    }

    /**
     * The callback receives true, 0 and the tapped lesson, after that lesson's clickTime has been
     * set.
     */
    public void setOnItemBtnClickListener(BooleanResultCallback listener) {
        this.listener = listener;
    }

    public void setWeekView(List<WeekSourceModel> models){
        // The previous week blocks are detached before both lists are reset; a null or empty
        // argument leaves no week blocks.
        for(WeekChildView child:weekViews){
            removeView(child);
        }
        weekViews.clear();
        weekModels.clear();
        if (models == null || models.size() == 0) return;
        weekModels.addAll(models);
        if (weekViews.size() >= models.size()) {
            List<WeekChildView> temp = new ArrayList<>();
            for (int i=0; i<models.size(); i++) {
                temp.add(weekViews.get(i));
                temp.get(i).setModel(models.get(i));
            }
            weekViews.clear();
            weekViews.addAll(temp);
        } else {
            for (int i=0; i<weekViews.size(); i++) {
                     weekViews.get(i).setModel(models.get(i));
            }
            // weekViews was emptied above, so start is 0 here and a new WeekChildView is created
            // for every model.
            int extraCount = models.size() - weekViews.size();
            int start = weekViews.size();
            for (int i=0; i<extraCount; i++) {
                WeekChildView child = new WeekChildView(getContext());
                child.setModel(models.get(i+start));
                weekViews.add(child);
            }
        }
        for(int i=0;i<weekViews.size();i++){
            WeekSourceModel model=models.get(i);
            WeekChildView child = weekViews.get(i);
            // Only the height matters here, because the top padding cancels out. For example, 9:00
            // to 10:30 with columnWidth 135 gives 202; onLayout sets the final position.
            int top = (int) (columnWidth * model.startHour + timeLine.getPaddingTop()
                    + (columnWidth * model.startMinute / 60));
            int bottom = (int) (columnWidth * model.endHour + timeLine.getPaddingTop()
                    + (columnWidth * model.endMinute / 60));
            addView(child, (int)columnWidth, bottom - top);
            child.setAlpha(model.Opacity);
        }
        invalidate();
    }
}
