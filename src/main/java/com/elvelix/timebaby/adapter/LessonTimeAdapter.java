/*
 * Shows a list of lesson time entries, each row with its 1-based number in a red point badge, a
 * start time, a description and up to two action buttons built from the model's ButtonList. Shown
 * buttons are packed into the slots in list order, coloured by ButId and tagged with it. Each
 * click passes that id, the row position and the model to the listener set through
 * setOnLessonButtonListener, which is read at click time, so it may be set before or after rows
 * are bound.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.view.RedPointView;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.IntItemCallback;
import com.elvelix.timebaby.model.MyLessonTimeModel;

public class LessonTimeAdapter extends ItemAdapter {
    /**
     * Stays null until setOnLessonButtonListener is called; while null, button clicks do nothing.
     */
    private IntItemCallback buttonListener;
    public LessonTimeAdapter(Context context) {
        super(context);
    }

    @Override protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new LessonTimeHolder(itemView);
    }

    @Override protected int getItemLayoutId(int viewType) {
        return R.layout.item_my_lessons_type_finish;
    }

    @Override protected void bindItem(ViewHolder holder, final int position, final Object item) {
        LessonTimeHolder th=(LessonTimeHolder)holder;
        MyLessonTimeModel timeModel=(MyLessonTimeModel)item;
        // Positions start at 0, so adding 1 makes the first row show 1.
        th.redPoint.setNumberNotAnim(position+1);
        th.timeText.setText(timeModel.ClassBeginsTime);
        th.descText.setText(timeModel.DescribeTxt);
        // Holders are recycled, so both slots are hidden first; otherwise buttons left visible by
        // an earlier row would show on this one.
        th.buttons[0].setVisibility(View.GONE);
        th.buttons[1].setVisibility(View.GONE);
        if (timeModel.ButtonList==null||timeModel.ButtonList.size()==0){
            th.buttons[0].setVisibility(View.GONE);
            th.buttons[1].setVisibility(View.GONE);
        }else {
            // btnIndex counts only entries with IsShow set, so hidden entries leave no gap:
            // [hidden A, shown B, shown C] puts B in slot 0 and C in slot 1.
            int btnIndex=-1;
            for (int i = 0; i <timeModel.ButtonList.size() ; i++) {
                if (timeModel.ButtonList.get(i).IsShow){
                    btnIndex++;
                    // A third shown entry ends the binding, so any entries after it are never
                    // placed.
                    if (btnIndex>=th.buttons.length){
                        return;
                    }
                    th.buttons[btnIndex].setVisibility(View.VISIBLE);
                    th.buttons[btnIndex].setText(timeModel.ButtonList.get(i).ButTxt);
                    // ButId 3 gives a gray button, 4 an orange one, and any other id a blue one.
                    if (timeModel.ButtonList.get(i).ButId==3){
                        th.buttons[btnIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_gray);
                        th.buttons[btnIndex].setTextColor(context.getResources().getColor(R.color.gray_40));
                    }else if (timeModel.ButtonList.get(i).ButId==4){
                        th.buttons[btnIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_orange);
                        th.buttons[btnIndex].setTextColor(context.getResources().getColor(R.color.orange));
                    }else {
                        th.buttons[btnIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_blue);
                        th.buttons[btnIndex].setTextColor(context.getResources().getColor(R.color.blue_btn));
                    }
                    // The click handler reads the id back from this tag, which holds the boxed
                    // Integer of ButId.
                    th.buttons[btnIndex].setTag(timeModel.ButtonList.get(i).ButId);
                    th.buttons[btnIndex].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (buttonListener!=null){
                                // Also sends position and item, captured at bind time, so the
                                // listener knows which row was tapped.
                                buttonListener.onItemAction((Integer)v.getTag(),position,item);
                            }
                        }
                    });
                }
            }
        }
    }



    /**
     * Replaces any earlier listener; passing null turns button clicks off.
     */
    public void setOnLessonButtonListener(IntItemCallback listener){
        this.buttonListener=listener;
    }

    /**
     * Holds two button slots, so a row can never show more than two buttons.
     */
    private class LessonTimeHolder extends ViewHolder {
        RedPointView redPoint;
        TextView timeText,descText;
        Button[] buttons;
        public LessonTimeHolder(View itemView) {
            super(itemView);
        }
        @Override protected void initViews() {
            redPoint=(RedPointView)findView(R.id.rpv);
            timeText=(TextView)findView(R.id.timeTv);
            descText=(TextView)findView(R.id.desTv);
            buttons=new Button[2];
            buttons[0] = (Button)findView(R.id.btn1);
            buttons[1]= (Button)findView(R.id.btn2);
        }
    }


}
