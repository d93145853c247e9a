/*
 * Builds the home list, where position 0 is a status header and every later position is a course
 * row drawn from a MainModel. getItemCount adds one row and getItem shifts positions down by one,
 * so the header uses up no data item. getItemViewType chooses the row kind, and newViewHolder,
 * getItemLayoutId and bindItem each switch on that same value, so the four must agree. Course rows
 * show an avatar, a role tag and up to two action buttons whose clicks go to the listener set by
 * setOnItemButtonListener. The header shows the shared unread message count and sends taps to
 * login or to a feature screen.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.view.CustomBannerView;
import com.valmeren.viewlib.view.RedPointView;
import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.activity.CompliteLessonActivity;
import com.elvelix.timebaby.activity.LoginActivity;
import com.elvelix.timebaby.activity.UntreatedActivity;
import com.elvelix.timebaby.activity.WebViewActivity;
import com.elvelix.timebaby.listener.IntItemCallback;
import com.elvelix.timebaby.model.MainModel;
import com.elvelix.timebaby.model.MainPhotoModel;
import com.elvelix.timebaby.view.CircleTransform;

import java.util.List;

public class MainRecyclerAdapter2 extends ItemAdapter {
    /**
     * Read when a button is clicked, not when it is bound, so it can be set at any time; while it
     * is null, clicks are ignored.
     */
    private IntItemCallback
            clickListener;
    private	List<MainPhotoModel> photos;
    public MainRecyclerAdapter2(Context context) {
        super(context);
    }

    @Override public int getItemViewType(int position) {
        // Position 0 gets type 2, the status header; every other position gets type 0, a course
        // row.
        switch (position) {
            case 0: return 2;
            default: return 0;
        }

    }

    @Override protected ViewHolder newViewHolder(View itemView, int viewType) {
        // Type 1 maps to the banner holder, type 2 to the status holder and every other type to
        // the course row holder.
        switch (viewType) {
            case 1:
                return new BannerHolder(itemView);
            case 2:
                return new StatusHolder(itemView);
            default:return new MainItemHolder(itemView);

        }

    }

    // one extra row for the header at position 0
    @Override public int getItemCount() {
        // With three models this gives four rows, and with an empty list it still gives one, so
        // the header always shows.
        return super.getItemCount() + 1;
    }

    @Override protected int getItemLayoutId(int viewType) {
        // Only type 2 has its own layout; type 0 and any other type use the default course row
        // layout.
        switch (viewType) {
            case 2:
                return R.layout.item_main_postion_2;
            default:return R.layout.item_main_recycler_default;
        }


    }

    @Override protected void bindItem(ViewHolder holder, int position, final Object item) {
        // Switches on the position's type rather than on the holder's class, so this must match
        // the mapping in newViewHolder or the casts below fail.
        switch (getItemViewType(position)) {
            case 1:
            break;
            case 2:
                StatusHolder statusHolder=(StatusHolder)holder;
                // Reads the shared static count at bind time, so the badge changes only when the
                // header is bound again; a zero count hides it.
                if (CustomApplication.messageCount==0){
                    statusHolder.mailCount.setVisibility(View.GONE);
                }else {
                    statusHolder.mailCount.setVisibility(View.VISIBLE);
                    statusHolder.mailCount.setNumber(CustomApplication.messageCount);
                }
                    break;
                default:MainItemHolder mainHolder=(MainItemHolder)holder;
                    // The item comes through getItem, which shifts by one, so row 1 shows the
                    // first model in the list.
                    final MainModel model=(MainModel)item;
                    mainHolder.timeText.setText(model.CourseTime);
                    mainHolder.nameText.setText(model.PartyName);
                    mainHolder.stateText.setText(model.DescribeTxt);
                    // PartyId 1 gets the "师" tag and any other value gets "学".
                    if (model.PartyId==1){
                        mainHolder.tagText.setText("师");
                    }else {
                        mainHolder.tagText.setText("学");
                    }
                    // Loads the avatar URL, center-crops it, makes it round and uses the default
                    // avatar if loading fails.
                    Glide.with(context)
                    .load(model.PartyLogin)
                    .centerCrop()
                    .error(R.drawable.avatar_ic)
                    .transform(new CircleTransform(context))
                    .into(mainHolder.avatarImg);
                    // Both slots are hidden first so a recycled row does not keep buttons from the
                    // model it showed before.
                    mainHolder.buttons[0].setVisibility(View.GONE);
                    mainHolder.buttons[1].setVisibility(View.GONE);
                    if (model.ButtonList==null||model.ButtonList.size()==0){
                        mainHolder.buttons[0].setVisibility(View.GONE);
                        mainHolder.buttons[1].setVisibility(View.GONE);
                        // Leaves bindItem at once, which is the same as breaking, because nothing
                        // follows the switch.
                        return;
                    }
                    // Counts only shown entries, so [hidden, shown, shown] fills slots 0 and 1
                    // with the second and third entries.
                    int btnIndex=-1;

                    for (int i = 0; i <model.ButtonList.size() ; i++) {
                        if (model.ButtonList.get(i).IsShow){
                            btnIndex++;
                            // A third shown entry ends the binding, so at most two buttons appear.
                            if (btnIndex>=mainHolder.buttons.length){
                                return;
                            }
                            mainHolder.buttons[btnIndex].setVisibility(View.VISIBLE);
                            mainHolder.buttons[btnIndex].setText(model.ButtonList.get(i).ButTxt);
                            // ButId 3 gives gray, 4 gives orange and any other id gives blue.
                            if (model.ButtonList.get(i).ButId==3){
                                mainHolder.buttons[btnIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_gray);
                                mainHolder.buttons[btnIndex].setTextColor(context.getResources().getColor(R.color.gray_40));
                            }else if (model.ButtonList.get(i).ButId==4){
                                mainHolder.buttons[btnIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_orange);
                                mainHolder.buttons[btnIndex].setTextColor(context.getResources().getColor(R.color.orange));
                            }else {
                                mainHolder.buttons[btnIndex].setBackgroundResource(R.drawable.shape_btn_small_my_lessons_item_blue);
                                mainHolder.buttons[btnIndex].setTextColor(context.getResources().getColor(R.color.blue_btn));
                            }
                            // The click handler casts this tag back to Integer to report which
                            // button was pressed.
                            mainHolder.buttons[btnIndex].setTag(model.ButtonList.get(i).ButId);
                            mainHolder.buttons[btnIndex].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (clickListener!=null){
                                        // position is the adapter position, header included, so
                                        // the first course row reports 1 rather than 0.
                                        clickListener.onItemAction((Integer)v.getTag(),position,item);
                                    }
                                }
                            });
                    }
                }
                break;
        }

    }

    /**
     * Replaces any earlier listener; passing null disables button clicks.
     */
    public void setOnItemButtonListener(IntItemCallback listener) {
        this.clickListener = listener;
    }
    // position 0 is the header and carries no data
    @Override public Object getItem(int position) {
        // Any other position reads data index position - 1, so adapter position 3 returns the
        // model at index 2.
        switch (position) {
            case 0:return null;
            default: return super.getItem(position - 1);
        }
    }
    /**
     * Sets the banner's picture to the full screen width at a 750:370 ratio and opens a picture's
     * Link in WebViewActivity when it is tapped.
     */
    private class BannerHolder extends ViewHolder {
        CustomBannerView banner;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override protected void initViews() {
            banner = (CustomBannerView) findView(R.id.cbv);
            banner.setImageDefaultRes(R.drawable.index_load);
            DisplayMetrics metrics = banner.getResources().getDisplayMetrics();
            // A 1080 px wide screen gives a height of 1080 * 370 / 750 = 532.8, which is cut to
            // 532.
            banner.setImageSize(metrics.widthPixels, (int)(metrics.widthPixels * 370f / 750f));
            banner.setAdapter(bannerAdapter);
            bannerAdapter.setData(photos);
            banner.setOnCustomBannerImageLisitener(new CustomBannerView.OnCustomBannerImageListener() {
                @Override
                public void onImageClick(View v, int pos) {
                    MainPhotoModel pm=photos.get(pos);
                    WebViewActivity.start(context, pm.Link, "");
                }


                @Override
                public void onImageLongClick(View v, int pos) {

                }
            });
        }
    }

    /**
     * Has two button slots, which caps the number of buttons bindItem can place in a course row.
     */
    public class MainItemHolder extends ViewHolder{
        ImageView avatarImg;
        Button[] buttons;
        TextView tagText,nameText,timeText,stateText;
        public MainItemHolder(View itemView) {
            super(itemView);
        }

        @Override protected void initViews() {
            avatarImg=(ImageView)findView(R.id.avatarImg);
            timeText=(TextView)findView(R.id.timeTv);
            nameText=(TextView)findView(R.id.nameTv);
            stateText=(TextView)findView(R.id.stateTv);
            tagText=(TextView)findView(R.id.tagTv);
            buttons=new Button[2];
            buttons[0]=(Button)findView(R.id.btn1);
            buttons[1]=(Button)findView(R.id.btn2);
        }
    }
        /**
         * Holds its own photo list, which setData fills; getCount treats a null list as zero
         * pictures.
         */
        private CustomBannerView.BannerAdapter bannerAdapter = new CustomBannerView.BannerAdapter() {
            private List<MainPhotoModel> photos;

            @Override public int getCount() {
                if (photos == null)
                    return 0;

                return photos.size();
            }

            @Override public int getItemType(int position) {
                return 0;
            }

            // Starts an asynchronous Glide load of the photo's picture URL into the given view and
            // returns null.
            @Override public String displayImage(ImageView view, int position) {
                MainPhotoModel model = getPhoto(position);
                String url = model.getPicUrl();

                Glide.with(view.getContext())
                        .load(url)
                        .into(view);

                return null;
            }

            // The unchecked cast takes any list as photos; notifyDataChanged makes the banner
            // redraw with the new list.
            @Override public void setData(List<?> items) {
                this.photos = (List<MainPhotoModel>) items;

                notifyDataChanged();
            }

            public MainPhotoModel getPhoto(int position) {
                return photos.get(position);
            }
        };
    /**
     * Shows the unread badge and two tappable areas. The login state is checked at tap time: when
     * not logged in, a tap opens LoginActivity; otherwise it opens CompliteLessonActivity or
     * UntreatedActivity.
     */
    private class StatusHolder extends ViewHolder {
        RedPointView mailCount;
        public StatusHolder(View itemView) {
            super(itemView);
        }

        @Override protected void initViews() {
            mailCount=(RedPointView)findView(R.id.mailCountTv);
            findView(R.id.compliteRl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at each tap, so logging in or out takes effect without binding the
                    // header again.
                    if (!LoginHelper.isLoggedIn()) {
                        v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
                    } else {
                        v.getContext().startActivity(new Intent(v.getContext(), CompliteLessonActivity.class));
                    }
                }
            });

            findView(R.id.mailRl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginHelper.isLoggedIn()) {
                        v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
                    } else {
                        v.getContext().startActivity(new Intent(v.getContext(), UntreatedActivity.class));
                    }
                }
            });
        }


    }
    }
