/*
 * Custom view for a one-week strip: a narrow left column with two lines of date text, then seven
 * equal columns with a weekday name in the upper half and a day number in the lower half. setDay
 * fills the labels from a timestamp, setCheckIndex or a tap marks one column with a filled circle,
 * and setIsData adds a small red dot under flagged days. A GestureDetector turns taps in the lower
 * half into a column index, which is reported as a day timestamp to the OnDayClickListener. Sizes
 * come from the screen width at construction, not from the measured width.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elvelix.timebaby.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekTopView extends View {
    private String topText, bottomText;
    /**
     * onDraw reads dayNames and dataFlags by index 0 to 6, so both need at least seven entries;
     * dayLabels may be shorter.
     */
    private String[] dayNames = {"日", "一", "二", "三", "四", "五", "六"};
    private boolean[] dataFlags = {false, false, false, false, false, false, false};
    private List<String> dayLabels;
    private int highlightColor = Color.parseColor("#feda3e");
    private TextPaint textPaint;
    private Paint paint;
    private int circleRadius = 20;
    private float textSize = 20;
    private GestureDetector gestureDetector;
    private float screenWidth;
    private float columnWidth = 100;
    private int checkIndex = 0;
    private int dayOffset;
    private long dayMillis;
    private boolean clickable = true;

    /**
     * Main-thread handler passed to the GestureDetector for its timed messages; it adds no
     * handling of its own.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Set by setDay when the shown day is today; column 0's number is then drawn red.
     */
    private boolean highlightFirst = false;

    private class TouchGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the view receiving the rest of the gesture, so onSingleTapUp
            // can fire.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!clickable) return false;

            float x = e.getX();
            float y = e.getY();
            // taps on the left label column or the upper half are ignored
            if (x <= columnWidth || y < getMeasuredHeight() / 2) {
                return false;
            }

            // Column i spans columnWidth*(i+1) to columnWidth*(i+2); with columnWidth 135, a tap
            // at x 500 gives (500-135)/135 = 2.7, truncated to index 2.
            int index = (int) ((x - columnWidth) / columnWidth);

            onDayTapped(index);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {


        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


            return false;
        }

    }


    public WeekTopView(Context context) {
        super(context);
        initView(null, 0);
    }

    public WeekTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public WeekTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        dayLabels = new ArrayList<>();
        gestureDetector = new GestureDetector(getContext(), new TouchGestureListener(), uiHandler);

        // The layout uses one column per eighth of the screen: a 1080-pixel-wide screen gives
        // columnWidth 135, textSize 40.5 and circleRadius 40.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        columnWidth = screenWidth / 8;
        textSize = columnWidth * 0.6f * 0.5f;
        circleRadius = (int) textSize;

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getCheckIndex() {
        return checkIndex;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int color = Color.parseColor("#cc000000");

        for (int i = 0; i < 7; i++) {
            Paint.FontMetrics fontDay = textPaint.getFontMetrics();
            // Half the font height minus its bottom moves the baseline so the glyphs' vertical
            // centre lands on the target line, here a quarter of the view height, the middle of
            // the upper half.
            float fontNameY = (fontDay.bottom - fontDay.top) / 2 - fontDay.bottom + getMeasuredHeight() / 4;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(color);
            // The centre x of day column i is columnWidth*(i+1.5), because the day columns start
            // after the label column.
            canvas.drawText(dayNames[i], (float) (columnWidth * (i + 1.5)), fontNameY, textPaint);
            if (i < dayLabels.size()) {
                float fontY = (fontDay.bottom - fontDay.top) / 2 - fontDay.bottom;
                float textY = fontY + getMeasuredHeight() * 3 / 4;
                if (i == checkIndex) {
                    paint.setStrokeWidth(3);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(highlightColor);
                    canvas.drawCircle((float) (columnWidth * (i + 1.5)), getMeasuredHeight() * 3 / 4, circleRadius, paint);
                    // White text on the highlight circle; the red check below comes later, so for
                    // today in column 0 red wins even when that column is checked.
                    textPaint.setColor(Color.WHITE);
                } else {
                    textPaint.setColor(color);
                }
                textPaint.setTextAlign(Paint.Align.CENTER);

                if (highlightFirst && i == 0) {
                    textPaint.setColor(Color.RED);
                }
                canvas.drawText(dayLabels.get(i), (float) (columnWidth * (i + 1.5)), textY, textPaint);
            }
            //有数据标志
            if (dataFlags[i]) {
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                // The dot is placed textSize/2 plus 4dp below the number's centre line, with a 3dp
                // radius.
                canvas.drawCircle((float) (columnWidth * (i + 1.5)), getMeasuredHeight() * 3 / 4 + textSize / 2 + 4 * density, 3 * density, paint);
            }
        }


        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // topText sits just above the vertical middle (middle minus font bottom) and bottomText
        // just below it (middle minus font top, which is negative), both centred in the left
        // column.
        float fontTextY = getMeasuredHeight() / 2 - fontMetrics.bottom;
        float fontDateY = getMeasuredHeight() / 2 - fontMetrics.top;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(color);

        if (!TextUtils.isEmpty(topText)) {
            canvas.drawText(topText, columnWidth / 2, fontTextY, textPaint);
        }

        if (!TextUtils.isEmpty(bottomText)) {
            canvas.drawText(bottomText, columnWidth / 2, fontDateY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size the view takes the screen width and a height of 1.5 columns, e.g.
        // 202 pixels for columnWidth 135.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : (int) screenWidth;
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : (int) (columnWidth * 1.5f);

        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Redraws the view with the day at checkIndex chosen. It reports nothing, as adapters call it
     * on every bind; only a tap reports its day (onDayTapped).
     */
    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
        invalidate();
    }

    private void onDayTapped(int checkIndex) {
        this.checkIndex = checkIndex;
        invalidate();

        // dayOffset is 0 when setDay got today and -1 otherwise; both branches add checkIndex
        // whole days to dayMillis, so a tap on column 3 reports dayMillis plus three days.
        long day = 0;
        if (dayOffset < 0) {
            day = dayMillis + checkIndex * DateUtils.DAY_IN_MILLIS;
        } else {
            day = dayMillis + (checkIndex - dayOffset) * DateUtils.DAY_IN_MILLIS;
        }
        if (dayClickListener != null) {
            dayClickListener.onDayClick(day);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only the flag read by onSingleTapUp changes; the View's own clickable state is left as
        // it was.
        this.clickable = clickable;
    }

    public void setDay(long time) {
        dayMillis = time;
        // dayLabels is rebuilt from the week's day numbers; columns past its end get a name but no
        // number or highlight circle.
        String[] days = DateUtils.getWeekDayNumbers(time);
        dayLabels.clear();
        for (int i = 0; i < days.length; i++) {
            dayLabels.add(days[i]);
        }

        dayNames = DateUtils.getWeekDayNames(time);

        if (DateUtils.isSameDay(time, System.currentTimeMillis())) {
            dayOffset = 0;
            highlightFirst = true;
        } else {
            dayOffset = -1;
            highlightFirst = false;
        }

        // The formatted date needs at least eight characters: the first five become topText and
        // characters 5 to 7 bottomText, or substring throws.
        String chineseDate = DateUtils.formatChineseDate(time);
        topText = chineseDate.substring(0, 5);
        bottomText = chineseDate.substring(5, 8);
    }

    public void setIsData(boolean[] isDatas) {
        // The array is kept by reference, not copied, and needs seven entries; the dots appear on
        // the next redraw.
        dataFlags = isDatas;
    }


    public interface OnDayClickListener {
        void onDayClick(long day);
    }


    public OnDayClickListener dayClickListener;

    public void setOnDayClickListener(OnDayClickListener listener) {
        dayClickListener = listener;
    }


}
