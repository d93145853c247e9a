/*
 * Supplies a wheel picker with the 60 minutes as two-digit labels. The list is built once in the
 * constructor, and recycled item views are reused through a holder stored in each view's tag.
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
 * 分钟
 */
public class MinuteWheelAdapter extends AbstractWheelAdapter {
    private Context context;
    private List<String> items;
    private int selectedIndex;

    public MinuteWheelAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

        // Each index equals its minute, so index 5 reads "05" and index 59 reads "59".
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                items.add("0" + i);
            } else {
                items.add(i + "");
            }
        }
    }


    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * cachedView is the view the wheel hands back for reuse; a new one is inflated only when none
     * is passed, and the tagged holder avoids a findViewById on reuse.
     */
    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        MinuteItemHolder holder;
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context).inflate(R.layout.item_birth_year, parent, false);
            holder = new MinuteItemHolder();
            holder.textView = (TextView) cachedView.findViewById(R.id.tempValue);
            cachedView.setTag(holder);
        } else {
            holder = (MinuteItemHolder) cachedView.getTag();
        }
        String item = items.get(index);

        holder.textView.setText(item);
        return cachedView;
    }

    /**
     * Stores the index and notifies the wheel so it redraws.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataChanged();
    }

    public List<String> getItems(){
        return items;
    }

    private class MinuteItemHolder {
        TextView textView;
    }
}
