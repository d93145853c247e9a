/*
 * Supplies a wheel picker with counts from 1 up to a maximum set by setRange, and adds the unit "
 * 次" only to the label at the selected index. Both setRange and setSelectedIndex notify the wheel
 * so the labels redraw.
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

/**
 * 次数
 */
public class TimesWheelAdapter extends AbstractWheelAdapter {

    private Context context;
    private List<String> items;
    private int selectedIndex;

    //构造函数
    public TimesWheelAdapter(Context context){
        this.context = context;
        // The list stays empty until setRange is called.
        items = new ArrayList<>();
    }


    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        TimesItemHolder holder;
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context).inflate(R.layout.item_birth_year, parent, false);
            holder = new TimesItemHolder();
            holder.textView = (TextView) cachedView.findViewById(R.id.tempValue);
            cachedView.setTag(holder);
        } else {
            holder = (TimesItemHolder) cachedView.getTag();
        }
        String item = items.get(index);
        // With items 1 to 3 and selectedIndex 1, the wheel shows "1", "2 次" and "3".
        if (selectedIndex == index) {
            holder.textView.setText(item + " 次");
        } else {
            holder.textView.setText(item);
        }
        return cachedView;
    }


    public void setRange(int maxCount) {
        items.clear();
        // Index i holds the count i + 1; a maxCount of 0 or less leaves the list empty.
        for (int i = 1; i <= maxCount; i++) {
            items.add(i + "");
        }
        notifyDataChanged();
    }

    public List<String> getItems() {
        return items;
    }


    /**
     * Notifying is needed here because the " 次" suffix moves with the selected index.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataChanged();
    }

    private class TimesItemHolder {
        TextView textView;
    }

}
