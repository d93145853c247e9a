/*
 * Draws the hour axis shared by the week grids. It puts one label per hour from minHour through
 * maxHour in the first column and a dot at each hour on that column's right edge, with lines
 * chosen by lineStyle. Each hour is one eighth of the screen width tall, the same unit the sibling
 * grid views use for columns and hours, so their blocks line up with these rows. onMeasure sizes
 * the view to hold the whole range when no exact height is given. setTimeRange changes the range
 * and requests both a redraw and a layout.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.elvelix.timebaby.ResourceIds;

public class TimeLineView extends View {

    private int textColor = Color.parseColor("#888888");
    private int lineColor = Color.parseColor("#e6e6e6");
    private float textSize = 20;
    private TextPaint textPaint;
    private Paint linePaint;
    /**
     * Pixel height of one hour and width of the label column, set to screen width / 8 in init.
     */
    private float hourHeight = 100f;
    private float screenWidth;
    private float dotRadius = 3;
    private int minHour = 0;
    private int maxHour = 24;

    /**
     * Line mode read from the type attribute: 0 draws horizontal hour lines, 1 draws the vertical
     * axis plus column separators, 2 draws both, and any other value draws only the vertical axis
     * segments.
     */
    public int lineStyle = 0;

    public TimeLineView(Context context) {
        super(context);
        init(null, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, ResourceIds.Styleable.TimeLineView);
            lineStyle = a.getInt(ResourceIds.Styleable.TimeLineView_type, 0);
            a.recycle();
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        hourHeight = screenWidth / 8;
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        // 13 density-independent pixels, e.g. 39 px at density 3.
        textSize = getResources().getDisplayMetrics().density * 13;
        textPaint.setTextSize(textSize);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1);
        linePaint.setStyle(Paint.Style.STROKE);
        dotRadius *= getResources().getDisplayMetrics().density;
    }

    public int getMinHour() {
        return minHour;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half of the combined vertical padding is used as the offset of the first hour line.
        int totalTop = (getPaddingTop() + getPaddingBottom()) / 2;
        // Includes maxHour, so the default 0 to 24 range draws 25 labels and dots.
        for (int i = minHour; i<=maxHour; i++) {
            int index = i - minHour;
            String hourStr = i < 10 ? "0"+i+":00" : i+":00";
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            textPaint.setTextAlign(Paint.Align.CENTER);
            float x = hourHeight / 2;
            // Moves the baseline so the label's vertical center sits on the hour line.
            float y = hourHeight * index + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
            canvas.drawText(hourStr, x, y + totalTop, textPaint);
            // Dots sit on the right edge of the label column, at x = hourHeight.
            canvas.drawCircle(hourHeight, hourHeight*index + totalTop, dotRadius, linePaint);
            if (lineStyle == 0) {
                canvas.drawLine(hourHeight+dotRadius, totalTop + hourHeight*index,
                        getMeasuredWidth(), totalTop + hourHeight*index, linePaint);
            } else if (lineStyle == 2) {
                canvas.drawLine(hourHeight+dotRadius, totalTop + hourHeight*index,
                        getMeasuredWidth(), totalTop + hourHeight*index, linePaint);
                // Each axis segment stops dotRadius short of the dots at both ends.
                canvas.drawLine(hourHeight, totalTop + (hourHeight*index + dotRadius),
                        hourHeight, totalTop + (hourHeight*index + hourHeight - dotRadius), linePaint);
            } else {
                canvas.drawLine(hourHeight, totalTop + (hourHeight*index + dotRadius),
                        hourHeight, totalTop + (hourHeight*index + hourHeight - dotRadius), linePaint);
            }
        }
        if (lineStyle == 1 || lineStyle == 2) {
            // Joins the top edge of the view to the first dot.
            canvas.drawLine(hourHeight, 0, hourHeight, totalTop-dotRadius, linePaint);
            // Separators run at the left edges of columns 2 to 7; the left edge of column 1 is the
            // vertical axis itself.
            for (int i=2; i<=7; ++i) {
                canvas.drawLine(hourHeight*i, 0, hourHeight*i, getMeasuredHeight(), linePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY) { // 宽度精确
            width = widthSize;
        } else {
            width = (int)screenWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) { // 高度精确
            height = heightSize;
        } else {
            // Example: hourHeight 135 with the range 0 to 24 and no padding gives 3240 px.
            height = (int)(hourHeight * (maxHour - minHour) + getPaddingBottom() + getPaddingTop());
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 时间段修改
     * @param minHour 最小小时
     * @param maxHour 最大小时
     */
    public synchronized void setTimeRange(int minHour, int maxHour) {
        this.minHour = minHour;
        this.maxHour = maxHour;
        // postInvalidate and post allow calls from a non-UI thread. The new range changes the
        // measured height, so a layout pass is requested as well as a redraw.
        postInvalidate();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
