/*
 * Binds main-list rows: time, name, a tag from PartyId, a status text, a circular avatar through
 * Glide, and up to two buttons. The buttons come from ButtonList entries whose IsShow is true and
 * fill the two slots in list order. Each button is styled by its ButId and stores that ButId as
 * its tag. A tap reads the tag back and passes it, with the bound position and item, to the
 * IntItemCallback set by setListener.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.IntItemCallback;
import com.elvelix.timebaby.model.MainModel;
import com.elvelix.timebaby.view.CircleTransform;

public class MainRecyclerAdapter extends ItemAdapter {
    private IntItemCallback buttonListener;

    public MainRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_main_recycler_default;
    }

    @Override
    protected ViewHolder newViewHolder(View v, int viewType) {
        return new MainViewHolder(v);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, final Object item) {


        MainViewHolder vh = (MainViewHolder) holder;
        MainModel model = (MainModel) item;

        vh.timeText.setText(model.CourseTime);
        vh.nameText.setText(model.PartyName);
        vh.tagText.setText(model.PartyId == 1 ? "师" : "学");
        vh.stateText.setText(model.DescribeTxt);

        Glide.with(context).load(model.PartyLogin).centerCrop().error(R.drawable.avatar_ic).transform(new CircleTransform(context)).into(vh.avatarImg);

        // Both buttons start hidden on every bind because holders are recycled and may still show
        // buttons from another row; only the slots filled below become visible again.
        vh.buttons[0].setVisibility(View.GONE);
        vh.buttons[1].setVisibility(View.GONE);


        //隐藏按钮
        if (model.ButtonList == null || model.ButtonList.size() == 0) {
            vh.buttons[0].setVisibility(View.GONE);
            vh.buttons[1].setVisibility(View.GONE);
        } else {

            // Counts shown entries; starting at -1 and incrementing before use puts the first
            // shown entry in slot 0. Example: entries [hidden A, shown B, shown C, shown D] put B
            // in slot 0 and C in slot 1, and D reaches index 2 and ends the loop.
            int showIndex = -1;

            for (int i = 0; i < model.ButtonList.size(); i++) {

                if (model.ButtonList.get(i).IsShow) {

                    showIndex++;

                    if (showIndex >= vh.buttons.length) {
                        break;
                    }

                    vh.buttons[showIndex].setVisibility(View.VISIBLE);
                    vh.buttons[showIndex].setText(model.ButtonList.get(i).ButTxt);
                    // ButId 3 gets gray, 4 gets orange and anything else gets blue; each shown
                    // button has its background and text colour set together, so no style carries
                    // over from a recycled row.
                    if (model.ButtonList.get(i).ButId == 3) {
                        vh.buttons[showIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_gray);
                        vh.buttons[showIndex].setTextColor(context.getResources().getColor(R.color.gray_40));
                    } else if (model.ButtonList.get(i).ButId == 4) {
                        vh.buttons[showIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_orange);
                        vh.buttons[showIndex].setTextColor(context.getResources().getColor(R.color.orange));
                    } else {
                        vh.buttons[showIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_blue);
                        vh.buttons[showIndex].setTextColor(context.getResources().getColor(R.color.blue_btn));
                    }
                    vh.buttons[showIndex].setTag(model.ButtonList.get(i).ButId);
                    vh.buttons[showIndex].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (buttonListener != null) {
                                // The ButId comes from the view's tag, while position and item are
                                // the ones captured at this bind.
                                buttonListener.onItemAction((Integer) v.getTag(), position, item);
                            }
                        }
                    });
                }
            }
        }
    }

    public class MainViewHolder extends ViewHolder {

        ImageView avatarImg;
        TextView timeText, nameText, stateText, tagText;
        Button[] buttons;

        public MainViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews() {
            avatarImg = (ImageView) findView(R.id.avatarImg);
            timeText = (TextView) findView(R.id.timeTv);
            stateText = (TextView) findView(R.id.stateTv);
            nameText = (TextView) findView(R.id.nameTv);
            buttons = new Button[2];
            buttons[0] = (Button) findView(R.id.btn1);
            buttons[1] = (Button) findView(R.id.btn2);
            tagText = (TextView) findView(R.id.tagTv);
        }
    }

    /**
     * The listener is checked only at tap time, so it may be set before or after rows are bound.
     */
    public void setListener(IntItemCallback buttonListener) {
        this.buttonListener = buttonListener;
    }
}
