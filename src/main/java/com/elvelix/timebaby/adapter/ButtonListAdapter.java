/*
 * Binds a list of dialog buttons; each row shows a model's button text, with a divider line under
 * every row except the last.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.MyLessonTimeBtnModel;

/**
 * 列表样式 对话框
 */
public class ButtonListAdapter extends ItemAdapter {
    public ButtonListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new ButtonViewHolder(itemView);
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, final int position, Object item) {
        ButtonViewHolder holder = (ButtonViewHolder) viewHolder;

        // Items must be MyLessonTimeBtnModel instances, or the cast throws ClassCastException.
        MyLessonTimeBtnModel buttonModel = (MyLessonTimeBtnModel) item;

        holder.text.setText(buttonModel.ButTxt);
        // getItemCount() - 1 is the last row, so with 4 buttons only row 3 hides its divider; the
        // else branch makes the divider visible again on recycled views.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_dialog_btn_list;
    }

    private class ButtonViewHolder extends ViewHolder {
        TextView text;
        View divider;

        public ButtonViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            text = (TextView) findView(R.id.tv);
            divider = findView(R.id.line);
        }
    }
}
