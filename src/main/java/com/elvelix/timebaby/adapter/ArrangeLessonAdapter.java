/*
 * Lists added lessons as one header row, one row per course and one trailing prompt row.
 * setLessonModel stores the model and hands its CourseInfo list to the base adapter, whose count
 * and items back the course rows. getItemCount, getItemViewType and getItem all shift positions by
 * one to make room for the header. The view type picked for each position chooses both the layout
 * and the holder class, and bindItem routes each row to the matching bind method. Prompt rows read
 * their text and colors from the stored model, not from the item.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.view.RedPointView;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.ArrangeLessonModel;
import com.elvelix.timebaby.model.Prompt;
import com.elvelix.timebaby.model.TimeModel;
import com.elvelix.timebaby.util.ColorRegistry;

/**
 * 加课列表
 */
public class ArrangeLessonAdapter extends ItemAdapter {
    /**
     * Holds the last model passed to setLessonModel; until then it is null, which bindPrompts
     * treats as no prompts.
     */
    private ArrangeLessonModel lessonModel;

    /**
     * Row types: one course row per course, the header row first, and the prompt row after the
     * last course.
     */
    static final int TYPE_COURSE = 0;
    static final int TYPE_HEADER = 1;
    static final int TYPE_PROMPT = 2;

    public ArrangeLessonAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemCount() {
        // With 3 courses this gives 5 rows: row 0 is the header, rows 1 to 3 are courses and row 4
        // is the prompt.
        return super.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // super.getItemCount() is the course count, so the prompt index is one past the last
        // course; with no courses the rows are 0 for the header and 1 for the prompt.
        return position == 0 ? TYPE_HEADER
                : position == super.getItemCount() + 1
                ? TYPE_PROMPT
                : TYPE_COURSE;
    }

    @Override
    protected ViewHolder newViewHolder(View itemView, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(itemView);
                break;
            case TYPE_PROMPT:
                holder = new PromptViewHolder(itemView);
                break;
            default:
                holder = new CourseViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, int position, Object item) {
        // Dispatch uses the same position test as getItemViewType, so each bind method can cast
        // the holder to the class newViewHolder built for that type.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                bindHeader(viewHolder, position, item);
                break;
            case TYPE_PROMPT:
                bindPrompts(viewHolder, position, item);
                break;
            default:
                bindCourseItem(viewHolder, position, item);
                break;
        }
    }

    /**
     * item is the course count that getItem returns for position 0, so 3 courses show as "加课列表
     * (3)".
     */
    private void bindHeader(ViewHolder viewHolder, int position, Object item) {
        ((HeaderViewHolder)viewHolder).textView.setText("加课列表 (" + item + ")");
    }

    private void bindPrompts(ViewHolder viewHolder, int position, Object item) {
        PromptViewHolder holder = (PromptViewHolder) viewHolder;
        // Returning early leaves whatever text a recycled prompt row already held.
        if (lessonModel == null || lessonModel.Prompt == null) {
            return;
        }

        // Prompt entries map by index onto the holder's three text views, so the list can hold at
        // most three entries.
        for (int i = 0; i < lessonModel.Prompt.size(); i++) {
            Prompt prompt = lessonModel.Prompt.get(i);
            holder.textViews[i].setText(prompt.Txt);
            // ColorRegistry.getValue turns the prompt's Color field into a string for
            // Color.parseColor, which throws IllegalArgumentException on a color string it does
            // not recognize.
            holder.textViews[i].setTextColor(Color.parseColor(ColorRegistry.getValue(prompt.Color)));
        }
    }

    private void bindCourseItem(ViewHolder viewHolder, int position, Object item) {
        CourseViewHolder holder = (CourseViewHolder) viewHolder;
        TimeModel courseItem = (TimeModel) item;
        // Course rows start at position 1 because the header sits at 0, so the badge numbers
        // courses from 1.
        holder.redPoint.setNumberNotAnim(position);
        holder.dayText.setText(courseItem.Day);
        holder.timeText.setText(courseItem.Time);
        holder.roomText.setText(courseItem.ClassRoom);
        // States 1, 2 and 3 pick the ok, warning and no icons; any other state sets no image.
        switch (courseItem.CourseState) {
            case 1:
                holder.stateImage.setImageResource(R.drawable.adjust_ok);
                break;
            case 2:
                holder.stateImage.setImageResource(R.drawable.adjust_waring);
                break;
            case 3:
                holder.stateImage.setImageResource(R.drawable.adjust_no);
                break;

        }
    }

    /**
     * model must not be null, because its CourseInfo is read at once.
     */
    public void setLessonModel(ArrangeLessonModel model) {
        this.lessonModel = model;
        setItems(model.CourseInfo);
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the course count for the header and the prompt position returns null.
        // Course rows read the base list one slot back, so position 1 reads course 0.
        return position == 0
                ? super.getItemCount()
                : position == super.getItemCount() + 1
                ? null
                : super.getItem(position - 1);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        int layoutRes;
        switch (viewType) {
            case TYPE_HEADER:
                layoutRes = R.layout.item_adjust_recycler_1;
                break;
            case TYPE_PROMPT:
                layoutRes = R.layout.item_adjust_recycler_2;
                break;
            default:
                layoutRes = R.layout.item_adjust_recycler_default;
                break;
        }
        return layoutRes;
    }


    private class CourseViewHolder extends ViewHolder {
        RedPointView redPoint;
        TextView dayText;
        TextView timeText;
        TextView roomText;
        ImageView stateImage;

        public CourseViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            redPoint = (RedPointView) findView(R.id.rpv);
            dayText = (TextView) findView(R.id.dayTv);
            timeText = (TextView) findView(R.id.timeTv);
            roomText = (TextView) findView(R.id.roomTv);
            stateImage = (ImageView) findView(R.id.img);
        }
    }


    private class PromptViewHolder extends ViewHolder {
        TextView text1;
        TextView text2;
        TextView text3;
        TextView warningText;
        TextView[] textViews;

        public PromptViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            // The array lets bindPrompts fill the three prompt views by index.
            textViews = new TextView[3];
            text1 = (TextView) findView(R.id.tv1);
            text2 = (TextView) findView(R.id.tv2);
            text3 = (TextView) findView(R.id.tv3);
            textViews[0] = text1;
            textViews[1] = text2;
            textViews[2] = text3;
            warningText = (TextView) findView(R.id.waringTv);
        }
    }

    private class HeaderViewHolder extends ViewHolder {
        TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            textView = (TextView) findView(R.id.tv);
        }
    }
}
