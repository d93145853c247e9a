/*
 * Shows a list of notices, each with a dot for unread, the sender's name and role tag, a round
 * avatar, the time and the text. Every row uses one layout, and rows take no clicks.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.MessageModel;
import com.elvelix.timebaby.view.CircleTransform;

public class MessageAdapter extends ItemAdapter {
    public MessageAdapter(Context context) {
        super(context);
    }

    @Override protected ViewHolder newViewHolder(View itemView, int viewType) {
        return new MessageHolder(itemView);
    }

    @Override protected int getItemLayoutId(int viewType) {
        return R.layout.item_message_recycler;
    }

    @Override protected void bindItem(ViewHolder holder, int position, Object item) {
        MessageHolder mh=(MessageHolder)holder;
        MessageModel model=(MessageModel)item;
        // Both branches set visibility, so a recycled row never keeps the dot from a notice it
        // showed before.
        if(model.IsRead){
            mh.redPoint.setVisibility(View.GONE);
        }else {
            mh.redPoint.setVisibility(View.VISIBLE);
        }
        mh.nameText.setText(model.PartyName);
        // PartyId 1 and 2 show the role tag; 3 and other values hide it.
        switch (model.PartyId){
            case 1:
                mh.tagText.setVisibility(View.VISIBLE);
                mh.tagText.setText("师");
                break;
            case 2:
                mh.tagText.setVisibility(View.VISIBLE);
                mh.tagText.setText("学");
                break;
            case 3:
            default:
                mh.tagText.setVisibility(View.GONE);
                break;
        }
        mh.tagText.setText(model.PartyId==1?"师":"学");
        // Loads the sender's avatar URL, center-crops it, makes it round and falls back to the
        // default avatar if loading fails.
        Glide.with(context)
                .load(model.PartyLogin)
                .centerCrop()
                .error(R.drawable.avatar_ic)
                .transform(new CircleTransform(context))
                .into(mh.avatarImg);
        mh.timeText.setText(model.AddTime);
        mh.contentText.setText(model.NoticeContent);
    }

    private class MessageHolder extends ViewHolder {
        /**
         * Kept as a plain View, since only its visibility is changed.
         */
        View redPoint;
        ImageView avatarImg;
        TextView nameText,contentText,timeText,tagText;
        public MessageHolder(View itemView) {
            super(itemView);
        }

        @Override protected void initViews() {
            redPoint=findView(R.id.redPoint);
            avatarImg=(ImageView) findView(R.id.avatarImg);
            nameText=(TextView)findView(R.id.nameTv);
            contentText=(TextView)findView(R.id.contentTv);
            timeText=(TextView)findView(R.id.timeTv);
            tagText=(TextView)findView(R.id.tagTv);
        }
    }
}
