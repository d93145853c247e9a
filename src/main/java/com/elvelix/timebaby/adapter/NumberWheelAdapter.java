/*
 * Feeds a wheel picker the numbers 1 to 100 as strings, with index i holding i + 1. The row at
 * selectedIndex also shows a unit suffix chosen by unit, and both setters redraw the wheel so the
 * suffix follows changes.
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

public class NumberWheelAdapter extends AbstractWheelAdapter {

    private Context context;

    private List<String> items;

    private int selectedIndex;

    /**
     * 1, 2 and 3 select the day, week and month suffixes; any other value leaves an empty suffix,
     * so the selected row reads like "5 " with a trailing space.
     */
    private int unit = 1;

    public NumberWheelAdapter(Context context) {
        this.context = context;

        items = new ArrayList<>();

        for (int i = 1; i <= 100; i++) {
            items.add(i + "");
        }
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        NumberViewHolder vh;
        View view;

        // A reused convertView already carries its holder in the tag, so findViewById runs only
        // when a view is first inflated.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_birth_year, parent, false);
            vh = new NumberViewHolder();
            vh.label = (TextView) view.findViewById(R.id.tempValue);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (NumberViewHolder) view.getTag();
        }

        String item = items.get(index);
        // Example: selectedIndex 4 with unit 2 shows "5 周", while other rows show the bare number.
        // selectedIndex starts at 0, so row "1" carries the suffix until it is set.
        if (selectedIndex == index) {
            String unitStr = "";
            switch (unit) {
                case 1:
                    unitStr = "天";
                    break;
                case 2:
                    unitStr = "周";
                    break;
                case 3:
                    unitStr = "月";
                    break;
                default:
                    break;
            }

            vh.label.setText(item + " " + unitStr);
        } else {
            vh.label.setText(item);
        }

        return view;
    }

    public void setUnit(int unit) {
        this.unit = unit;
        notifyDataChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChanged();
    }

    private class NumberViewHolder {
        TextView label;
    }
}
