/*
 * Shows a list of WebModel entries, each row a title and a logo loaded with Glide, with a divider
 * under every row but the last. The ItemAdapter base inflates item_about_us for each row, builds
 * the holder through newViewHolder and passes each row's object to bindItem.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.WebModel;

/**
 * 关于我们列表
 */
public class AboutUsAdapter extends ItemAdapter {
    public AboutUsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_about_us;
    }

    @Override
    protected ViewHolder newViewHolder(View view, int viewType) {
        return new AboutUsViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Object item) {
        AboutUsViewHolder vHolder = (AboutUsViewHolder) holder;
        WebModel model = (WebModel) item;
        vHolder.titleTv.setText(model.Title);
        // If the logo fails to load, Glide shows avatar_ic in its place.
        Glide.with(context).load(model.Logo).error(R.drawable.avatar_ic).into(vHolder.logoImg);
        //最后一条数据不显示分割线
        if (position == getItemCount() - 1) {
            // Visibility is set in both branches because a recycled holder keeps the divider state
            // of the row it last showed.
            vHolder.dividerView.setVisibility(View.GONE);
        } else {
            vHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private class AboutUsViewHolder extends ViewHolder {
        ImageView logoImg;
        TextView titleTv;
        View dividerView;

        public AboutUsViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            titleTv = findView(R.id.tv);
            logoImg = findView(R.id.leftImg);
            dividerView = findView(R.id.line);
        }
    }
}
