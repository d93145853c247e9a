/*
 * Binds a plain list of BaseTypeModel items, putting each item's text into the single text view of
 * the item_text layout.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.BaseTypeModel;

/**
 * 文本列表
 */
public class TextListAdapter extends ItemAdapter {


    public TextListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemAdapter.ViewHolder newViewHolder(View itemView, int viewType) {
        return new TextViewHolder(itemView);
    }

    @Override
    protected void bindItem(ItemAdapter.ViewHolder viewHolder, int position, Object item) {
        TextViewHolder holder = (TextViewHolder) viewHolder;
        // Items must be BaseTypeModel instances, or the cast throws ClassCastException.
        BaseTypeModel model = (BaseTypeModel) item;

        holder.textView.setText(model.text);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_text;
    }


    /**
     * Looks up the text view once in initViews, so bindItem only has to set its text.
     */
    private class TextViewHolder extends ViewHolder {
        TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            textView = (TextView) findView(R.id.tv);
        }
    }
}
