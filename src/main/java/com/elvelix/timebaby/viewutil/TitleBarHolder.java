/*
 * Wraps a title bar's views: bindView looks up the title, back button, right text and three right
 * image buttons under a given root, and the setters then change their text, icons, visibility and
 * click listeners. Until bindView gets a non-null root every field is null and each setter does
 * nothing, so bindView must come first.
 */
package com.elvelix.timebaby.viewutil;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvelix.timebaby.R;

public class TitleBarHolder {


    public View rootView;
    public TextView titleText;
    public ImageButton backButton;
    public TextView rightText;

    public ImageButton rightButton1;
    public ImageButton rightButton2;
    public ImageButton rightButton3;


    /**
     * A resId of 0 hides the button instead of setting an image; the listener is attached in both
     * cases.
     */
    public void setRightButton1(int resId, View.OnClickListener listener) {
        if (rightButton1 != null) {
            if (resId == 0) {
                rightButton1.setVisibility(View.GONE);
            } else {
                rightButton1.setVisibility(View.VISIBLE);
                rightButton1.setImageResource(resId);
            }
            rightButton1.setOnClickListener(listener);
        }
    }

    /**
     * Puts an icon and a listener on the back button's place and shows it.
     */
    public void setLeftButton(int resId, View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setImageResource(resId);
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Changes only the listener; visibility and icon stay as they are.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void bindView(View rootView) {
        // A null root is ignored, which keeps any views from an earlier bind.
        if (null != rootView) {
            this.rootView = rootView;
            this.titleText = (TextView) rootView.findViewById(R.id.titleTv);
            this.rightText = (TextView) rootView.findViewById(R.id.titleRightTv);

            this.backButton = (ImageButton) rootView.findViewById(R.id.backIb);
            this.rightButton1 = (ImageButton) rootView.findViewById(R.id.titleRightIb1);
            this.rightButton2 = (ImageButton) rootView.findViewById(R.id.titleRightIb2);
            this.rightButton3 = (ImageButton) rootView.findViewById(R.id.titleRightIb3);
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Only visibility changes; a listener set earlier stays attached.
     */
    public void setBackVisible(boolean visible) {
        if (backButton != null) {
            backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightText(boolean visible, String text) {
        if (rightText != null) {
            // Text is set whether or not the view is visible, so hiding it with new text keeps
            // that text for later.
            rightText.setText(text);
            rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightButton2(int resId, View.OnClickListener listener) {
        if (rightButton2 != null) {
            // Same rule as setRightButton1: 0 hides the button, and the listener is set either
            // way.
            if (resId == 0) {
                rightButton2.setVisibility(View.GONE);
            } else {
                rightButton2.setVisibility(View.VISIBLE);
                rightButton2.setImageResource(resId);
            }
            rightButton2.setOnClickListener(listener);
        }
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        if (rightText != null) {
            rightText.setOnClickListener(listener);
        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (titleText != null) {
            titleText.setOnClickListener(listener);
        }
    }





}
