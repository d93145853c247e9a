/*
 * Shows a list of type labels in which the row at selectedIndex is colored orange and every other
 * row gray. setItemsAndSelect sets the highlight and the items in one call.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.BaseTypeModel;

import java.util.List;

/**
 * 基本类型
 */
public class BaseTypeAdapter extends ItemAdapter {
    /**
     * Writing this field directly rebinds nothing; only rows bound afterwards pick up the new
     * highlight.
     */
    public int selectedIndex;

    public BaseTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new BaseTypeViewHolder(itemView);
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, final int position, Object item) {
        BaseTypeViewHolder holder = (BaseTypeViewHolder) viewHolder;
        BaseTypeModel type = (BaseTypeModel) item;

        holder.textView.setText(type.text);
        // Both branches set a color because row views are recycled and would otherwise keep the
        // previous row's color.
        if (selectedIndex == position) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.gray_40));
        }

    }

    public void setItemsAndSelect(List types, int selectedIndex) {
        // The index is stored before the items are handed over, so any binding that follows
        // already sees it.
        this.selectedIndex = selectedIndex;
        super.setItems(types);
    }


    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_cdl_recyc_text;
    }


    private class BaseTypeViewHolder extends ViewHolder {
        TextView textView;

        public BaseTypeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            textView = (TextView) findView(R.id.tv);
        }
    }
}
