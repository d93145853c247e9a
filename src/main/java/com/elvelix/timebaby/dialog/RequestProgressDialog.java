/*
 * Progress dialog whose message line appears only when a non-empty message has been set before
 * show().
 */
package com.elvelix.timebaby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvelix.timebaby.R;

/**进度加载弹出层*/
public class RequestProgressDialog extends Dialog {

    private String message;
    private TextView messageView;
    private ProgressBar progressBar;
    private View rootView;

    public RequestProgressDialog(Context context) {
        super(context, R.style.dialog_progress_request);
    }


    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_progress_request);

        rootView = findViewById(R.id.rootView);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.text);
        // Hidden until show() decides, since the message is only known then.
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();

        // An empty or null message hides the text and uses the translate background drawable;
        // otherwise the text is shown on the other background.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
            rootView.setBackgroundResource(R.drawable.shape_dialog_progress_request_translate);
        } else {
            rootView.setBackgroundResource(R.drawable.shape_dialog_progress_request);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }
}
