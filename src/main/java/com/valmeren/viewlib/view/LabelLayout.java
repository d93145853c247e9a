/*
 * A ViewGroup that wraps its children into rows, left to right with a 10dp gap, and toggles the
 * checked state of a tapped label. The Adapter owns the LabelItem list and builds each child view.
 * setAdapter and setItems call bindViews, which keeps one child per item at the same index. Every
 * touch is intercepted and fed to a GestureDetector, whose single tap finds the child under the
 * finger, flips its item and asks the adapter to update that view. onMeasure and onLayout walk the
 * children with the same row-breaking rule.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valmeren.viewlib.util.AppInfo;
import com.valmeren.viewlib.view.item.LabelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：标签从左到右排列，一行放不下时换行；点击标签切换选中
 */
public class LabelLayout extends ViewGroup {

    /**
     * 文字标签
     */
    public static class Label extends LabelItem {
        public String text;
    }

    /**
     * 标签适配器
     */
    public static abstract class Adapter {
        /**
         * May be null until setItems; getMultiCheck and bindViews count a null list as empty.
         */
        private List<LabelItem> items;
        /**
         * Set by setAdapter; a setItems call made before that only stores the list.
         */
        private LabelLayout layout;

        /**
         * @param convertView the view shown at position before, or null
         */
        public abstract View getView(int position, boolean checked, View convertView);

        public LabelItem getItem(int position) {
            // Throws when items is null or position is out of range.
            return items.get(position);
        }

        public void setItems(List<LabelItem> items) {
            this.items = items;
            if (layout != null) {
                layout.bindViews();
            }
        }
    }

    private Adapter adapter;
    /** Gap between labels, horizontally and vertically **/
    private int spacing;
    private GestureDetector gestureDetector;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 10dp gap in pixels, used both between labels and between rows.
        spacing = AppInfo.dpToPx(context, 10);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector see the rest of the gesture, which
                // onSingleTapUp needs.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The hit test uses each child's laid-out bounds in this view's coordinates;
                    // left and top edges count, right and bottom edges do not.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        toggle(i);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        bindViews();
    }

    /**
     * @return the positions of the checked labels, in order
     */
    public List<Integer> getMultiCheck() {
        List<Integer> checked = new ArrayList<>();
        // Without an adapter or items the result is an empty list.
        int count = adapter == null || adapter.items == null ? 0 : adapter.items.size();
        for (int i = 0; i < count; i++) {
            if (adapter.getItem(i).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    private void toggle(int position) {
        LabelItem item = adapter.getItem(position);
        item.setChecked(!item.isChecked());
        // The current child is passed as convertView and the returned view is ignored, so a new
        // checked state shows only if the adapter updates that view in place.
        adapter.getView(position, item.isChecked(), getChildAt(position));
    }

    /**
     * One child per item; views already shown are handed back to the adapter for reuse.
     */
    private void bindViews() {
        // Requires an adapter; a null list leaves no children.
        int count = adapter.items == null ? 0 : adapter.items.size();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(i, adapter.getItem(i).isChecked(), old);
            // A returned view different from the old one replaces it at the same index; when the
            // adapter returns the old view, it is kept.
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
        if (getChildCount() > count) {
            // Children beyond the item count, left over from a longer list, are removed.
            removeViews(count, getChildCount() - count);
        }
    }

    /**
     * Taps are taken here, so a tap anywhere on a label toggles it once.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches, so their own click listeners do not fire.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every label stays on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A label that does not fit starts a new row, unless it is the first of its row.
            if (!unbounded && x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // usedWidth is the rightmost label edge, without the trailing spacing.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the wanted size within an AT_MOST limit and takes an EXACTLY size as
        // given.
        int width = resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same walk as onMeasure, placing each child.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // Here rows always break on the final width, so the rows match onMeasure whenever that
            // measure also had a bounded width.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
