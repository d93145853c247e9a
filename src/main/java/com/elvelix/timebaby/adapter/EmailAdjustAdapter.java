/*
 * Binds schedule-adjustment request rows: an avatar loaded through Glide with a circular
 * transform, party and course texts, up to two action buttons from ButtonList, and an optional
 * live countdown to LastTime. Each countdown is a CountdownTask that reposts itself on the row's
 * countdown TextView once a second and is tracked in countdowns by that view. Rebinding a view,
 * setItems and clearCountdowns all flag tasks as cancelled, so a stale chain stops at its next
 * tick. When any task sees its time run out, it cancels every task and then calls the
 * CountdownListener.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.IntItemCallback;
import com.elvelix.timebaby.model.EmailAdjustModel;
import com.elvelix.timebaby.model.MyLessonTimeBtnModel;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.view.CircleTransform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmailAdjustAdapter extends ItemAdapter {

    /**
     * Countdown tasks keyed by the TextView each writes to, the one it was created with.
     */
    private Map<TextView, CountdownTask> countdowns = new HashMap<>();
    private CountdownListener countdownListener;
    private IntItemCallback clickListener;

    public EmailAdjustAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_email_recycler_adjust;
    }

    @Override
    protected ViewHolder newViewHolder(View v, int viewType) {
        return new EmailViewHolder(v);
    }

    /**
     * Returns the whole minutes and seconds left as "m:s", with no padding and no hour part: 125 s
     * gives "2:5" and 3,700 s gives "61:40". Division truncates toward zero and % keeps the sign,
     * so 65 s past the end gives "-1:-5", while anything less than a second past gives "0:0".
     */
    public String formatCountdown(String endTime) {
        long end = DateUtils.parseDateTimeWithSeconds(endTime);
        long now = System.currentTimeMillis();
        long interval = (end - now) / 1000;
        String second = interval % 60 + "";
        String min = interval / 60 + "";
        return min + ":" + second;
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, Object item) {

        EmailViewHolder vh = (EmailViewHolder) holder;
        final EmailAdjustModel model = (EmailAdjustModel) item;

        Glide.with(context).
                load(model.PartyLogo).
                error(R.drawable.avatar_ic).
                transform(new CircleTransform(context)).
                into(vh.avatarImg);
        vh.nameText.setText(model.PartyName);
        vh.newTimeText.setText(model.AdjustmentTime);
        vh.openText.setText(model.CourseState);
        vh.classNameText.setText(model.CourseName);
        // PartyId 1 gets one tag and every other value gets the other.
        vh.tagText.setText(model.PartyId == 1 ? "师" : "学");
        vh.typeText.setText(model.LableTips);

        if (model.ButtonList == null || model.ButtonList.isEmpty()) {
            vh.btnRow.setVisibility(View.GONE);
        } else {
            vh.btnRow.setVisibility(View.VISIBLE);
            // IsShow is not checked here. Entry 0 goes to noBtn and entry 1 to okBtn, and later
            // entries are ignored; okBtn is hidden when there is no entry 1.
            vh.actionBtns[1].setVisibility(model.ButtonList.size() > 1 ? View.VISIBLE : View.GONE);
            // Each listener captures this bind's button, position and model, so a tap reports that
            // entry's ButId for the row as it was last bound.
            for (int i = 0; i < model.ButtonList.size(); i++) {
                final MyLessonTimeBtnModel button = model.ButtonList.get(i);
                // Stops once both buttons are filled; a third or later entry gets no button.
                if (i >= vh.actionBtns.length) {
                    break;
                }
                vh.actionBtns[i].setText(button.ButTxt);
                vh.actionBtns[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemAction(button.ButId, position, model);
                        }
                    }
                });
            }
        }

        // Each branch sets every text it shows, since recycled holders carry values from the row
        // bound before. Type 1 hides the class-time line and reuses the count and start labels for
        // the old and new course.
        if (model.type != 1) { // 上课日期
            vh.classTimeText.setVisibility(View.VISIBLE);
            vh.countText.setText("上课次数：" + model.ClassNo + "次");
            vh.startDateText.setText("开始日期：");
            vh.classTimeText.setText("上课时间：" + model.ClassbeginsTime);
            vh.oldTimeText.setText(model.BeginTime);
        } else { // 调课日期
            vh.classTimeText.setVisibility(View.GONE);
            vh.startDateText.setText("原课程：");
            vh.countText.setText("更换为：");
            vh.oldTimeText.setText(model.CourseTime);
        }

        // The view's task from an earlier bind is cancelled, so it neither writes the row before
        // into this one nor ticks beside the new task.
        CountdownTask task = countdowns.remove(vh.countdownText);
        if (task != null) {
            task.cancelled = true;
        }
        vh.countdownText.setText("");
        // A countdown starts only when LastTime is present and still in the future; otherwise the
        // text stays blank. post runs the first tick from the view's queue rather than inline.
        if (!TextUtils.isEmpty(model.LastTime) && DateUtils.parseDateTimeWithSeconds(model.LastTime) > System.currentTimeMillis()) {
            task = new CountdownTask(vh.countdownText, model.LastTime);
            countdowns.put(vh.countdownText, task);
            vh.countdownText.post(task);
        }
    }

    private class EmailViewHolder extends ViewHolder {

        ImageView avatarImg;
        TextView nameText, oldTimeText, newTimeText, typeText, openText, countdownText, classNameText, tagText;
        TextView classTimeText;
        TextView countText, startDateText;
        Button okBtn, noBtn; // 确定，取消
        Button[] actionBtns; // 所有按钮
        View btnRow;

        public EmailViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews() {
            btnRow = findView(R.id.btnRl);
            avatarImg = (ImageView) findView(R.id.avatarImg);
            nameText = (TextView) findView(R.id.nameTv);
            oldTimeText = (TextView) findView(R.id.oldTimeTv);
            newTimeText = (TextView) findView(R.id.newTimeTv);
            openText = (TextView) findView(R.id.openTv);
            typeText = (TextView) findView(R.id.typeTv);
            countdownText = (TextView) findView(R.id.timeTv);
            okBtn = (Button) findView(R.id.okBtn);
            noBtn = (Button) findView(R.id.noBtn);
            tagText = (TextView) findView(R.id.tagTv);
            classNameText = (TextView) findView(R.id.classNameTv);
            classTimeText = (TextView) findView(R.id.tv2);
            countText = (TextView) findView(R.id.nt);
            startDateText = (TextView) findView(R.id.ot);

            actionBtns = new Button[2];
            actionBtns[0] = noBtn;
            actionBtns[1] = okBtn;
        }
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public interface CountdownListener {
        void onCountdownFinished();
    }

    public void setClickListener(IntItemCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setItems(List items) {
        // Old tasks are cancelled before the list is replaced, so no countdown from the previous
        // items keeps ticking into reused views.
        clearCountdowns();
        super.setItems(items);
    }

    public void clearCountdowns() {
        // Flagging each task matters as well as clearing the map: a posted runnable still sits in
        // the view's queue, and only the flag makes it return instead of reposting.
        Iterator<CountdownTask> it = countdowns.values().iterator();
        while (it.hasNext()) {
            it.next().cancelled = true;
        }
        countdowns.clear();
    }

    private class CountdownTask implements Runnable {

        boolean cancelled = false;
        TextView textView;
        String endTime;

        private CountdownTask(TextView textView, String endTime) {
            this.textView = textView;
            this.endTime = endTime;
        }

        @Override
        public void run() {
            // A cancelled task does nothing and does not repost, which ends its chain.
            if (!TextUtils.isEmpty(endTime) && !cancelled) {
                String interval = formatCountdown(endTime);
                if (interval.contains(":")) {
                    String[] parts = interval.split(":");
                    try {
                        // Either part below zero means the end time has passed; a parse failure is
                        // only printed and falls through to showing the text.
                        if (Integer.parseInt(parts[0]) < 0 || Integer.parseInt(parts[1]) < 0) {
                            //倒计时结束
                            clearCountdowns();
                            // By this point every row's countdown has been cancelled, not only
                            // this one; the listener is then told once.
                            if (countdownListener != null) {
                                countdownListener.onCountdownFinished();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                textView.setText("确认倒计时" + interval);
                // Reposting on the same view keeps one tick per second until the task is cancelled
                // or its time runs out.
                textView.postDelayed(this, 1000);
            }
        }
    }


}
