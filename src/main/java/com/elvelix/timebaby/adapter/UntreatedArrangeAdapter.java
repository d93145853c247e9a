/*
 * Lists pending course-arrangement notices: each row shows a countdown and the person details
 * handled by PersonItemHolder, plus a confirm button. Confirming navigates to the lesson screen
 * with the row's order attached.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.activity.MyLessonsActivity;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.model.UntreatedArrangeModel;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.viewutil.PersonItemHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 待处理的-安排课程通知
 */
public class UntreatedArrangeAdapter extends ItemAdapter {
    private Map<Integer,Boolean> expandedStates = new HashMap<>();

    public UntreatedArrangeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_untreatd_recycler_arrange;
    }

    @Override
    protected ViewHolder newViewHolder(View view, int viewType) {
        return new UntreatedArrangeViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, final Object item) {
        UntreatedArrangeViewHolder vHolder = (UntreatedArrangeViewHolder) holder;
        final UntreatedArrangeModel model = (UntreatedArrangeModel) item;
        // The countdown text is the fixed prefix followed directly by LastTime.
        vHolder.accountTimeTv.setText("确认倒计时"+model.LastTime);
        // Hands the whole model to the PersonItemHolder built over this row's view.
        vHolder.arrangeBinder.bind(model);
        vHolder.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MyLessonsActivity with the row's order, as an OrderInfoModel whose Id is the order id.
                OrderInfoModel order = new OrderInfoModel();
                order.Id = model.OrderId;
                // Uses the adapter's context to start the screen.
                Navigator.from(context, MyLessonsActivity.class).putExtra("model",order).start();
            }
        });
    }

    private class UntreatedArrangeViewHolder extends ViewHolder {
        TextView accountTimeTv;
        Button okBtn;
        PersonItemHolder arrangeBinder;

        public UntreatedArrangeViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            // Built over itemView so it looks up its views inside this row; created once per
            // holder and reused on each bind.
            arrangeBinder = new PersonItemHolder(itemView);
            accountTimeTv = findView(R.id.accountTimeTv);
            okBtn = findView(R.id.okBtn);
        }
    }
}
