/*
 * Draws a horizontal row of text tabs, split by vertical lines, with a coloured bar under the
 * checked tab that slides to a new tab over a fixed number of frames. onMeasure stores each
 * title's width and sets the viewport and content widths. onDraw lays the tabs out from
 * scrollOffset and records the checked tab's bar rectangle, which drawIndicator then animates from
 * the previous rectangle. A GestureDetector turns drags into a clamped scrollOffset and taps into
 * setCheckIndex, which notifies the OnTabItemClickListener.
 */
package com.valmeren.viewlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valmeren.viewlib.ResourceIds;
import com.valmeren.viewlib.view.listener.OnTabItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * TAB 实现 支持支持滑动
 */
public class TabSmoothView extends View {
    private TextPaint textPaint;
    private Paint paint;
    private float textSize;//字号
    private float textPadding;//边距
    private float lineWidth;//线的宽度
    private int textColor;//文字颜色
    private int checkedTextColor;//选中文字颜色
    private int lineColor;//线的颜色

    private int tabColor;//tab颜色
    private float tabHeight;//tab 标志高度
    /**
     * Starts at 0, so the first tab is checked before any tap.
     */
    protected int checkIndex;//被选中项
    /**
     * Equal to checkIndex at the start, so no slide animation runs on the first draw.
     */
    private int previousIndex = 0;
    /**
     * Set by onDraw only while the checked tab is being drawn, so it keeps the last position where
     * the tab was drawn.
     */
    private RectF indicatorRect;//tab 滑动矩形
    private RectF previousIndicatorRect;//tab 上一次位置矩形

    protected List<OnTabItemClickListener.TabItem> tabItems;
    /**
     * Holds bare text widths. Padding and separators are added wherever the widths are used, and
     * the list is filled only by onMeasure.
     */
    private List<Float> tabWidths;
    /**
     * After a drag this stays between viewportWidth - contentWidth and 0, and it is added to every
     * tab's x position.
     */
    private float scrollOffset = 0;//滑动距离
    private float viewportWidth;//可视区域宽度
    private float contentWidth;//内容宽度
    protected OnTabItemClickListener onTabItemClickListener;//tab 点击接口

    public TabSmoothView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textColor = Color.BLUE;
        checkedTextColor = Color.RED;
        lineColor = Color.BLACK;
        tabColor = Color.parseColor("#00ff00");
        textSize = 20;
        tabHeight = 10;
        lineWidth = 1;
        textPadding = 30;
        // Attribute values from XML override the defaults set above.
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TabSmoothView);
        textSize = ta.getDimension(ResourceIds.Styleable.TabSmoothView_txtSize, textSize);
        textPadding = ta.getDimension(ResourceIds.Styleable.TabSmoothView_textPadding, textPadding);
        lineWidth = ta.getDimension(ResourceIds.Styleable.TabSmoothView_lineWidth, lineWidth);
        textColor = ta.getColor(ResourceIds.Styleable.TabSmoothView_txtColor, textColor);
        lineColor = ta.getColor(ResourceIds.Styleable.TabSmoothView_lineColor, lineColor);
        checkedTextColor = ta.getColor(ResourceIds.Styleable.TabSmoothView_checkTextColor, checkedTextColor);
        tabColor = ta.getColor(ResourceIds.Styleable.TabSmoothView_tabColor, tabColor);
        tabHeight = ta.getDimension(ResourceIds.Styleable.TabSmoothView_tabHeight, tabHeight);
        CharSequence[] items = ta.getTextArray(ResourceIds.Styleable.TabSmoothView_items);
        ta.recycle();
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.density = getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        indicatorRect = new RectF();
        previousIndicatorRect = new RectF();
        tabItems = new ArrayList<OnTabItemClickListener.TabItem>();
        tabWidths = new ArrayList<Float>();
        gestureDetector = new GestureDetector(getContext(), new TabGestureListener(), handler);
        // Zero top or bottom padding becomes 10 px. The separator lines run between these
        // paddings, and onMeasure adds them to the height.
        if (getPaddingTop() == 0)
            setPadding(getPaddingLeft(), 10, getPaddingRight(), getPaddingBottom());
        if (getPaddingBottom() == 0)
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 10);
        // With no items attribute the list stays empty and nothing is drawn.
        if (items != null) {
            for (CharSequence item :
                    items) {
                tabItems.add(new OnTabItemClickListener.TabItem(item.toString()));
            }
        }
    }

    public TabSmoothView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSmoothView(Context context) {
        this(context, null);
    }

    /**
     * 画滑动标志
     *
     * @param canvas
     */
    private void drawIndicator(Canvas canvas) {
        paint.setColor(tabColor);
        // With no pending change the bar is drawn at its target at once.
        if (checkIndex == previousIndex) {
            canvas.drawRect(indicatorRect, paint);
            return;
        }
        // Each draw advances one frame and moves both edges linearly. With 20 frames and left
        // edges 0 and 200, the bar is drawn at 10, 20, and so on up to 190, and then at 200.
        animationProgress++;
        if (animationProgress < animationFrames) {
            float left = previousIndicatorRect.left + (indicatorRect.left - previousIndicatorRect.left) * animationProgress / animationFrames;
            float right = previousIndicatorRect.right + (indicatorRect.right - previousIndicatorRect.right) * animationProgress / animationFrames;
            canvas.drawRect(left, indicatorRect.top, right, indicatorRect.bottom, paint);
            // Schedules the next frame. Redraws stop once the progress reaches animationFrames.
            postInvalidate();
        } else {
            canvas.drawRect(indicatorRect, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // x positions start at scrollOffset, so a negative offset shifts every tab left.
        float offset = scrollOffset;
        for (int i = 0; i < tabItems.size(); i++) {
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            Float tabItemWidth = tabWidths.get(i);
            // Stops at the first tab whose text would start past the right edge of the viewport.
            if (textPadding + offset > viewportWidth) {//可视区域之后的项不画
                break;
            }
            // Skips tabs lying wholly left of 0, but still advances offset so later tabs keep
            // their places.
            if ((offset + tabItemWidth + textPadding * 2) < 0) {//可视之前的不画
                offset += tabItemWidth + textPadding * 2 + lineWidth / 2;
                continue;
            }
            if (checkIndex == i) {
                textPaint.setColor(checkedTextColor);
            } else
                textPaint.setColor(textColor);
            // The baseline centres the text on half of (height - tabHeight), the middle of the
            // area above the bar, because (bottom - top) / 2 - bottom moves the font's midpoint
            // onto that line.
            canvas.drawText(tabItems.get(i).title, textPadding + offset, (fm.bottom - fm.top) / 2f - fm.bottom + (getMeasuredHeight() - tabHeight) / 2, textPaint);
            if (checkIndex == i) {
                // The bar spans only the text width, not its padding.
                indicatorRect.left = textPadding + offset;
                indicatorRect.right = tabItemWidth + offset + textPadding;
                indicatorRect.top = getMeasuredHeight() - tabHeight;
                indicatorRect.bottom = getMeasuredHeight();
            }
            if (i != tabItems.size() - 1) {//非最后一项画分割线
                paint.setStrokeWidth(lineWidth);
                paint.setColor(lineColor);
                // The separator sits at the right edge of the padded tab and runs from the top
                // padding down to the top of the bar area.
                canvas.drawLine(offset + tabItemWidth + textPadding * 2, getPaddingTop(),
                        offset + tabItemWidth + textPadding * 2,
                        getMeasuredHeight() - getPaddingBottom() - tabHeight, paint);
            }
            offset += tabItemWidth + textPadding * 2 + lineWidth / 2;

        }
        drawIndicator(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        tabWidths.clear();
        float myWidth = 0;
        for (int i = 0; i < tabItems.size(); i++) {
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            float w = textPaint.measureText(tabItems.get(i).title);
            tabWidths.add(w);
            myWidth += w + textPadding * 2;
            if (i != tabItems.size() - 1)
                myWidth += lineWidth / 2;
        }
        float measuredWidth = myWidth;
        // An EXACTLY width becomes the viewport and an AT_MOST width caps it. Otherwise the
        // viewport is the full content width.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = Math.min(myWidth, widthSize);
        }
        float myHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            myHeight = heightSize;
        } else myHeight = Math.max(getSuggestedMinimumHeight(), textSize + getPaddingTop() + getPaddingBottom() + tabHeight);
        // The scroll clamp in onScroll depends on both widths, so they are stored as fields here.
        viewportWidth = measuredWidth;
        contentWidth = myWidth;
        setMeasuredDimension((int) measuredWidth, (int) myHeight);
    }

    private GestureDetector gestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes through the detector, and its result decides whether the view
        // consumes the event.
        return gestureDetector.onTouchEvent(event);
    }

    private float downTouchX = 0;

    private class TabGestureListener implements GestureDetector.OnGestureListener {
        private float startSrcollOffset = 0;

        public boolean onDown(MotionEvent e) {
            downTouchX = e.getX();
            startSrcollOffset = scrollOffset;
            // Returning true on down lets the detector deliver the later scroll and tap of the
            // same gesture.
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }


        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The offset is rebuilt from the total drag since down rather than summed from
            // distanceX. Dragging 50 px left from offset -20 gives -70.
            scrollOffset = e2.getX() - downTouchX + startSrcollOffset;
            // Content that fits in the viewport never scrolls.
            if (contentWidth <= viewportWidth)
                scrollOffset = 0;
            else {
                if (scrollOffset > 0)
                    scrollOffset = 0;
                // Keeps the offset in [viewportWidth - contentWidth, 0]. For content 500 and
                // viewport 300 that is [-200, 0].
                if (scrollOffset + contentWidth < viewportWidth) {
                    scrollOffset = viewportWidth - contentWidth;
                }
            }
            postInvalidate();
            return false;
        }


        public void onShowPress(MotionEvent e) {

        }


        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            // Converts the tap to content coordinates. At offset -100 a tap at x = 50 becomes 150.
            x -= scrollOffset;
            float offset = 0;
            for (int i = 0; i < tabWidths.size(); i++) {
                Float tabItemWidth = tabWidths.get(i);
                // Each tab's hit area is its text plus both paddings. The lineWidth / 2 gaps
                // between tabs hit nothing. For widths of 60 the areas are [0, 120) and [120.5,
                // 240.5), so 150 selects index 1.
                if (x >= offset && x < offset + tabItemWidth + textPadding * 2) {
                    setCheckIndex(i);
                    break;
                }
                offset += tabItemWidth + textPadding * 2 + lineWidth / 2;
            }
            return true;
        }
    }

    /**
     * Main-looper handler given to the GestureDetector. It only defers to the default handling.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Counts draw passes, not time, so the slide lasts 20 redraws.
     */
    private int animationFrames = 20;
    private int animationProgress = 0;

    /**
     * 选中项
     *
     * @param index
     */
    public void setCheckIndex(int index) {
        // Tapping the checked tab again changes nothing and sends no callback.
        if (index != checkIndex) {
            previousIndex = checkIndex;
            // Copies the bar's current place as the animation start before the checked tab
            // changes.
            previousIndicatorRect.left = indicatorRect.left;
            previousIndicatorRect.top = indicatorRect.top;
            previousIndicatorRect.bottom = indicatorRect.bottom;
            previousIndicatorRect.right = indicatorRect.right;
            checkIndex = index;
            // Restarts the animation that drawIndicator steps through on the redraws.
            animationProgress = 0;
            postInvalidate();
            if (onTabItemClickListener != null) {
                // index must lie within tabItems, since the TabItem is fetched from it for the
                // callback.
                onTabItemClickListener.onTabItemClick(checkIndex, tabItems.get(checkIndex));
            }
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
    }
}
