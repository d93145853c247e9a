/*
 * Feeds an effectively endless list of day pages, each a DayGroupView inside a vertical
 * ScrollView. Week data is stored per week number with putWeekData, and each adapter position maps
 * to one day: getItem picks the week by position / 7 and bindItem picks the day by position % 7.
 * Child clicks go to the listener set through setOnItemClickListener.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ScrollView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.EmptyCallback;
import com.elvelix.timebaby.model.DaySourceModel;
import com.elvelix.timebaby.view.DayChildView;
import com.elvelix.timebaby.view.DayGroupView;

import java.util.List;

/**
 * 今日课表适配器
 */
public class TodayViewAdapter extends ItemAdapter {
    private SparseArray<List<List<DaySourceModel>>> weekDataMap;
    private SparseArray<Boolean> expandedMap;
    private DayChildView.OnViewClickListener childListener;
    private EmptyCallback dayListener;
    int scrollOffset;

    public TodayViewAdapter(Context context) {
        super(context);
        weekDataMap = new SparseArray<>();
        expandedMap = new SparseArray<>();
        // One eighth of the screen width in pixels; bindItem scrolls to eight times this, so a
        // 1080 px wide screen gives 135 and a scroll to 1080.
        scrollOffset = context.getResources().getDisplayMetrics().widthPixels / 8;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_today_view;
    }

    @Override
    protected ViewHolder newViewHolder(View view, int viewType) {
        return new TodayViewHolder(view);
    }

    /**
     * position is a week number, not an adapter position; it matches position / 7 in getItem.
     */
    public void putWeekData(int position, List<List<DaySourceModel>> weekData) {
        weekDataMap.put(position, weekData);
    }

    @Override
    public Object getItem(int position) {
        return weekDataMap.get(position / 7);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, Object item) {
        final TodayViewHolder vHolder = (TodayViewHolder) holder;
        vHolder.dayGroupView.setOnViewClick(childListener);
        // Example: position 15 reads week 2 from getItem and shows its day 1 (15 % 7); a week not
        // yet put gives null and the group is given null.
        if (item != null) {
            List<List<DaySourceModel>> dayData = (List<List<DaySourceModel>>) item;
            vHolder.dayGroupView.setChildModels(dayData.get(position % 7));
        } else {
            vHolder.dayGroupView.setChildModels(null);
        }

        // Posted so the scroll runs after the page has been laid out.
        vHolder.scrollView.post(new Runnable() {
            @Override
            public void run() {
                vHolder.scrollView.smoothScrollTo(0, scrollOffset * 8);
            }
        });
    }

    public void setOnItemClickListener(DayChildView.OnViewClickListener listener) {
        this.childListener = listener;
    }

    // 返回很大的数量，实现近似无限滑动
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE / 2;
    }

    public void setDayListener(EmptyCallback dayListener) {
        this.dayListener = dayListener;
    }

    private class TodayViewHolder extends ViewHolder {
        ScrollView scrollView;
        DayGroupView dayGroupView;

        public TodayViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            scrollView = findView(R.id.sv);
            dayGroupView = findView(R.id.dgv);
        }
    }
}
