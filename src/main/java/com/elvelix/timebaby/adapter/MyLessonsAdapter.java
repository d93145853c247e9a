/*
 * Shows a list of orders. PersonItemHolder fills the shared person fields from each
 * OrderInfoModel, and the adapter then shows the order state, hides the time and turns CourseInfo
 * entries into up to three buttons. Each button is labelled with the course name and count and
 * tagged with the course Id. A click sends that Id and the whole order to the listener set by
 * setOnOrderButtonListener.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.PositionCallback;
import com.elvelix.timebaby.model.CourseInfoModel;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.viewutil.PersonItemHolder;

public class MyLessonsAdapter extends ItemAdapter {
    private PositionCallback orderButtonListener;
    public MyLessonsAdapter(Context context) {
        super(context);
    }

    @Override protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new OrderHolder(itemView);
    }

    @Override protected int getItemLayoutId(int viewType) {
        return R.layout.item_my_lessons_list;
    }

    @Override protected void bindItem(ViewHolder holder, int position, final Object item) {
        OrderHolder dh=(OrderHolder)holder;
        final OrderInfoModel orderInfo=(OrderInfoModel)item;

        // Runs before the lines below, so if it also sets the state or time text, the settings
        // made here are the ones that take effect.
        dh.itemStyler.bind(orderInfo);
        dh.orderStateText.setVisibility(View.VISIBLE);
        dh.orderStateText.setText(orderInfo.OrderState);
        dh.timeText.setVisibility(View.GONE);
        // Every slot is hidden first; one is shown again only if an IsShow entry is packed into it.
        for (Button button : dh.buttons)
            button.setVisibility(View.GONE);
        // A null or empty CourseInfo list leaves every button hidden.
        if (orderInfo.CourseInfo!=null&&!orderInfo.CourseInfo.isEmpty()){
            int btnIndex=-1;
            for (int i = 0; i <orderInfo.CourseInfo.size() ; i++) {
                // The limit checks the entry index, not the number of buttons shown, so only the
                // first three entries are looked at: [hidden, shown, shown, shown] gives two
                // buttons. It also keeps btnIndex below 3.
                if (i>=dh.buttons.length)
                    break;
                final CourseInfoModel cModel= orderInfo.CourseInfo.get(i);
                if (cModel.IsShow){
                    btnIndex++;
                    dh.buttons[btnIndex].setVisibility(View.VISIBLE);
                    // Name "A" with Num 2 gives the label "A(2)".
                    dh.buttons[btnIndex].setText(cModel.Name+"("+cModel.Num+")");
                    // The click handler casts this tag back to Integer and reports it as the
                    // course Id.
                    dh.buttons[btnIndex].setTag(cModel.Id);
                    dh.buttons[btnIndex].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the course Id and the whole order rather than a row
                            // position.
                            if (orderButtonListener!=null)
                                orderButtonListener.onPositionAction((Integer)v.getTag(), orderInfo);
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns button clicks off.
     */
    public void setOnOrderButtonListener(PositionCallback listener){
        this.orderButtonListener=listener;
    }
    /**
     * Has three button slots, so an order shows at most three course buttons.
     */
    private class OrderHolder extends ViewHolder {
        PersonItemHolder itemStyler;
        ImageView avatarImg;
        Button[] buttons;
        TextView nameText,timeText,typeText,addressText,addressDetailText,longText,lessonText,classText,orderStateText;
        public OrderHolder(View itemView) {
            super(itemView);
        }

        @Override protected void initViews() {
            itemStyler=new PersonItemHolder(itemView);
            avatarImg=(ImageView) findView(R.id.avatarImg);
            nameText=(TextView)findView(R.id.nameTv);
            orderStateText=(TextView)findView(R.id.orderStateTv);
            classText=(TextView)findView(R.id.classNmTv);
            lessonText=(TextView)findView(R.id.lessonTv);
            longText=(TextView)findView(R.id.longTv);
            addressDetailText=(TextView)findView(R.id.addressDetailTv);
            addressText=(TextView)findView(R.id.addressTv);
            typeText=(TextView)findView(R.id.typeTv);
            timeText=(TextView)findView(R.id.timeTv);
            buttons=new Button[3];
            buttons[0]=(Button)findView(R.id.btn1);
            buttons[1]=(Button)findView(R.id.btn2);
            buttons[2]=(Button)findView(R.id.btn3);
        }
    }
}
