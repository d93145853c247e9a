/*
 * Backs an adapter-view list of work-time rows, each showing a core name and a begin~end time
 * span, with a delete button revealed by scrolling the row sideways in a HorizontalScrollView. Row
 * views are reused through convertView, with the holder kept in the view's tag. setItems replaces
 * the list and redraws; the delete button removes the entry from that same list, and a click on
 * the row passes its position and model to the OrgTimeActionListener.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.OrgTimeModel;

import java.util.List;

/**
 * 机构设置工作时间 适配器
 */
public class OrgTimeAdapter extends BaseAdapter {
    private List<OrgTimeModel> items;
    Context context;
    /**
     * When true, the delete click returns without removing anything.
     */
    public boolean deleteEnabled = false;
    OrgTimeActionListener listener;

    public OrgTimeAdapter(Context context) {
        this.context = context;
    }

    public void setOnActionListener(OrgTimeActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<OrgTimeModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrgTimeViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_org_time_recycler, null);
            holder = new OrgTimeViewHolder(convertView);
        } else {
            // A reused row still holds the holder that its constructor stored in the view's tag.
            holder = (OrgTimeViewHolder) convertView.getTag();
        }
        // Scrolls a reused row back to its start so a delete button left open on its previous row
        // is hidden again.
        holder.scrollView.smoothScrollTo(0, 0);
        final OrgTimeModel model = items.get(position);
        holder.leftText.setText(model.CoreName);
        holder.rightText.setText("工作时间：" + model.WorkBeginTime + "~" + model.WorkEndTime);
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteEnabled) {
                    return;
                }
                // Removes from the list object passed to setItems, so the caller's list shrinks
                // too; position is the one captured when this row was bound.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a row can be clicked.
                listener.onItemAction(position, model);
            }
        });

        return convertView;
    }

    private class OrgTimeViewHolder {
        View contentLayout;
        View rowLayout;
        TextView leftText;
        TextView rightText;
        TextView deleteText;
        HorizontalScrollView scrollView;

        public OrgTimeViewHolder(View view) {
            // Measures the not yet attached row with unspecified size so its natural height can
            // size the square delete button.
            view.measure(0, 0);
            int viewHeight = view.getMeasuredHeight();
            contentLayout = view.findViewById(R.id.hll);
            rowLayout=view.findViewById(R.id.rl);
            leftText = (TextView) view.findViewById(R.id.leftTv);
            rightText = (TextView) view.findViewById(R.id.rightTv);
            deleteText = (TextView) view.findViewById(R.id.deleteTv);
            scrollView = (HorizontalScrollView) view.findViewById(R.id.hsv);
            // Content and row both take the full screen width, so the delete button sits
            // off-screen until the row is scrolled sideways.
            contentLayout.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels;
            rowLayout.getLayoutParams().width=context.getResources().getDisplayMetrics().widthPixels;
            deleteText.getLayoutParams().height = viewHeight;
            deleteText.getLayoutParams().width = viewHeight;
            view.setTag(this);
        }
    }


    // 机构设置工作时间用 点击整个条目监听事件
    public interface OrgTimeActionListener {
        void onItemAction(int position, Object obj);
    }
}
