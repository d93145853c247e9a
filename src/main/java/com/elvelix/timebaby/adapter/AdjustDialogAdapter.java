/*
 * Fills a list of adjustment-dialog rows, one DoAdjustDialogModel per item, into a layout with two
 * text views. The course text is always set. The description line is hidden whenever its text is
 * null or empty, so rows without one collapse instead of leaving a blank gap.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.DoAdjustDialogModel;

public class AdjustDialogAdapter extends ItemAdapter {

    public AdjustDialogAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_do_adjust_diaolog;
    }

    @Override
    protected ViewHolder newViewHolder(View v, int viewType) {
        return new AdjustDialogViewHolder(v);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Object item) {
        AdjustDialogViewHolder vh = (AdjustDialogViewHolder) holder;
        DoAdjustDialogModel doAdjustDialogModel = (DoAdjustDialogModel) item;
        vh.courseText.setText(doAdjustDialogModel.AdjustmentCouseTxt);
        vh.descText.setText(doAdjustDialogModel.DescribeTxt);
        // Visibility is set in both branches because holders are recycled: a row that earlier
        // showed a description may be reused for one without.
        if (TextUtils.isEmpty(doAdjustDialogModel.DescribeTxt)) {
            vh.descText.setVisibility(View.GONE);
        } else {
            vh.descText.setVisibility(View.VISIBLE);
        }
    }

    private class AdjustDialogViewHolder extends ViewHolder {

        private TextView courseText;
        private TextView descText;

        public AdjustDialogViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews() {
            courseText = (TextView) findView(R.id.tv1);
            descText = (TextView) findView(R.id.tv2);
        }
    }
}
