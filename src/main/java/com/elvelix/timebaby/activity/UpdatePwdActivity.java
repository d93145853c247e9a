/*
 * Changes the signed-in member's password: the OK button checks the new entry locally, then posts
 * the old and new passwords to UpdatePassword, and a reply that reaches handleResponse shows a
 * toast and closes the screen.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

/**
 * 描述 修改密码
 */

public class UpdatePwdActivity extends BaseActivity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText checkPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.activity_update_pwd);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("修改密码");
        oldPwdEdit = (EditText) findViewById(R.id.oldPwdEt);
        newPwdEdit = (EditText) findViewById(R.id.newPwdEt);
        checkPwdEdit = (EditText) findViewById(R.id.checkPwdEt);

        findViewById(R.id.okBtn).setOnClickListener(this);
    }

    /**
     * Checks only the new password's length, 6 to 20 characters inclusive, and its match with the
     * confirmation field; the old password is not checked. Example: a 5-character entry shows the
     * length toast and returns false before the match is compared.
     */
    private boolean validate(){
        boolean success = false;
        String newPwd = newPwdEdit.getText().toString();
        String checkPwd = checkPwdEdit.getText().toString();

        if (newPwd.length() >= 6 && newPwd.length() <= 20) {
            if (newPwd.equals(checkPwd)) {
                success = true;
            } else {
                showToast("两次的密码不一样");
            }
        } else {
            showToast("密码为6-20位字母、数字和符号");
        }
        return success;
    }

    private void submitPassword() {
        // The new password is sent under the key NewsPassword, as the server expects it here.
        ApiClient.builder(HttpUri.UpdatePassword)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("MemberId", LoginHelper.getMemberId())
                .addParam("OldPassword", oldPwdEdit.getText().toString())
                .addParam("NewsPassword", newPwdEdit.getText().toString())
                .execute();
    }


    @Override
    protected boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                if (validate()) {
                    submitPassword();
                }
                break;
        }
        return super.handleClick(v);
    }

    @Override
    protected void handleResponse(HttpUri httpUri, ResponseBean response) {
        super.handleResponse(httpUri, response);
        // httpUri is not checked, since this screen sends only one request.
        showToast("修改密码成功");
        finish();
    }
}
