/*
 * Offers the seven weekdays, Monday first, as a checkable list and reports the checked ones. Each
 * TimeItem holds its text, check flag and index 0 to 6; selectedItems mirrors the checked items
 * and is sorted by index before being handed to the TimeItemsCallback, on every click and on
 * submitSelected. selectPositions pre-checks days from 1-based numbers, and setSelectable turns
 * clicking off.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.TimeItemsCallback;
import com.elvelix.timebaby.model.TimeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择周几
 */
public class WeekChooseAdapter extends ItemAdapter {
    private TimeItemsCallback selectListener;
    private boolean selectable = true;
    /**
     * Shares TimeItem objects with items; order by index is restored before each report.
     */
    private List<TimeItem> selectedItems;
    /**
     * Ascending by index, so 星期一 (0) comes before 星期天 (6) whatever order the days were clicked in.
     */
    private Comparator<TimeItem> indexComparator = new Comparator<TimeItem>() {
        @Override
        public int compare(TimeItem o1, TimeItem o2) {
            return o1.index - o2.index;
        }
    };

    public WeekChooseAdapter(Context context) {
        super(context);
        // items is the base adapter's list; it is filled here, so the seven rows exist from
        // construction.
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        String[] texts = new String[]{
                "星期一",
                "星期二",
                "星期三",
                "星期四",
                "星期五",
                "星期六",
                "星期天"
        };
        for (int i = 0; i < texts.length; i++) {
            TimeItem timeItem = new TimeItem();
            timeItem.text = texts[i];
            timeItem.isCheck = false;
            timeItem.index = i;
            items.add(timeItem);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_week_choose_recycler;
    }

    @Override
    protected ViewHolder newViewHolder(View view, int viewType) {
        return new WeekChooseViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, Object item) {
        WeekChooseViewHolder vHolder = (WeekChooseViewHolder) holder;
        final TimeItem timeItem = (TimeItem) item;
        vHolder.dayText.setText(timeItem.text);
        if (timeItem.isCheck) {
            vHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            vHolder.checkIcon.setVisibility(View.GONE);
        }
        // selectable is read only here, so rows already bound keep their click state until they
        // are bound again.
        if (selectable) {
            vHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the check mark, then calls notifyItemChanged(position) and keeps selectedItems in step
                    // without adding duplicates.
                    timeItem.isCheck = !timeItem.isCheck;
                    notifyItemChanged(position);
                    if (timeItem.isCheck && !selectedItems.contains(timeItem)) {
                        selectedItems.add(timeItem);
                    } else if (!timeItem.isCheck && selectedItems.contains(timeItem)) {
                        selectedItems.remove(timeItem);
                    }
                    if (selectListener != null) {
                        Collections.sort(selectedItems, indexComparator);
                        // The callback receives the live selectedItems list, not a copy.
                        selectListener.onTimeItemsLoaded(selectedItems);
                    }
                }
            });
        } else {
            // Clearing the listener and clickability undoes what a recycled holder may have set
            // while selectable was true.
            vHolder.rowLayout.setOnClickListener(null);
            vHolder.rowLayout.setClickable(false);
        }
    }

    public void setSelectListener(TimeItemsCallback selectListener) {
        this.selectListener = selectListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Example: [1, 3] checks indexes 0 and 2, Monday and Wednesday; values past 7 fail the size
     * check and are skipped. The listener is not called here; submitSelected reports the result.
     */
    public void selectPositions(List<Integer> positions) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        for (int i = 0; i < positions.size(); i++) {
            Integer newPosition = positions.get(i) - 1;
            if (items != null && newPosition < items.size()) {
                TimeItem timeItem= (TimeItem) getItem(newPosition);
                timeItem.isCheck=true;
                if (!selectedItems.contains(timeItem)) {
                    selectedItems.add(timeItem);
                }
            }
        }
        // One full refresh after all marks instead of per-row updates.
        notifyDataSetChanged();
    }

    private class WeekChooseViewHolder extends ViewHolder {
        View rowLayout;
        TextView dayText;
        ImageView checkIcon;
        View bottomLineView;

        public WeekChooseViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            rowLayout = findView(R.id.rl);
            bottomLineView=findView(R.id.bottomLine);

            dayText = findView(R.id.tv);
            checkIcon = findView(R.id.img);
        }
    }

    /**
     * Reports the current selection, sorted, even if nothing changed since the last click; does
     * nothing without a listener.
     */
    public void submitSelected(){
        if (selectListener != null) {
            Collections.sort(selectedItems, indexComparator);
            selectListener.onTimeItemsLoaded(selectedItems);
        }
    }
}
