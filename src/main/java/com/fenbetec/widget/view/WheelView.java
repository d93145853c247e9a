package com.fenbetec.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.valmeren.viewlib.ResourceIds;
import com.fenbetec.widget.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view.
 */
public class WheelView extends View {
    /**
     * Gradient stops shared by the top and bottom fades, listed from the edge toward the center.
     */
    private static final int[] SHADOW_COLORS = new int[]{0xEEFFFFFF, 0xEAFFFFFF, 0x33FFFFFF};

    private WheelViewAdapter viewAdapter;

    /**
     * listeners
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private List<OnWheelClickListener> clickingListeners = new LinkedList<>();

    /**
     * Items layout
     */
    private LinearLayout itemsLayout;

    /**
     * The number of first item in layout
     */
    private int firstItem;

    /**
     * Drawables
     */
    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * Scrolling
     */
    private WheelScroller scroller;
    private boolean isScrolling;

    /**
     * Scrolling last y distance
     */
    private int scrollOffset;

    /**
     * Cyclic
     */
    boolean cyclic = false;

    /**
     * Adapter data observer
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems(false);
        }

        @Override
        public void onInvalidated() {
            rebuildItems(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Gets wheel adapter
     *
     * @return the adapter
     */
    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Checks whether intem index is valid
     *
     * @param index the item index
     * @return true if item index is not out of bounds or the wheel is cyclic
     */
    private boolean isItemValid(int index) {
        // A cyclic wheel accepts any index once the adapter has items, because indices are wrapped
        // later in getItemView.
        return viewAdapter != null && viewAdapter.getItemsCount() > 0 && (cyclic
                || index >= 0 && index < viewAdapter.getItemsCount());
    }

    /**
     * Recreate the layout
     */
    private boolean updateItems() {
        // Recycles views outside the visible range, then adds missing items above and below.
        // Returns true when the set of laid-out items changed, so the caller knows to re-measure.
        boolean recreated = false;
        ItemsRange range = getItemsRange();
        if (itemsLayout != null) {
            int first = recycler.recycleItems(itemsLayout, firstItem, range);
            recreated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            recreated = true;
        }

        if (!recreated) {
            recreated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
        }

        // If the new range starts before the current first item, items are prepended one at a time
        // until one cannot be built.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (addItemView(i, true)) {
                    firstItem = i;
                } else {
                    break;
                }
            }
        } else {
            firstItem = range.getFirst();
        }

        int first = firstItem;
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            // If no view can be added while the layout is still empty, the recorded first index
            // moves forward instead.
            if (!addItemView(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;

        return recreated;
    }

    /**
     * Returns view dimensions
     *
     * @param layout the layout for measuring
     * @return the layout dimensions
     */
    private int getDesiredHeight(LinearLayout layout) {
        if (layout != null && layout.getChildAt(0) != null) {
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }

        // The result is the visible rows minus a fifth of one row. For example, an item height of
        // 50 with 5 visible items gives 250 - 10 = 240.
        int desired = itemHeight * visibleItems - itemHeight * 10 / 50;

        return Math.max(desired, getSuggestedMinimumHeight());
    }

    /**
     * Builds view for a layout
     *
     * @param index    the item index
     * @param next     whether it is next from the first item or not
     * @return true if the item is added into the layout
     */
    private boolean addItemView(int index, boolean next) {
        View view = getItemView(index);
        if (view != null) {
            // Prepending is used when building upward from the current item, so the children still
            // end up in ascending index order.
            if (next) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }

            return true;
        }

        return false;
    }

    /**
     * Inits the view
     *
     * @param context the context
     */
    private void init(Context context) {
        scroller = new WheelScroller(getContext(), scrollListener);
    }

    /**
     * Draws shadows on top and bottom of control
     *
     * @param canvas the canvas for drawing
     */
    private void drawShadows(Canvas canvas) {
        // Each fade covers one and a half items. For example, an item height of 40 gives a 60 px
        // fade at the top and at the bottom.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Scroll the wheel
     *
     * @param delta the scrolling value
     */
    private void doScroll(int delta) {
        // Converts the accumulated pixel offset into whole item steps, then keeps only the
        // remainder as the new offset.
        scrollOffset += delta;

        int itemHeight = getItemHeight();
        int count = scrollOffset / itemHeight;

        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();

        // A remainder of more than half an item counts as one more step. For example, with an item
        // height of 40 and an offset of 70, count becomes 2 and the remaining offset becomes 70 -
        // 80 = -10.
        int fixPos = scrollOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (cyclic && itemCount > 0) {

            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // A non-cyclic wheel stops at its first or last item. Count is set to the steps
            // actually taken, so the leftover offset is kept.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else {
                if (pos > 0 && fixPos > 0) {
                    pos--;
                    count++;
                } else {
                    if (pos < itemCount - 1 && fixPos < 0) {
                        pos++;
                        count--;
                    }
                }
            }
        }

        // The offset is saved first because setCurrentItem without animation resets scrollOffset
        // to 0.
        int offset = scrollOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }

        // update offset
        scrollOffset = offset - count * itemHeight;
        // The leftover offset is folded back when it exceeds the view height.
        if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    /**
     * Draws items
     *
     * @param canvas the canvas for drawing
     */
    private void drawItems(Canvas canvas) {
        canvas.save();
        // Shifts the layout so the current item sits at the vertical center, moved by the live
        // scroll offset. The x offset of 10 is half of the 20 px width buffer.
        canvas.translate(10, -((currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2) + scrollOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Create items layout
     */
    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Builds the visible items around the current item
     */
    private void buildItems() {
        if (itemsLayout != null) {
            recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
        } else {
            createItemsLayout();
        }

        // Adds items from currentItem + visibleItems/2 down to currentItem - visibleItems/2. For
        // example, current 7 with 5 visible adds 9, 8, 7, 6, 5, and firstItem ends at 5.
        int pos = currentItem + (visibleItems / 2);
        for (int i = pos; i >= currentItem - visibleItems / 2; i--) {
            if (addItemView(i, true)) {
                firstItem = i;
            }
        }
    }

    /**
     * Rebuild items
     */
    private void rebuildLayout() {
        // Items are re-measured and laid out only when updateItems reports a change, which avoids
        // a full measure on every frame.
        if (updateItems()) {
            measureWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    /**
     * Gets count of visible items
     *
     * @return the count of visible items
     */
    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Sets the desired count of visible items.
     * Actual amount of visible items depends on wheel layout parameters.
     * To apply changes and rebuild view call measure().
     *
     * @param count the desired count for visible items
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    /**
     * Sets view adapter
     *
     * @param viewAdapter the view adapter
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter is unregistered so its data changes no longer rebuild this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerObserver(dataObserver);
        }
        rebuildItems(true);
    }

    /**
     * Rebuild the views
     *
     * @param updateAdapterData if you want to remove all views if data adapter
     */
    public void rebuildItems(boolean updateAdapterData) {
        // When the adapter data is replaced, cached views and the scroll offset are dropped.
        // Otherwise views are only recycled and rebuilt on the next draw.
        if (updateAdapterData) {
            recycler.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollOffset = 0;
        } else {
            if (itemsLayout != null) {
                // Remove all views wait for recreated
                recycler.recycleItems(itemsLayout, firstItem, new ItemsRange());
            }
        }
        invalidate();
    }

    /**
     * Sets the scrolling interpolator
     *
     * @param interpolator the scrolling interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    /**
     * Scrolls the wheel
     *
     * @param itemsToScroll items to scroll
     * @param time          scrolling duration
     */
    public void scroll(int itemsToScroll, int time) {
        // Subtracting the current offset makes the scroll end exactly on an item boundary.
        int distance = itemsToScroll * getItemHeight() - scrollOffset;
        scroller.scroll(distance, time);
    }

    /**
     * Gets wheel cyclic flag
     *
     * @return the wheel cyclic flag
     */
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Set wheel cyclic flag
     *
     * @param isCyclic the wheel cyclic flag to set
     */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;

        rebuildItems(false);
    }

    /**
     * Gets current value
     *
     * @return the current value
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item without animation
     *
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Sets the current item
     *
     * @param index    the item index
     * @param animated whether to scroll to the item instead of jumping to it
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }

        int itemCount = viewAdapter.getItemsCount();
        // An out-of-range index is ignored on a non-cyclic wheel. On a cyclic wheel it wraps, so
        // -1 with 10 items becomes 9.
        if (index < 0 || index >= itemCount) {
            if (cyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return;
            }
        }

        if (index != currentItem) {
            if (animated) {
                int itemsToScroll = index - currentItem;
                // This takes the shorter way around the wheel. Going from 1 to 9 of 10 items gives
                // 2 < 8, so the wheel scrolls -2 instead of +8.
                if (cyclic) {
                    // scroll the shorter way round
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }
                scroll(itemsToScroll, 0);
            } else {
                // A jump is applied and reported at once. An animated change is reported later,
                // from doScroll.
                scrollOffset = 0;

                int old = currentItem;
                currentItem = index;

                notifyChangedListeners(old, currentItem);

                invalidate();
            }
        }
    }

    /**
     * Add listener for {@link WheelView}
     *
     * @param listener the listener
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Add listener for {@link WheelView}
     *
     * @param listener the listener
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Notifies changing listeners
     *
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    protected void notifyChangedListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Notifies click listeners
     *
     * @param index the value index
     */
    protected void notifyClickListeners(int index) {
        for (OnWheelClickListener listener : clickingListeners) {
            listener.onItemClicked(this, index);
        }
    }

    /**
     * Notifies listeners about starting scrolling
     */
    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }


    /**
     * Notifies listeners about ending scrolling
     */
    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            rebuildLayout();
            drawItems(canvas);
            drawCenterDrawable(canvas);
        }
        // Shadows come from initDrawables, which onMeasure reaches through measureWidth before the
        // first draw.
        drawShadows(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l, b - t);
    }

    private void layoutItems(int right, int bottom) {
        // Items are 20 px narrower than the wheel, which leaves room for the width buffer.
        itemsLayout.layout(0, 0, right - 20, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Items must exist before measuring, because the desired height is read from the first
        // child's measured height.
        buildItems();

        int widthLimitSize = measureWidth(widthSize, widthMode);

        // An EXACTLY height is kept as given. AT_MOST caps the desired height, and UNSPECIFIED
        // uses it directly.
        if (heightMode != MeasureSpec.EXACTLY) {
            int desiredHeight = getDesiredHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(desiredHeight, heightSize);
            } else {
                heightSize = desiredHeight;
            }
        }

        setMeasuredDimension(widthLimitSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed without effect while the wheel is disabled or has no adapter.
        if (!isEnabled() || getViewAdapter() == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // This keeps a scrolling parent from taking over the gesture during a drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isScrolling) {
                    // a tap: find the item under the touch point relative to the center
                    int distance = (int) event.getY() - getHeight() / 2;
                    if (distance > 0) {
                        distance += getItemHeight() / 2;
                    } else {
                        distance -= getItemHeight() / 2;
                    }
                    // The tap distance is rounded to the nearest item away from the center. For
                    // example, with a height of 200, an item height of 40 and y = 150, the
                    // distance is 50 + 20 = 70, which is one item below.
                    int items = distance / getItemHeight();
                    // Taps on the center item or outside the data are not reported to click
                    // listeners.
                    if (items != 0 && isItemValid(currentItem + items)) {
                        notifyClickListeners(currentItem + items);
                    }
                }
                break;
        }

        // Every event, including taps, still goes to the scroller.
        return scroller.onTouchEvent(event);
    }

    /**
     * Measures width for {@link @itemsLayout}
     *
     * @param widthSize     the suggested width size
     * @param widthModeSpec the suggested width mode
     * @return the measured width
     */
    private int measureWidth(int widthSize, int widthModeSpec) {
        initDrawables();
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The first pass measures the items' natural width. The second pass fixes them at the
        // final width minus the 20 px buffer.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int width = widthSize;

        int widthBufferSize = 20;

        // An EXACTLY width is kept. Otherwise the width is the content plus the buffer, but at
        // least the suggested minimum, and capped by AT_MOST.
        if (widthModeSpec != MeasureSpec.EXACTLY) {
            width = itemsLayout.getMeasuredWidth() + widthBufferSize;

            width = Math.max(width, getSuggestedMinimumWidth());

            if (widthModeSpec == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }

        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - widthBufferSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    /**
     * Draws the center selection drawable
     *
     * @param canvas the canvas for drawing
     */
    private void drawCenterDrawable(Canvas canvas) {
        int center = getHeight() / 2;
        // The selection band is 1.2 items tall. With an item height of 40, the half height is 20 *
        // 1.2 = 24, giving a 48 px band.
        int offset = (int) (getItemHeight() / 2 * 1.2);
        centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
        centerDrawable.draw(canvas);

    }

    /**
     * Scrolling listener
     */
    WheelScroller.ScrollListener scrollListener = new WheelScroller.ScrollListener() {
        @Override
        public void onScrollStarted() {
            isScrolling = true;
            notifyScrollingStarted();

        }

        @Override
        public void onScroll(int distance) {
            doScroll(distance);

            // The offset is clamped to one view height in either direction, and the scroller is
            // stopped when it hits that limit.
            int height = getHeight();
            if (scrollOffset > height) {
                scrollOffset = height;
                scroller.stopScrolling();
            } else if (scrollOffset < -height) {
                scrollOffset = -height;
                scroller.stopScrolling();
            }
        }

        @Override
        public void onScrollFinished() {
            // Finish listeners are notified only if a start was reported.
            if (isScrolling) {
                notifyScrollingFinished();
                isScrolling = false;
            }
            scrollOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            // Any leftover offset is animated back to 0 so the wheel settles on an item. Offsets
            // of 1 px or less are ignored.
            if (Math.abs(scrollOffset) > 1) {
                scroller.scroll(scrollOffset, 0);
            }
        }
    };

    private int currentItem = 0;
    /**
     * Count of visible items
     */
    private int visibleItems = 5;

    /**
     * Recycle
     */
    private WheelRecycler recycler = new WheelRecycler(this);

    /**
     * Item height
     */
    private int itemHeight = 0;

    /**
     * Initializes drawable resources
     */
    private void initDrawables() {

        if (centerDrawable == null) {
            centerDrawable = getContext().getResources().getDrawable(ResourceIds.Drawable2.wheel_val);
        }

        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        }

        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
        }

        // The background is set again on every measureWidth call, unlike the drawables, which are
        // created only once.
        setBackgroundResource(ResourceIds.Drawable2.wheel_bg);
    }

    private int getItemHeight() {
        // A nonzero height is cached from the first child. Until a child exists, the view height
        // divided by visibleItems is used without caching.
        if (itemHeight != 0) {
            return itemHeight;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }

        return getHeight() / visibleItems;
    }

    /**
     * Calculates range for wheel items
     *
     * @return the items range
     */
    private ItemsRange getItemsRange() {
        // No range can be computed until an item height is known.
        if (getItemHeight() == 0) {
            return null;
        }

        int first = currentItem;
        int count = 1;

        // Items are added symmetrically until they cover the view. For example, a height of 200
        // with an item height of 40 gives count 5, starting 2 above the current item.
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2; // top + bottom items
        }

        // During a scroll, one partly visible extra item is included, placed above the current
        // range when the offset is positive.
        if (scrollOffset != 0) {
            if (scrollOffset > 0) {
                first--;
            }
            count++;

            // process empty items above the first or below the second
            int emptyItems = scrollOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemsRange(first, count);
    }

    /**
     * Obtain the view by the index
     *
     * @param index the item index, wrapped around when the wheel is cyclic
     * @return the item view, an empty view for an invalid index, or null if
     * there is no adapter or it has no items
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        View view;


        // Out-of-range indices on a non-cyclic wheel become empty views, so the current item can
        // stay centered near the ends.
        if (!isItemValid(index)) {
            view = viewAdapter.getEmptyView(recycler.getEmptyItem(), itemsLayout);
        } else {
            // Cyclic indices wrap, so -1 with 12 items maps to 11.
            while (index < 0) {
                index = count + index;
            }

            int modelIndex = index % count;
            view = viewAdapter.getItemView(modelIndex, recycler.getItem(), itemsLayout);
        }

        return view;
    }
}
