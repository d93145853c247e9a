/*
 * Feeds an effectively endless row of week headers, one WeekTopView per adapter position, where
 * position n is the week starting n * 7 days after startTime. Week data is stored per position
 * with putWeekData; bindItem turns it into seven flags, one per day, true when that day has
 * entries, and passes the shared checkIndex to every week view.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.EmptyCallback;
import com.elvelix.timebaby.model.DaySourceModel;
import com.elvelix.timebaby.view.WeekTopView;

import java.util.List;

/**
 * 头部周适配器
 */
public class WeekTopAdapter extends ItemAdapter {
    private WeekTopView.OnDayClickListener dayClickListener;
    private SparseArray<List<List<DaySourceModel>>> weekDataMap;
    private SparseArray<boolean[]> weekSelection;
    private EmptyCallback dayListener;
    /**
     * Public and read in bindItem, so every bound week shows the same checked day; rows already
     * shown pick up a change only when bound again.
     */
    public int checkIndex = 0;

    private long startTime;

    public WeekTopAdapter(Context context, long startTime) {
        super(context);
        this.startTime = startTime;
        weekDataMap = new SparseArray<>();
        weekSelection = new SparseArray<>();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_week_top_view;
    }

    @Override
    protected ViewHolder newViewHolder(View view, int viewType) {
        return new WeekTopViewHolder(view);
    }

    public void putWeekData(int position, List<List<DaySourceModel>> data) {
        weekDataMap.put(position, data);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, final Object item) {
        final WeekTopViewHolder vHolder = (WeekTopViewHolder) holder;
        // DAY_IN_MILLIS is a long, so the product is computed in long: position 2 gives startTime
        // plus 14 days.
        vHolder.weekTopView.setDay(startTime + DateUtils.DAY_IN_MILLIS * position * 7);
        vHolder.weekTopView.setOnDayClickListener(dayClickListener);
        // All false unless data for this week was put; a week with no entry shows no day as having
        // data.
        boolean[] data = new boolean[7];
        if (item != null) {
            List<List<DaySourceModel>> dayData = (List<List<DaySourceModel>>) item;//某一周的数据
            if (dayData != null) {
                data = new boolean[7];
                for (int i = 0; i < 7; i++) {
                    // Reads the first seven day lists, so the week data must hold at least seven;
                    // a null or empty day list gives false.
                    List<DaySourceModel> listDayData = dayData.get(i);//某年一周中的某一天的数据
                    data[i] = listDayData != null && !listDayData.isEmpty();
                }
            }
        }
        vHolder.weekTopView.setIsData(data);
        vHolder.weekTopView.setCheckIndex(checkIndex);
    }

    // 返回很大的数量，实现近似无限滑动
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE / 2;
    }

    public void setDayListener(EmptyCallback dayListener) {
        this.dayListener = dayListener;
    }

    @Override
    public Object getItem(int position) {
        return weekDataMap.get(position);
    }

    public void setOnItemClickListener(WeekTopView.OnDayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    private class WeekTopViewHolder extends ViewHolder {
        WeekTopView weekTopView;

        public WeekTopViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            weekTopView = findView(R.id.weekTopView);
        }
    }
}
