/*
 * Supplies an effectively endless run of week pages. Each page shows a lesson grid and a week
 * header for the week that lies position weeks after baseTime. All pages share the lesson list and
 * lesson map set through setLessonData, while per-week source data is kept by page position in
 * weekSources. getItem returns null, so bindItem ignores the item it receives and works everything
 * out from position, baseTime and the shared state; baseTime and setLessonData therefore need to
 * be set before pages bind.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ScrollView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.BooleanResultCallback;
import com.elvelix.timebaby.model.DoAdjustLessonModel;
import com.elvelix.timebaby.model.WeekSourceModel;
import com.elvelix.timebaby.view.DoAdjustLessonView;
import com.elvelix.timebaby.view.WeekTopView;

import java.util.List;
import java.util.Map;

public class AdjustLessonPagerAdapter extends ItemAdapter {

    private List<DoAdjustLessonModel> lessons;
    private Map lessonMap;

    private SparseArray<Boolean> checkedFlags = new SparseArray<>();

    private SparseArray<List<WeekSourceModel>> weekSources = new SparseArray<>();

    public long baseTime;

    public AdjustLessonPagerAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE / 2 is 1,073,741,823 pages, so paging forward never runs out in
        // practice.
        return Integer.MAX_VALUE / 2;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_do_adjust_lesson_recycler_viewpager;
    }

    @Override
    protected ViewHolder newViewHolder(View v, int viewType) {
        return new AdjustLessonViewHolder(v);
    }

    /**
     * Keyed by page position; a page with no entry passes null to setWeekView.
     */
    public void setWeekSource(int index, List<WeekSourceModel> clsClassPlan) {
        weekSources.put(index, clsClassPlan);
    }

    public BooleanResultCallback itemBtnClickListener;

    @Override
    protected void bindItem(final ViewHolder holder, int position, Object item) {

        final AdjustLessonViewHolder vh = (AdjustLessonViewHolder) holder;
        // Posting runs the scroll later on the UI thread rather than during binding, before the
        // page is laid out; the target y is the screen width in pixels.
        vh.scrollView.post(new Runnable() {
            @Override
            public void run() {
                vh.scrollView.smoothScrollTo(0, context.getResources().getDisplayMetrics().widthPixels);
            }
        });

        // each page is one week after the base time
        long week = 7 * 24 * 60 * 60 * 1000L * position + baseTime;

        // Example: position 3 gives baseTime plus 1,814,400,000 ms. The 1000L keeps the product a
        // long; in int arithmetic position 4 would need 2,419,200,000, which is past
        // Integer.MAX_VALUE.
        vh.lessonView.setModels(week, lessons, lessonMap);
        vh.lessonView.setOnItemBtnClickListener(itemBtnClickListener);

        vh.lessonView.setWeekView(weekSources.get(position));
        vh.weekTopView.setClickable(false);
        vh.weekTopView.setDay(week);
        vh.weekTopView.invalidate();
        vh.lessonView.invalidate();
    }

    /**
     * Only stores the references; pages already on screen keep showing the old data until they are
     * bound again.
     */
    public void setLessonData(List<DoAdjustLessonModel> lessons, Map lessonMap) {
        this.lessons = lessons;
        this.lessonMap = lessonMap;
    }

    private class AdjustLessonViewHolder extends ViewHolder {

        ScrollView scrollView;
        DoAdjustLessonView lessonView;
        WeekTopView weekTopView;

        public AdjustLessonViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews() {
            scrollView = (ScrollView) findView(R.id.sv);
            lessonView = (DoAdjustLessonView) findView(R.id.dalv);
            weekTopView = (WeekTopView) findView(R.id.weekTopView);
        }
    }
}
