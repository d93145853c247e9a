/*
 * Holds the views of a bottom bar found in an activity's window under bottomRootView, and puts
 * click listeners and an unread-count badge on them. When the window has no such root, every field
 * stays null and each method does nothing.
 */
package com.elvelix.timebaby.viewutil;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.view.RedPointView;
import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.R;

public class BottomBarHolder {
    public View rootView;
    public TextView receiveMailText;
    public TextView todayText;
    public TextView typeText;
    public RedPointView redPoint;

    public BottomBarHolder(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Searching from the root of the decor view covers the activity's whole window, not only
        // its content view.
        this.rootView = decorView.getRootView().findViewById(R.id.bottomRootView);
        if (null != rootView) {
            this.receiveMailText = (TextView) rootView.findViewById(R.id.receiveMailTv);
            this.typeText = (TextView) rootView.findViewById(R.id.typeTv);
            this.todayText = (TextView) rootView.findViewById(R.id.todayTv);
            this.redPoint = (RedPointView) rootView.findViewById(R.id.rpv);
        }
    }

    /**
     * The count is read at call time, so the badge shows a change only when this is called again.
     */
    public void updateRedPoint() {
        if (redPoint != null) {
            // messageCount serves as the badge number; zero or negative hides the badge.
            if (CustomApplication.messageCount <= 0) {
                redPoint.setVisibility(View.GONE);
            } else {
                redPoint.setVisibility(View.VISIBLE);
            }
            // The number is set even while the badge is hidden, so it is current once the badge
            // shows again.
            redPoint.setNumber(CustomApplication.messageCount);
        }
    }

    public void setTodayClickListener(View.OnClickListener listener) {
        if (todayText != null) {
            todayText.setOnClickListener(listener);
        }
    }

    public void setTypeClickListener(View.OnClickListener listener) {
        if (typeText != null) {
            typeText.setOnClickListener(listener);
        }
    }

    public void setReceiveMailClickListener(View.OnClickListener listener) {
        if (receiveMailText != null) {
            receiveMailText.setOnClickListener(listener);
        }
    }
}
