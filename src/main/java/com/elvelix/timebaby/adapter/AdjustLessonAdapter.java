/*
 * Supplies an effectively endless run of week pages, each showing a week header above a group of
 * adjustable lesson slots. Page position n stands for the week that starts n weeks after
 * startMillis. Lesson data for each page is looked up in a position-keyed map that callers fill
 * through setModel. On each bind the page also gets the shared click callback and the check index,
 * and its scroll view is moved once layout has run.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.AdjustGroupCallback;
import com.elvelix.timebaby.model.AdjustLessonModel;
import com.elvelix.timebaby.view.AdjustGroupView;
import com.elvelix.timebaby.view.WeekTopView;

import java.util.HashMap;
import java.util.Map;

/**
 * 调课
 */
public class AdjustLessonAdapter extends ItemAdapter{

    /**
     * Keyed by adapter position; a page with no entry is bound with null models.
     */
    private Map<Integer, AdjustLessonModel> models;
    private final long startMillis;
    private final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    public AdjustGroupCallback onAdjustItemClickListener;

    public int checkIndex = 0;

    public AdjustLessonAdapter(Context context, long millis) {
        super(context);
        startMillis = millis;
        models = new HashMap<>();
    }


    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE / 2 is 1073741823 pages, so paging never reaches an end in practice.
        return Integer.MAX_VALUE / 2;
    }

    @Override
    protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new AdjustViewHolder(itemView);
    }


    /**
     * Takes effect the next time that position binds; this call does not refresh the page itself.
     */
    public void setModel(int position, AdjustLessonModel model) {
        models.put(position, model);
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, final int position, Object item) {
        final AdjustViewHolder holder = (AdjustViewHolder) viewHolder;
        AdjustLessonModel model = models.get(position);
        holder.weekTopView.setClickable(false);
        // The long literal makes the product long, so page 3 gives startMillis + 3 × 604800000 ms,
        // and even the last page stays far inside the long range.
        holder.weekTopView.setDay(startMillis + position * 86400000L * 7L);

        holder.adjustGroupView.setOnAdjustItemClickListener(onAdjustItemClickListener);
        if (model != null) {
            holder.adjustGroupView.setModels(model.TimeList);
        } else {
            holder.adjustGroupView.setModels(null);
        }

        // Posting defers the scroll until the scroll view has been laid out and knows its content
        // height.
        holder.scrollView.post(new Runnable() {
            @Override
            public void run() {
                holder.scrollView.smoothScrollTo(0, screenWidth);
            }
        });

        // Pages read checkIndex only when they bind, so a changed value reaches only pages bound
        // afterwards.
        holder.weekTopView.setCheckIndex(checkIndex);
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_adjust_lesson;
    }

    private class AdjustViewHolder extends ViewHolder {
        WeekTopView weekTopView;
        ScrollView scrollView;
        AdjustGroupView adjustGroupView;

        public AdjustViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            weekTopView = (WeekTopView) findView(R.id.weekTopView);
            scrollView = (ScrollView) findView(R.id.sv);
            adjustGroupView = (AdjustGroupView) findView(R.id.adjustGv);
        }
    }
}
