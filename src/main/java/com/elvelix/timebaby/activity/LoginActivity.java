/*
 * Signs a user in with a phone number and password. Input is checked locally before a Login
 * request is sent. The reply stores the member id, token, login flag and phone through LoginHelper
 * and updates the push alias. The screen then closes, first opening the main screen if none is on
 * the stack.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valmeren.viewlib.ActivityNavigator;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.push.PushAliasUtils;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.viewutil.ValidateUtil;

public class LoginActivity extends BaseActivity {

    private EditText userNameEdit;
    private EditText pwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_login);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("登录");
        titleBar.setRightText(true, "注册");
        userNameEdit = (EditText) findViewById(R.id.userNameTv);
        pwdEdit = (EditText) findViewById(R.id.pwdTv);
        findViewById(R.id.okIb).setOnClickListener(this);
        findViewById(R.id.forgetPwdTv).setOnClickListener(this);
        // Prefills the phone number saved by the last successful login.
        userNameEdit.setText(LoginHelper.getMobile());
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        // The title's right-hand text opens registration.
        Intent i = new Intent(this, RegisterActivity.class);
        startActivity(i);
    }

    @Override
    protected boolean handleClick(View v) {
        boolean consumed = true;
        switch (v.getId()) {
            case R.id.okIb:
                // The phone is checked before the password. Either failure shows a toast and
                // returns consumed, with no request sent and no base handling.
                if (!ValidateUtil.isPhoneNumber(userNameEdit.getText().toString())) {
                    showToast("请输入正确的手机号");
                    return consumed;
                }
                if (!ValidateUtil.isValidPassword(pwdEdit.getText().toString())) {
                    showToast("密码为6-20位字母、数字和符号");
                    return consumed;
                }
                requestLogin();
                break;
            case R.id.forgetPwdTv:
                Navigator.from(this, ForgetPwdActivity.class).start();
                break;
            default:
                break;
        }
        return super.handleClick(v);
    }

    private void requestLogin() {
        // Sends LoginType 1 with an empty OpenId; the name and password are read from the fields
        // when the request is built.
        ApiClient.builder(HttpUri.Login)
                .addParam("LoginType", 1)
                .addParam("OpenId", "")
                .addParam("LoginName", userNameEdit.getText().toString())
                .addParam("LoginPassword", pwdEdit.getText().toString())
                .setShowLoading(true)
                .setListener(this)
                .execute();
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean responseBean) {
        super.handleResponse(uri, responseBean);
        switch (uri) {
            case Login:
                String memberId = responseBean.json.optString("MemberId");
                LoginHelper.setMemberId(memberId);
                LoginHelper.setLoggedIn(true);
                LoginHelper.setToken(responseBean.json.optString("MemberToken"));
                // The saved phone is the field's text, not a value from the reply, and initView
                // prefills it next time.
                LoginHelper.setMobile(userNameEdit.getText().toString());
               // Keys the push alias to the newly returned member id.
               PushAliasUtils.updateAlias(this,memberId);
                // Avoids stacking a second main screen when login was opened from an existing one.
                if (!ActivityNavigator.hasActivity(MainActivity.class))
                    Navigator.from(this, MainActivity.class).start();
                finish();
                break;
            default:
                break;
        }
    }
}
