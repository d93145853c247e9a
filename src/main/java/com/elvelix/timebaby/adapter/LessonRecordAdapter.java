/*
 * Shows lesson-record rows through the shared PersonItemHolder, which binds a BasePersonModel;
 * this adapter then hides the lesson count and lesson time parts and shows the course time in the
 * time text.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.BasePersonModel;
import com.elvelix.timebaby.viewutil.PersonItemHolder;

public class LessonRecordAdapter extends ItemAdapter {

    public LessonRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_lesson_record_recycler;
    }

    @Override
    protected ViewHolder newViewHolder(View v, int viewType) {
        return new LessonRecordViewHolder(v);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, final Object item) {
        LessonRecordViewHolder vh = (LessonRecordViewHolder) holder;
        BasePersonModel basePersonModel = (BasePersonModel) item;
        // Writes into the item itself, so the list's model keeps CourseTime in ClassBeginTime
        // after binding.
        basePersonModel.ClassBeginTime = basePersonModel.CourseTime;
        vh.recordView.bind(basePersonModel);
        // These visibility calls follow bind so they win over whatever bind set.
        vh.recordView.setLessonCountVisible(false);
        vh.recordView.setLessonTimeVisible(false);
        vh.recordView.timeText.setVisibility(View.VISIBLE);
        vh.recordView.timeText.setText(basePersonModel.ClassBeginTime);
    }

    private class LessonRecordViewHolder extends ViewHolder {

        PersonItemHolder recordView;

        public LessonRecordViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews() {
            // The holder is built once per row view and reused on every bind.
            recordView = new PersonItemHolder(itemView);
        }
    }
}
