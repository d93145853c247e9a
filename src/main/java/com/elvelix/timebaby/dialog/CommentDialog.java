/*
 * Dialog offering two choices, reported to listener.onChoice as true for shimingTv and false for
 * nimingTv, plus a close image that reports nothing. The content string is set before show(), and
 * bindViews copies it into contentTv after super.show() has created the views.
 */
package com.elvelix.timebaby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelix.timebaby.R;

/**
 * 评价选择弹窗
 */
public class CommentDialog extends Dialog {

    private String content;
    /**
     * Public and assigned directly by callers; when null, both choices only close the dialog.
     */
    public CommentListener listener;

    public CommentDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
    }

    public void bindViews() {
        ((TextView) findViewById(R.id.contentTv)).setText(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        findViewById(R.id.shimingTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both choice handlers the dialog is dismissed before the callback runs.
                CommentDialog.this.dismiss();
                if (listener != null)
                    listener.onChoice(true);
            }
        });
        findViewById(R.id.nimingTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.dismiss();
                if (listener != null)
                    listener.onChoice(false);
            }
        });
        findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        bindViews();
    }

    public interface CommentListener {
        public void onChoice(boolean shiming);
    }
}
