/*
 * Lists time slots from BaseTimeModel items. Each row has a badge numbered from 1, its date and
 * begin time, an end time pulled earlier by timeOffset minutes, and a check icon if it is the row
 * at selectedPosition.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.view.RedPointView;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.BaseTimeModel;
import com.elvelix.timebaby.util.DateUtils;

public class DetailTimeAdapter extends ItemAdapter {

    /**
     * Index of the row that shows the check icon; changing this field directly does not redraw, so
     * the caller must notify the adapter afterwards.
     */
    public int selectedPosition = 0;

    public DetailTimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_do_adjust_detail_time;
    }

    @Override
    protected ViewHolder newViewHolder(View v, int viewType) {
        return new DetailTimeViewHolder(v);
    }

    public int timeOffset = 0; // 修正时间，默认为0

    @Override
    protected void bindItem(ViewHolder holder, int position, Object item) {
        DetailTimeViewHolder vh = (DetailTimeViewHolder) holder;
        BaseTimeModel model = (BaseTimeModel) item;
        // The badge shows position + 1, so the first row reads 1.
        vh.badge.setNumberNotAnim(position + 1);
        long endTime = DateUtils.parseDateTime(model.DayData + " " + model.EndTime); // 课程结束时间
        String shownEndTime = DateUtils.addMinutesToTime(endTime, -timeOffset); // 算出修正时间
        // Only the end time is shifted: with EndTime 10:00 and timeOffset 15 the row ends 15
        // minutes earlier, while BeginTime is shown as given.
        vh.timeText.setText("    " + model.DayData + " " + model.BeginTime + " ~ " + shownEndTime);
        // Both branches set visibility because a recycled holder may still show the icon from
        // another row.
        if (selectedPosition == position) {
            vh.checkIcon.setVisibility(View.VISIBLE);
        } else {
            vh.checkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row so all end times use the new offset.
     */
    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
        notifyDataSetChanged();
    }

    private class DetailTimeViewHolder extends ViewHolder {

        RedPointView badge;
        TextView timeText;
        ImageView checkIcon;

        public DetailTimeViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews() {
            badge = (RedPointView) findView(R.id.rpv);
            timeText = (TextView) findView(R.id.timeTv);
            checkIcon = (ImageView) findView(R.id.img);
        }
    }
}
