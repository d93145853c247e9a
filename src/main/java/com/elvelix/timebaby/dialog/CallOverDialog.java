/*
 * Confirmation dialog with a message and two labelled buttons that report back through
 * CallOverListener. Callers set the content, button texts and listener before show(). show() calls
 * super.show() first, which creates the layout, and only then does bindViews() copy the stored
 * strings into it. Setters called after show() take effect on the next show.
 */
package com.elvelix.timebaby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelix.timebaby.R;

public class CallOverDialog extends Dialog {

    private String content, leftText, rightText;
    private CallOverListener listener;

    public CallOverDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
    }

    public void bindViews() {
        ((TextView) findViewById(R.id.contentTv)).setText(content);
        TextView tvLeft = (TextView) findViewById(R.id.leftTv);
        tvLeft.setText(leftText);
        TextView tvRight = (TextView) findViewById(R.id.rightTv);
        tvRight.setText(rightText);

        // Each button dismisses first, then passes this dialog to the listener; with a null
        // listener the button only closes.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallOverDialog.this.dismiss();
                if (listener != null)
                    listener.onLeftClick(CallOverDialog.this);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallOverDialog.this.dismiss();
                if (listener != null)
                    listener.onRightClick(CallOverDialog.this);
            }
        });
    }

    public void setListener(CallOverListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButtonTexts(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_callover);

        // The close image dismisses without calling either listener method.
        findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallOverDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        bindViews();
    }

    public interface CallOverListener {
        public void onLeftClick(CallOverDialog dialog);

        public void onRightClick(CallOverDialog dialog);
    }
}
