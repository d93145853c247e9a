/*
 * Draws a filled circle with a number centred on it; colours and the starting number come from XML
 * attributes. setNumber stores the value and redraws, then asks ViewFlipHelper to animate this
 * view, while setNumberNotAnim does the same without the animation. The radius is half the smaller
 * side, so a non-square view still gets a round point.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valmeren.viewlib.ResourceIds;
import com.valmeren.viewlib.util.AppInfo;
import com.valmeren.viewlib.util.ViewFlipHelper;

/**
 * 红点数字：圆点中间显示数字
 */
public class RedPointView extends View {
    private Paint pointPaint;
    private Paint textPaint;
    private int number;

    public RedPointView(Context context) {
        this(context, null);
    }

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.redPointView);
        int pointColor = ta.getColor(ResourceIds.Styleable.redPointView_pointColor, Color.RED);
        int textColor = ta.getColor(ResourceIds.Styleable.redPointView_pointTextColor, Color.WHITE);
        // Defaults to 0 when the attribute is absent; any int, negative or with many digits, is
        // drawn as its decimal text.
        number = ta.getInt(ResourceIds.Styleable.redPointView_number, 0);
        ta.recycle();
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(pointColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppInfo.dpToPx(context, 11));
    }

    /**
     * 设置数字，带翻转动画
     */
    public void setNumber(int number) {
        setNumberNotAnim(number);
        ViewFlipHelper.getInstance().animateFlip(this);
    }

    /**
     * 设置数字，无动画
     */
    public void setNumberNotAnim(int number) {
        this.number = number;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size the point is 18dp across.
        int size = AppInfo.dpToPx(getContext(), 18);
        // The 18dp size is a wish: an exact size from the parent wins, and an AT_MOST limit caps
        // it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), pointPaint);
        // ascent is negative and descent positive, so cy - (ascent + descent) / 2 puts the middle
        // of the glyph box on cy: with an ascent of -10 and a descent of 3, the baseline is cy +
        // 3.5.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Baseline that centres the digits vertically on the point.
        canvas.drawText(String.valueOf(number), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
