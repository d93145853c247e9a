/*
 * Shows lesson rows with a numbered badge, a start time, a description and up to two action
 * buttons built from the model's ButtonList. bindItem fills the fixed pair of buttons from the
 * entries whose IsShow is true, in list order, colours each by ButId and stores ButId as the
 * button's tag. A click reports that tag, the row position and the row object through the
 * IntItemCallback given to setOnButtonListener; with no callback set, clicks do nothing.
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

/**
 * 我的课表次数类型适配器
 */
public class MyLessonTimeAdapter extends ItemAdapter {
    /**
     * Read when a button is clicked, not when the row is bound, so a callback set after binding
     * still receives clicks.
     */
    private IntItemCallback buttonListener;

    public MyLessonTimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_my_lessons_type;
    }

    @Override
    protected ViewHolder newViewHolder(View view, int viewType) {
        return new MyLessonTimeViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, final Object item) {
        MyLessonTimeViewHolder vHolder = (MyLessonTimeViewHolder) holder;
        final MyLessonTimeModel model = (MyLessonTimeModel) item;
        // The badge shows a 1-based row number: position 0 shows 1.
        vHolder.redPointView.setNumberNotAnim(position + 1);
        vHolder.classBeginTimeTv.setText(model.ClassBeginsTime);
        vHolder.describeTv.setText(model.DescribeTxt);
        //先将按钮全部隐藏
        vHolder.actionButtons[0].setVisibility(View.GONE);
        vHolder.actionButtons[1].setVisibility(View.GONE);
        //数据为空时，隐藏按钮
        if (model.ButtonList == null || model.ButtonList.size() == 0) {
            vHolder.actionButtons[0].setVisibility(View.GONE);
            vHolder.actionButtons[1].setVisibility(View.GONE);
            return;
        }
        // index counts the shown entries, so it is the button slot for the current one and hidden
        // entries take no slot. Example: IsShow false, true, true fills btn1 from entry 1 and btn2
        // from entry 2; a third shown entry makes index 2, equal to the array length, and binding
        // stops there.
        int index = -1;
        for (int i = 0; i < model.ButtonList.size(); i++) {
            if (model.ButtonList.get(i).IsShow) {
                index++;
                if (index >= vHolder.actionButtons.length) {
                    return;
                }
                vHolder.actionButtons[index].setVisibility(View.VISIBLE);
                vHolder.actionButtons[index].setText(model.ButtonList.get(i).ButTxt);

                //根据按钮ID设置背景和文字颜色
                if (model.ButtonList.get(i).ButId == 3) {
                    vHolder.actionButtons[index].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_gray);
                    vHolder.actionButtons[index].setTextColor(context.getResources().getColor(R.color.gray_40));
                } else if (model.ButtonList.get(i).ButId == 4) {
                    vHolder.actionButtons[index].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_orange);
                    vHolder.actionButtons[index].setTextColor(context.getResources().getColor(R.color.orange));
                } else {
                    vHolder.actionButtons[index].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_blue);
                    vHolder.actionButtons[index].setTextColor(context.getResources().getColor(R.color.blue_btn));
                }
                // The tag carries ButId into the click handler, which casts it back to Integer.
                vHolder.actionButtons[index].setTag(model.ButtonList.get(i).ButId);
                vHolder.actionButtons[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonListener != null) {
                            // position and item are the values captured when this row was bound.
                            buttonListener.onItemAction((Integer) v.getTag(), position, item);
                        }
                    }
                });
            }

        }
    }

    private class MyLessonTimeViewHolder extends ViewHolder {
        RedPointView redPointView;
        TextView classBeginTimeTv;
        TextView describeTv;
        Button[] actionButtons;

        public MyLessonTimeViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            redPointView = findView(R.id.rpv);
            classBeginTimeTv = findView(R.id.timeTv);
            describeTv = findView(R.id.desTv);
            // Two slots fix the most buttons a row can show.
            actionButtons = new Button[2];
            actionButtons[0] = findView(R.id.btn1);
            actionButtons[1] = findView(R.id.btn2);
        }
    }

    public void setOnButtonListener(IntItemCallback buttonListener) {
        this.buttonListener = buttonListener;
    }
}
