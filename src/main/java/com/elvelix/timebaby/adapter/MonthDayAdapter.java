/*
 * Shows a grid of days 1 to 31 for picking days of the month, with square cells one seventh of the
 * screen wide. Each tap toggles a day and updates a separate list of selected items, which is
 * sorted by index and passed to the listener after every tap. selectDays marks days given as
 * 1-based numbers without calling the listener, and dispatchSelection sends the current selection
 * when asked.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.TimeItemsCallback;
import com.elvelix.timebaby.model.TimeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MonthDayAdapter extends ItemAdapter {
    /**
     * The side of each square cell in pixels, set in the constructor before any holder is made.
     */
    private int itemSize=0;
    /**
     * Holds the same TimeItem objects as items, so a flag set in one list is seen through the
     * other.
     */
    private List<TimeItem> selectedItems;

    public MonthDayAdapter(Context context) {
        super(context);
        // Replaces the inherited item list with a new one holding the 31 days.
        items=new ArrayList<Object>();
        selectedItems=new ArrayList<>();
        // i runs from 1 to 31, giving texts "1" to "31" and indexes 0 to 30, so day d sits at
        // position d - 1.
        for (int i = 1; i <32 ; i++) {
            TimeItem item=new TimeItem();
            item.text=i+"";
            item.isCheck=false;
            item.index=i-1;
            items.add(item);
        }
        // The width is divided by 7 and the fraction dropped: 1080 px gives 154.28, so 154 px.
        itemSize = (int) (((context.getResources().getDisplayMetrics().widthPixels)) / 7f);
    }

    @Override protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new DayHolder(itemView);
    }

    @Override protected int getItemLayoutId(int viewType) {
        return R.layout.item_month_choose_recycler;
    }

    @Override protected void bindItem(ViewHolder holder, final int position, Object item) {
        DayHolder dh=(DayHolder)holder;
        final TimeItem timeItem=(TimeItem)item;
        dh.dayText.setText(timeItem.text);
        // Both branches set text colour and background, so recycled cells lose the look of the day
        // they showed before.
        if (timeItem.isCheck){
            dh.dayText.setTextColor(context.getResources().getColor(R.color.white));
            dh.dayText.setBackgroundResource(R.color.yellow_btn);
        }else {
            dh.dayText.setTextColor(context.getResources().getColor(R.color.black));
            dh.dayText.setBackgroundResource(R.color.white);
        }
        dh.dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the shared item and redraws this cell; position was captured
                // when the cell was bound.
                timeItem.isCheck=!timeItem.isCheck;
                notifyItemChanged(position);
                // The contains checks keep the list free of duplicates and skip removal of an item
                // that is not there.
                if(timeItem.isCheck&&!selectedItems.contains(timeItem)){
                    selectedItems.add(timeItem);
                }else if (!timeItem.isCheck&&selectedItems.contains(timeItem)){
                    selectedItems.remove(timeItem);
                }
                if (daySelectedListener!=null){
                    // Sorts in place before each call, so tapping 15 and then 3 sends days 3 then
                    // 15; the listener gets the adapter's own list object.
                    Collections.sort(selectedItems,indexComparator);
                    daySelectedListener.onTimeItemsLoaded(selectedItems);
                }
            }
        });

    }
    /**
     * 根据时间item的index排序
     */
    private Comparator<TimeItem> indexComparator=new Comparator<TimeItem>() {
        @Override
        public int compare(TimeItem o1, TimeItem o2) {
            // Indexes run from 0 to 30, so the subtraction cannot overflow.
            return o1.index - o2.index;
        }

    };
    private TimeItemsCallback daySelectedListener;
    public void setOnDaySelectedListener(TimeItemsCallback listener){
        this.daySelectedListener=listener;
    }

    /**
     * 勾选给定的日期（从1开始）
     * @param selectedDays 选择的日期
     */
    public void selectDays(List<Integer> selectedDays){
        // A null or empty list changes nothing and triggers no refresh; days already checked are
        // never unchecked here.
        if (selectedDays!=null&&!selectedDays.isEmpty()){
            for (int i = 0; i < selectedDays.size() ; i++) {
                // Turns a 1-based day into a position: day 5 becomes 4, and day 32 becomes 31,
                // which fails the size check and is skipped.
                Integer index=selectedDays.get(i)-1;
                if (items!=null&&index<items.size()){
                    TimeItem dayItem=(TimeItem)getItem(index);
                    dayItem.isCheck=true;
                    if (!selectedItems.contains(dayItem)){
                        selectedItems.add(dayItem);
                    }
                }
            }
            // Redraws the whole grid once, after every given day is checked.
            notifyDataSetChanged();
        }
    }
    /**
     * Sends the sorted selection without a tap, for example after selectDays, which does not call
     * the listener itself.
     */
    public void dispatchSelection(){
        if (daySelectedListener!=null){
            Collections.sort(selectedItems,indexComparator);
            daySelectedListener.onTimeItemsLoaded(selectedItems);
        }
    }
    /**
     * Changes the inflated view's layout params in place in the constructor, so every cell is
     * itemSize square before it is laid out.
     */
    private class DayHolder extends ViewHolder {

        TextView dayText;
        public DayHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
        }
        @Override protected void initViews() {
            dayText=(TextView)findView(R.id.tv);
        }
    }
}
