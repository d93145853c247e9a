package com.valmeren.viewlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

import com.valmeren.viewlib.ResourceIds;
import com.valmeren.viewlib.adapter.PagerWrapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 翻页：每项占满一页，拖动或快速滑动后停在整页上
 */
public class RecyclerViewPager extends RecyclerView {

    /**
     * 页面切换监听
     */
    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    private SnapHelper snapHelper;
    private boolean singlePageFling;
    /**
     * The page last reported to the listeners.
     */
    private int currentPosition = 0;
    /**
     * Page a smoothScrollToPage heads for, used when no child is laid out to tell the page.
     */
    private int targetPosition = NO_POSITION;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RecyclerViewPager, defStyle, 0);
        boolean single = a.getBoolean(ResourceIds.Styleable.RecyclerViewPager_rvp_singlePageFling, false);
        a.recycle();
        applySnapHelper(single);
    }

    /**
     * The adapter is wrapped so that each item fills the pager.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new PagerWrapperAdapter(this, adapter));
    }

    /**
     * true: a fling moves one page at most; false: a fling may pass several pages.
     */
    public void setSinglePageFling(boolean singlePageFling) {
        if (singlePageFling != this.singlePageFling) {
            applySnapHelper(singlePageFling);
        }
    }

    private void applySnapHelper(boolean single) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        singlePageFling = single;
        snapHelper = single ? new PagerSnapHelper() : new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 动画滚到某页；滚动停下后通知页面切换
     */
    public void smoothScrollToPage(int position) {
        targetPosition = position;
        smoothScrollToPosition(position);
    }

    /**
     * Jumps to position and always tells the listeners, even for the page already shown, so a
     * screen can load its first page from the callback.
     */
    @Override
    public void scrollToPosition(int position) {
        int old = currentPosition;
        targetPosition = NO_POSITION;
        currentPosition = position;
        super.scrollToPosition(position);
        notifyPageChanged(old, position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        // The page is the child nearest the centre, where the snap helper settles.
        int position = targetPosition;
        View snapView = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        if (snapView != null) {
            position = getChildAdapterPosition(snapView);
        }
        targetPosition = NO_POSITION;
        if (position != NO_POSITION && position != currentPosition) {
            int old = currentPosition;
            currentPosition = position;
            notifyPageChanged(old, position);
        }
    }

    private void notifyPageChanged(int oldPosition, int newPosition) {
        for (OnPageChangedListener listener : new ArrayList<>(pageChangedListeners)) {
            listener.onPageChanged(oldPosition, newPosition);
        }
    }
}
