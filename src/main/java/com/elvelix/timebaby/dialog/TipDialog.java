/*
 * Dialog with a title, content and up to two buttons, each reporting an int action code through
 * OnTipButtonListener. Setters store the values. show() runs super.show() so the layout exists,
 * then bindViews copies the values in and attaches the button handlers.
 */
package com.elvelix.timebaby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvelix.timebaby.R;

public class TipDialog extends Dialog {
    private String title, content, leftText, rightText;
    /**
     * Codes passed back on a click; they stay 0 until setLeftButton or setRightButton gives
     * another.
     */
    private int leftAction = 0, rightAction = 0;
    private OnTipButtonListener listener;

    public TipDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
    }

    public void bindViews() {
        ((TextView) findViewById(R.id.contentTv)).setText(content);
        TextView tvLeft = (TextView) findViewById(R.id.leftTv);
        tvLeft.setText(leftText);
        TextView tvRight = (TextView) findViewById(R.id.rightTv);
        tvRight.setText(rightText);
        ((TextView) findViewById(R.id.titleTv)).setText(title);

        // A button with empty or null text is hidden, so leaving a text unset gives a one-button
        // or button-less dialog.
        if(TextUtils.isEmpty(leftText))
            tvLeft.setVisibility(View.GONE);
        else
            tvLeft.setVisibility(View.VISIBLE);

        if(TextUtils.isEmpty(rightText))
            tvRight.setVisibility(View.GONE);
        else
            tvRight.setVisibility(View.VISIBLE);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting the action; with no listener the click only closes.
                TipDialog.this.dismiss();
                if (listener != null)
                    listener.onButtonClick(leftAction);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialog.this.dismiss();
                if (listener != null)
                    listener.onButtonClick(rightAction);
            }
        });
    }

    public void setLeftButton(int action, String leftText) {
        this.leftText = leftText;
        this.leftAction = action;
    }

    public void setListener(OnTipButtonListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRightButton(int action, String rightText) {
        this.rightText = rightText;
        this.rightAction = action;
    }

    /**
     * String overload that stores the title for bindViews instead of setting Dialog's own title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);

        // The close image dismisses without any action callback.
        findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        bindViews();
    }

    public interface OnTipButtonListener {
        public void onButtonClick(int action);
    }
}
