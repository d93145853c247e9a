/*
 * Shows holiday rows that slide sideways to reveal a delete button. Each row's main layout is
 * sized to the screen width inside a HorizontalScrollView, with a square delete text beside it.
 * Tapping the delete text reports the holiday to deleteListener, and tapping the main layout
 * reports the position and holiday to the inherited item listener. bindItem scrolls every row back
 * to its start, so a recycled row that was swiped open for another holiday shows up closed.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.HolidayModel;

public class HolidayAdapter extends ItemAdapter {

    public HolidayAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_holiday;
    }

    @Override
    protected ViewHolder newViewHolder(View v, int viewType) {
        return new HolidayViewHolder(v);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, Object item) {
        HolidayViewHolder vh = (HolidayViewHolder) holder;
        final HolidayModel holiday = (HolidayModel) item;

        vh.scrollView.scrollTo(0, 0);

        // ON_OFF 1 gets the on label; any other value shows the off label.
        vh.stateText.setText(holiday.ON_OFF == 1 ? "已开启" : "已关闭");
        vh.titleText.setText(holiday.Title);
        vh.beginTimeText.setText("开始：" + holiday.BeginTime);
        vh.endTimeText.setText("结束：" + holiday.EndTime);

        // Listeners are set on each bind so they capture the current holiday and position; the
        // null checks let either listener be set after rows are bound.
        vh.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(holiday);
                }
            }
        });

        vh.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, holiday);
                }
            }
        });
    }

    private class HolidayViewHolder extends ViewHolder {

        TextView deleteText;
        TextView titleText;
        TextView beginTimeText;
        TextView endTimeText;
        TextView stateText;
        LinearLayout leftLayout;
        HorizontalScrollView scrollView;

        public HolidayViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initViews() {
            deleteText = (TextView) findView(R.id.deleteTv);
            endTimeText = (TextView) findView(R.id.time2Tv);
            beginTimeText = (TextView) findView(R.id.time1Tv);
            stateText = (TextView) findView(R.id.rightTv);
            titleText = (TextView) findView(R.id.titleTv);
            leftLayout = (LinearLayout) findView(R.id.leftLl);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Widening the main layout to the full screen width pushes the delete text off screen
            // until the row is scrolled.
            leftLayout.getLayoutParams().width = displayMetrics.widthPixels;
            // measure(0, 0) measures with unspecified specs, giving the layout's natural height
            // before any layout pass; the delete text takes that height for both width and height,
            // which makes it square. This runs once per holder, not on each bind.
            leftLayout.measure(0, 0);
            deleteText.getLayoutParams().width = leftLayout.getMeasuredHeight();
            deleteText.getLayoutParams().height = leftLayout.getMeasuredHeight();
            scrollView = (HorizontalScrollView) findView(R.id.hsc);
        }
    }

    public DeleteListener deleteListener;

    /**
     * Sets the delete listener. Row clicks use the inherited listener
     * field.
     */
    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        void onDelete(HolidayModel holidayModel);
    }
}
