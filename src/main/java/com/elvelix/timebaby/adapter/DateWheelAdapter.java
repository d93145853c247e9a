/*
 * Feeds a wheel picker with date labels centred on a start date. setStartDate rebuilds the list as
 * the days before the start date, the start date itself and the days after it, each formatted by
 * formatDate. getItemView reuses recycled views through a holder stored in each view's tag.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.util.DateUtils;
import com.fenbetec.widget.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历
 */
public class DateWheelAdapter extends AbstractWheelAdapter {
    /**
     * 366 / 2 is 183, so the wheel holds 183 days before the start date and 183 after it, 367
     * labels in all. This is a mutable static, so changing it affects the next setStartDate on
     * every instance.
     */
    public static int DAY_COUNT = 366;  //日历范围

    private Context context;
    private List<String> items;
    private int selectedIndex;

    public DateWheelAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }


    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        DateItemHolder holder;
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context).inflate(R.layout.item_birth_year, parent, false);
            holder = new DateItemHolder();
            holder.textView = (TextView) cachedView.findViewById(R.id.tempValue);
            cachedView.setTag(holder);
        } else {
            holder = (DateItemHolder) cachedView.getTag();
        }
        String item = items.get(index);

        holder.textView.setText(item);
        return cachedView;
    }

    public String formatDate(long millis) {
        return DateUtils.formatChineseDate(millis) + " 星期" + DateUtils.getWeekDayName(millis);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataChanged();
    }

    public void setStartDate(String startDate) {
        long startMillis = DateUtils.parseDateTime(startDate);
        items.clear();

        // i runs from 0 to 182, giving offsets from 183 days down to 1 day, so the earliest date
        // comes first; each step is a fixed 86400000 ms.
        for (int i = 0; i < DAY_COUNT / 2; i++) {
            long offset = (DAY_COUNT / 2 - i) * 86400000L;
            long curMillis = startMillis - offset;
            items.add(formatDate(curMillis));
        }

        // The start date lands at index 183; the today label needs startDate to have at least 10
        // characters for substring(0, 10).
        if (DateUtils.isSameDay(startMillis, System.currentTimeMillis())) {
            items.add(startDate.substring(0, 10) + " " + "今天");
        } else {
            items.add(formatDate(startMillis));
        }

        // i runs from 184 to 366, giving offsets of 1 to 183 days after the start date.
        for (int i = DAY_COUNT / 2 + 1; i <= DAY_COUNT; i++) {
            long offset = (i - DAY_COUNT / 2) * 86400000L;
            long curMillis = startMillis + offset;
            items.add(formatDate(curMillis));
        }

        notifyDataChanged();
    }


    public List<String> getItems() {
        return items;
    }


    private class DateItemHolder {
        TextView textView;
    }
}
