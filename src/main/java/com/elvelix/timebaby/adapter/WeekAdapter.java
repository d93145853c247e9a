/*
 * Supplies an effectively endless series of week pages, each with a week header and a grid of time
 * slots. Callers store each page's slot data by position with setWeekModels. Page n starts n weeks
 * after startMillis, and that same millis value drives both the header and the slot grid. Click
 * listeners are public fields read at bind time, and getItem returns null, so all page data comes
 * from the adapter's own fields.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.ObjectCallback;
import com.elvelix.timebaby.model.WeekSourceModel;
import com.elvelix.timebaby.view.WeekGroupView;
import com.elvelix.timebaby.view.WeekTopView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周 适配器
 */
public class WeekAdapter extends ItemAdapter {
    /**
     * Defaults to 0 until a caller sets it, so pages bound before then count from 0 millis.
     */
    public long startMillis;    //起始时间
    public WeekTopView.OnDayClickListener onDayClickListener;
    public ObjectCallback onTimeClickListener;

    private int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    /**
     * A position with no entry passes null to setChildModels.
     */
    private Map<Integer, List<WeekSourceModel>> weekModels; //模型




    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE / 2 is 1073741823 pages, so paging never reaches an end in practice.
        return Integer.MAX_VALUE / 2;
    }

    public WeekAdapter(Context context) {
        super(context);
        weekModels = new HashMap<>();
    }

    @Override
    protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new WeekViewHolder(itemView);
    }

    public void setWeekModels(int position, List<WeekSourceModel> models) {
        weekModels.put(position, models);
    }


    @Override
    protected void bindItem(ViewHolder viewHolder, final int position, Object item) {
        final WeekViewHolder holder = (WeekViewHolder) viewHolder;
        // Page 2 gives startMillis + 1209600000 ms, two weeks later; the long constant keeps the
        // product in long arithmetic.
        final long millis = startMillis + 86400000L * position * 7L;
        holder.weekTopView.setClickable(false);
        holder.weekTopView.setDay(millis);
        holder.weekTopView.setOnDayClickListener(onDayClickListener);
        // Every page resets its header's checked index to 0 when it binds.
        holder.weekTopView.setCheckIndex(0);
        holder.groupView.setTimeMillies(millis);
        holder.groupView.setOnTimeViewClickListener(onTimeClickListener);
        holder.groupView.setChildModels(weekModels.get(position));

        holder.groupView.invalidate();
        // Posting waits for layout, so the scroll view knows its content height before it scrolls.
        holder.scrollView.post(new Runnable() {
            @Override
            public void run() {
                holder.scrollView.smoothScrollTo(0, screenWidth);
            }
        });
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.view_week;
    }


    private class WeekViewHolder extends ViewHolder {
        WeekTopView weekTopView;
        ScrollView scrollView;
        WeekGroupView groupView;

        public WeekViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            weekTopView = (WeekTopView) findView(R.id.weekTopView);
            scrollView = (ScrollView) findView(R.id.sv);
            groupView = (WeekGroupView) findView(R.id.wgv);
        }
    }

}
