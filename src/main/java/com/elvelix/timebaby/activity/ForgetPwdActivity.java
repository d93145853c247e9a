/*
 * Resets a forgotten password in three server steps: send an SMS code, verify it, then submit the
 * new password. The SMS button validates the phone, locks the phone field and calls SendCode,
 * whose reply stores SendId in verifyId. The OK button checks the code and the password, then
 * sends VaildCode with that id. Only the VaildCode reply calls resetPassword, and the GetPassword
 * reply closes the screen.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valmeren.viewlib.view.CountDownButton;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.viewutil.ValidateUtil;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {
    private EditText phoneEditText, smsCodeEditText, passwordEditText;
    private Button okButton;
    private CountDownButton smsButton;
    /**
     * 发送验证码成功后服务器返回的验证id
     */
    private int verifyId = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentWithDefaultTitle(R.layout.act_forgetpwd);
    }

    private void verifyCode(String phone, String code) {
        ApiClient.builder(HttpUri.VaildCode)
                .addParam("Phone", phone)
                .addParam("Id", verifyId)
                .addParam("Code", code)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .execute();
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String phone) {
        // SendType is sent as 2 along with the last received verifyId; the response handler then
        // overwrites verifyId with the new SendId.
        ApiClient.builder(HttpUri.SendCode)
                .addParam("Phone", phone)
                .addParam("Id", verifyId)
                .addParam("SendType", 2)
                .setListener(this)
                .setShowLoading(true)
                .attachActivity(this)
                .execute();
    }

    private void resetPassword() {
        // The phone and password are read from the fields when this runs, after verification has
        // replied, not when the OK button was tapped.
        ApiClient.builder(HttpUri.GetPassword)
                .addParam("Phone", phoneEditText.getText().toString())
                .addParam("Password", passwordEditText.getText().toString())
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .execute();
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean bean) {
        super.handleResponse(uri, bean);
        switch (uri) {
            case Register:
                showToast("注册成功");
                finish();
                break;
            case SendCode:
                verifyId = bean.json.optInt("SendId");
                showToast("短信验证码已经发送，请查收");
                break;
            case VaildCode:
                resetPassword();
                break;
            case GetPassword:
                // Falls back to a fixed success text when the server sends no message.
                showToast(TextUtils.isEmpty(bean.message) ? "修改密码成功" : bean.message);
                finish();
                break;
        }
    }

    @Override
    protected void handleError(HttpUri uri, String code, String message) {
        super.handleError(uri, code, message);
    }

    @Override
    protected boolean handleClick(View v) {
        switch (v.getId()) {

            case R.id.okBtn: {
                // The code is checked before the password, so when both are wrong only the code
                // toast appears. Each failure breaks out and returns true without calling the base
                // handler.
                if (!ValidateUtil.hasLength(smsCodeEditText.getText().toString(), 6)) {
                    showToast("请输入6位数的验证码");
                } else if (!ValidateUtil.isValidPassword(passwordEditText.getText().toString())) {
                    showToast("密码为6-20位字母、数字和符号");
                } else {
                    verifyCode(phoneEditText.getText().toString(), smsCodeEditText.getText().toString());
                    return super.handleClick(v);
                }
                break;
            }
            default:
                return super.handleClick(v);
        }
        return true;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("找回密码");
        phoneEditText = (EditText) findViewById(R.id.userNameTv);
        passwordEditText = (EditText) findViewById(R.id.pwdTv);
        smsCodeEditText = (EditText) findViewById(R.id.smsCheckTv);
        okButton = (Button) findViewById(R.id.okBtn);
        smsButton = (CountDownButton) findViewById(R.id.smsBtn);
        smsButton.setOnCountButtonClickListener(new CountDownButton.OnCountButtonClickListener() {
            @Override
            public boolean onCountButtonClick() {
                // Returns false without any request when the number fails validation. Otherwise it
                // locks the phone field for the countdown and returns true after SendCode has been
                // issued.
                if (!ValidateUtil.isPhoneNumber(phoneEditText.getText().toString())) {
                    showToast("请输入正确的手机号码");
                    return false;
                } else {
                    phoneEditText.setEnabled(false);
                    sendSmsCode(phoneEditText.getText().toString());
                    return true;
                }
            }

            @Override
            public void onCountFinish() {
                // The number can be corrected once a new code may be requested.
                phoneEditText.setEnabled(true);
            }
        });
        okButton.setOnClickListener(this);
    }
}
