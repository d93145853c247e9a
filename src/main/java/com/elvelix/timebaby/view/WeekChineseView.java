/*
 * Draws the weekday header row that sits above the eight-column grids. Column 0 is left empty to
 * match the time label column. Columns 1 to 7 are filled white, labeled 周一 through 周日 (Monday
 * through Sunday) and separated by grey lines. The column width is screen width / 8, the unit the
 * other grid views use, so the header lines up with their day columns.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class WeekChineseView extends View {

    private float screenWidth;
    private TextPaint textPaint;
    private Paint linePaint;
    private float textSize = 20;
    private float columnWidth = 100f;
    /**
     * Index 0, Monday, is drawn in column 1, and index 6, Sunday, in column 7.
     */
    private String[] dayLabels = new String[]{"一", "二", "三", "四", "五", "六", "日"};

    public WeekChineseView(Context context) {
        super(context);
        init(null, 0);
    }

    public WeekChineseView(Context context, AttributeSet attrs) {
       super(context, attrs);
        init(attrs, 0);
    }

    public WeekChineseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        columnWidth = screenWidth / 8;
        // The text is 30 percent of a column width, e.g. 40.5 px for a 135 px column.
        textSize = columnWidth * 0.6f * 0.5f;
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int textColor = Color.parseColor("#cc000000");
        for (int i=0; i<7; ++i) {
            // The shared paint is reset on every pass because the separator step below switches it
            // to a grey stroke.
            linePaint.setColor(Color.WHITE);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(1);
            linePaint.setStyle(Paint.Style.FILL);
            // Fills column i + 1; with a 135 px column, i = 0 covers x from 135 to 270.
            canvas.drawRect((1+i)*columnWidth, 0, (2+i)*columnWidth, getMeasuredHeight(), linePaint);
            if (i != 6) { // 不画最后一条线
                linePaint.setColor(Color.parseColor("#cccccc"));
                linePaint.setAntiAlias(true);
                linePaint.setStrokeWidth(3);
                linePaint.setStyle(Paint.Style.STROKE);
                // The separator lies on the right edge of column i + 1.
                canvas.drawLine((2+i)*columnWidth, 0, (2+i)*columnWidth, getMeasuredHeight(), linePaint);
            }

            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float y = (metrics.bottom - metrics.top) / 2 - metrics.bottom + getMeasuredHeight()/2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(textColor);
            // x is the horizontal center of column i + 1.
            canvas.drawText("周" + dayLabels[i], (float) (columnWidth * (1.5+i)), y, textPaint);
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
            // Without an exact height the row is one column width tall.
            height = (int)(columnWidth);
        }
        setMeasuredDimension(width, height);
    }
}
