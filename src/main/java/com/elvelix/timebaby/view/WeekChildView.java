/*
 * Draws a single week block: a rectangle filled with the model's color, with the model's text
 * centered in the model's text color. The parent group creates it, sets its model, and sizes and
 * lays it out; with no model it draws nothing. Without an exact size from the parent it measures
 * as screen width by one hour, screen width / 8.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.elvelix.timebaby.model.WeekSourceModel;

public class WeekChildView extends View {
    private int textColor = Color.WHITE;
    private int strokeColor = Color.BLACK;
    private float textSize = 20;
    private TextPaint textPaint;
    private Paint boxPaint;
    /**
     * One hour in pixels, screen width / 8, used as the fallback height in onMeasure.
     */
    private float hourHeight = 100f;
    private float screenWidth;
    private WeekSourceModel model;

    public WeekChildView(Context context) {
        super(context);
        init(null, 0);
    }

    public WeekChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WeekChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        textSize = getResources().getDisplayMetrics().density * 13;
        hourHeight = screenWidth / 8;
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        boxPaint = new Paint();
        boxPaint.setColor(strokeColor);
        boxPaint.setAntiAlias(true);
        boxPaint.setStrokeWidth(3);
        boxPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(model!=null) {
            // Switches the paint to fill, so the stroke settings made in init do not apply to this
            // rectangle.
            boxPaint.setStyle(Paint.Style.FILL);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // model colors must use a form it accepts, such as #RRGGBB.
            boxPaint.setColor(Color.parseColor(model.getColor()));
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), boxPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.parseColor(model.getTxtColor()));
            // This baseline centers the text's font box on the middle of the view.
            float y = (metrics.bottom - metrics.top) / 2 - metrics.bottom + getMeasuredHeight() / 2;
            canvas.drawText(model.getTxt(), getMeasuredWidth() / 2, y, textPaint);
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
            height = (int)(hourHeight);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Does not request a redraw itself; the new model shows on this view's next draw.
     */
    public void setModel(WeekSourceModel model){
        this.model=model;
    }
}
