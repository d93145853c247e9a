/*
 * Builds a roll-call list in which each row shows a member's avatar, name and counts, plus two
 * options, chuqin and kuangke, that the user taps to mark the member. A tap writes signType on the
 * row's model and asks the adapter to rebind that row. The rebind then styles both options from
 * signType. The mark therefore lives in the model objects themselves, not in the views.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.CallOverModel;
import com.elvelix.timebaby.view.CircleTransform;

/**
 * 点名
 */
public class CallOverAdapter extends ItemAdapter {
    public boolean signEnabled = false;


    public CallOverAdapter(Context context) {
        super(context);
    }


    @Override
    protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new CallOverViewHolder(itemView);
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, final int position, Object item) {
        final CallOverViewHolder holder = (CallOverViewHolder) viewHolder;
        final CallOverModel model = (CallOverModel) item;

        // Glide loads MemberLogo asynchronously and passes it through CircleTransform before
        // setting it on the avatar view.
        Glide.with(context).load(model.MemberLogo).transform(new CircleTransform(context)).into(holder.avatar);
        holder.nameText.setText(model.MemberName);
        // Shows the Chuqin and Kuangke counts, so 5 and 1 give "出勤：5次  旷课：1次".
        holder.descText.setText("出勤：" + model.Chuqin + "次  旷课：" + model.Kuangke + "次");

        // signType 1 highlights the chuqin option, 2 highlights kuangke, and any other value greys
        // both.
        if (model.signType == 1) {
            holder.chuqinLayout.setBackgroundResource(R.drawable.shape_square_yellow);
            holder.chuqinText.setTextColor(context.getResources().getColor(R.color.yellow_btn));
            holder.chuqinIcon.setVisibility(View.VISIBLE);

            holder.kuangkeLayout.setBackgroundResource(R.drawable.shape_square_gray);
            holder.kuangkeText.setTextColor(context.getResources().getColor(R.color.gray_40));
            holder.kuangkeIcon.setVisibility(View.INVISIBLE);
        } else if (model.signType == 2) {
            holder.kuangkeLayout.setBackgroundResource(R.drawable.shape_square_yellow);
            holder.kuangkeText.setTextColor(context.getResources().getColor(R.color.yellow_btn));
            holder.kuangkeIcon.setVisibility(View.VISIBLE);

            holder.chuqinLayout.setBackgroundResource(R.drawable.shape_square_gray);
            holder.chuqinText.setTextColor(context.getResources().getColor(R.color.gray_40));
            holder.chuqinIcon.setVisibility(View.INVISIBLE);
        } else {
            // Every branch sets all six properties because row views are recycled and would
            // otherwise keep the last row's styling.
            holder.chuqinLayout.setBackgroundResource(R.drawable.shape_square_gray);
            holder.chuqinText.setTextColor(context.getResources().getColor(R.color.gray_40));
            holder.chuqinIcon.setVisibility(View.INVISIBLE);

            holder.kuangkeLayout.setBackgroundResource(R.drawable.shape_square_gray);
            holder.kuangkeText.setTextColor(context.getResources().getColor(R.color.gray_40));
            holder.kuangkeIcon.setVisibility(View.INVISIBLE);
        }

        // The listener captures the position and model from this bind; notifyItemChanged then
        // rebinds the row so the new signType is drawn.
        holder.chuqinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.signType = 1;
                notifyItemChanged(position);
            }
        });

        // Choosing kuangke replaces any earlier chuqin mark, since each model holds a single
        // signType.
        holder.kuangkeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.signType = 2;
                notifyItemChanged(position);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_call_over;
    }

    /**
     * Holds each option's layout, text and icon so bindItem can style the two options as a pair.
     */
    private class CallOverViewHolder extends ViewHolder {
        ImageView avatar;
        ImageView kuangkeIcon;
        ImageView chuqinIcon;
        TextView nameText;
        TextView chuqinText;
        TextView kuangkeText;
        TextView descText;
        LinearLayout chuqinLayout;
        LinearLayout kuangkeLayout;

        public CallOverViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            avatar = (ImageView) findView(R.id.avatarImg);
            kuangkeIcon = (ImageView) findView(R.id.kuangkeImg);
            chuqinIcon = (ImageView) findView(R.id.chuqinImg);
            nameText = (TextView) findView(R.id.nameTv);
            chuqinText = (TextView) findView(R.id.chuqinTv);
            kuangkeText = (TextView) findView(R.id.kuangkeTv);
            descText = (TextView) findView(R.id.descTv);
            chuqinLayout = (LinearLayout) findView(R.id.chuqinLl);
            kuangkeLayout = (LinearLayout) findView(R.id.kuangkeLl);
        }
    }
}
