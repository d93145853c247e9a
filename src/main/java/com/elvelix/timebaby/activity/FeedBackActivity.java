/*
 * Sends the text the user typed to the AppProposal endpoint, then shows the server's message and
 * closes the screen when the reply arrives.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private EditText inputEditText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentWithDefaultTitle(R.layout.act_feedback);
    }

    private void submitFeedback() {
        // The text goes under the parameter key Vaule; the reply comes back through handleResponse
        // because this activity is the listener.
        ApiClient.builder(HttpUri.AppProposal).attachActivity(this).setShowLoading(true).setListener(this).
                addParam("Vaule", inputEditText.getText().toString()).execute();
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean bean) {
        super.handleResponse(uri, bean);
        switch (uri) {
            case AppProposal:
                showToast(bean.message);
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle("意见反馈");
        inputEditText = (EditText) findViewById(R.id.inputEt);
        findViewById(R.id.okbtn).setOnClickListener(this);
    }

    @Override
    protected boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.okbtn: {
                // Empty input shows a toast and breaks out to return true, consuming the click
                // without calling the base handler. Non-empty input is submitted and then passed
                // to super.
                if (TextUtils.isEmpty(inputEditText.getText())) {
                    showToast("反馈不能为空");
                    break;
                }
                submitFeedback();
                return super.handleClick(v);
            }
            default:
                return super.handleClick(v);
        }
        return true;
    }
}
