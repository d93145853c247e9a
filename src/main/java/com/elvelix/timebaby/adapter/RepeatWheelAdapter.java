/*
 * Feeds a wheel picker three fixed labels, daily, weekly and monthly in that order, each drawn
 * unchanged into a recycled row layout.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.timebaby.R;
import com.fenbetec.widget.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class RepeatWheelAdapter extends AbstractWheelAdapter {

    private Context context;

    private List<String> items;

    private int selectedIndex;

    public RepeatWheelAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();

        items.add("每天");
        items.add("每周");
        items.add("每月");
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        RepeatViewHolder vh;
        View view;

        // The holder is kept in the view's tag, so a recycled view skips the lookup.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_birth_year, parent, false);
            vh = new RepeatViewHolder();
            vh.label = (TextView) view.findViewById(R.id.tempValue);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (RepeatViewHolder) view.getTag();
        }

        String item = items.get(index);
        vh.label.setText(item);

        return view;
    }

    /**
     * Stores the index and asks the wheel to redraw.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter what the
     * wheel shows.
     */
    public List<String> getItems() {
        return items;
    }

    private class RepeatViewHolder {
        TextView label;
    }
}
