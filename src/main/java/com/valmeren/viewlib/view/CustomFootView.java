/*
 * A horizontal, centred footer row showing a spinning 22dp icon followed by a fixed loading-more
 * message in 14sp black text. It builds both children in code in its one constructor, and the icon
 * starts rotating as soon as the view is made.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.viewlib.ResourceIds;
import com.valmeren.viewlib.util.AppInfo;

public class CustomFootView extends LinearLayout {
    public CustomFootView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        ImageView mImageView = new ImageView(context);
        mImageView.setLayoutParams(new LinearLayout.LayoutParams(AppInfo.dpToPx(context, 22), AppInfo.dpToPx(context, 22)));
        // 0.5f on both axes spins the icon about its centre.
        RotateAnimation mRotateAnimation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        // Ending at 359 rather than 360 keeps each repeat from showing the same angle twice, and
        // the linear interpolator keeps the speed even.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setDuration(1000L);
        mImageView.setBackgroundResource(ResourceIds.Drawable2.loading1_bar);
        mImageView.startAnimation(mRotateAnimation);
        addView(mImageView);
        TextView mTextView = new TextView(context);
        mTextView.setText("正在加载更多...");
        mTextView.setTextSize(14);
        mTextView.setTextColor(Color.BLACK);
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts 6dp to pixels, rounding to nearest: at density 2.0, 6 × 2 + 0.5 = 12.5
        // truncates to 12.
        mTextView.setPadding((int) (6 * scale + 0.5f), 0, 0, 0);
        addView(mTextView);
    }
}
