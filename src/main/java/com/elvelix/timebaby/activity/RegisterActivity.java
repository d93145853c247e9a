/*
 * Runs phone-number registration as a chain of server calls. The SMS button checks the number,
 * locks the field and sends SendCode, whose reply stores SendId. The confirm button checks the
 * code, password and agreement, then sends VaildCode, and only that request's success starts
 * Register, whose success closes the screen. sendId is the state that links the send and verify
 * calls, so a verify carries the id from the latest send on this screen. The "type" extra changes
 * only the title, not the requests made.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valmeren.viewlib.view.CountDownButton;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.view.AgreeMeetView;
import com.elvelix.timebaby.viewutil.ValidateUtil;

public class RegisterActivity extends BaseActivity {
	private int actionType;

	private EditText userNameEt;

	private EditText pwdEt;
	private EditText smsCheckEt;
	private CountDownButton smsButton;
	private AgreeMeetView agreementView;

	/**
	 * Starts at 0 and is replaced by each SendCode reply. A verify made before any send therefore
	 * carries 0, and a second send carries the previous reply's id.
	 */
	private int sendId = 0;

	private ImageButton okButton;

	/**
	 * Sends the number, the current sendId and the typed code. A successful reply reaches the
	 * VaildCode case in handleResponse, which calls register.
	 */
	private void verifyCode(String phone,String code) {
		ApiClient.builder(HttpUri.VaildCode).addParam("Phone", phone)
				.addParam("Id",sendId).addParam("Code",code).attachActivity(this)
				.setListener(this).setShowLoading(true).execute();

	}

	private void sendCode(String phone) {
		// SendType is always 1 here, whatever actionType is.
		ApiClient.builder(HttpUri.SendCode)
				.addParam("Phone", phone)
				.addParam("Id", sendId)
				.addParam("SendType", 1).setListener(this).setShowLoading(true)
				.attachActivity(this).execute();
	}

	/**
	 * Submits the Register request. It runs only from the VaildCode success
	 * branch, so registration never happens without a verified code.
	 */
	private void register() {
		ApiClient.builder(HttpUri.Register).addParam("LoginName", userNameEt.getText().toString()).addParam("LoginPassword",pwdEt.getText().toString())
				.attachActivity(this).setListener(this).setShowLoading(true).execute();
	}

	private void requestAgreement() {
		// The reply is handled in the RegistrationAgreement case, which opens its Url with its
		// Title in WebViewActivity.
		ApiClient.builder(HttpUri.RegistrationAgreement).attachActivity(this).setListener(this).setShowLoading(true)
				.execute();
	}

	@Override
	protected void handleResponse(HttpUri requestUri, ResponseBean response) {
		// Base handling runs first, then the per-request branch chosen by the request URI.
		super.handleResponse(requestUri, response);
		switch (requestUri) {
		case SendCode:
			// optInt gives 0 when SendId is absent, and that 0 then goes into the next verify or
			// send.
			sendId=response.json.optInt("SendId");
			showToast("短信验证码已经发送，请查收");
			break;
		case VaildCode:
			register();
			break;
		case Register:
			showToast("注册成功");
			finish();
			break;
		case RegistrationAgreement:
			WebViewActivity.start(currentActivity, response.json.optString("Url"),response.json.optString("Title"));
			break;
		}
	}

	@Override
	protected void handleError(HttpUri requestUri, String result, String message) {
		super.handleError(requestUri, result, message);
	}

	/**
	 * The title's "登录" text: this screen is opened from LoginActivity, so closing it goes back to log in.
	 */
	@Override
	protected void onTitleRightClick() {
		finish();
	}

	@Override
	protected boolean handleClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			// Checks run in order: code length, then password rule, then agreement. The first
			// failure shows its toast and returns true, so the click is consumed and no request is
			// made. The phone number is not checked again here, because it was checked when the
			// code was requested.
			if (!ValidateUtil.hasLength(smsCheckEt.getText().toString(), 6)) {
				showToast("请输入6位数的验证码");
			} else if (!ValidateUtil.isValidPassword(pwdEt.getText().toString())) {
				showToast("密码为6-20位字母、数字和符号");
			} else if (!agreementView.isAgreed()) {
				showToast("您还没有同意《注册协议》");
			} else {
				verifyCode(userNameEt.getText().toString(),smsCheckEt.getText().toString());
				// Only the fully valid path also hands the click to the base class.
				return super.handleClick(v);
			}
			return true;
		}
		return super.handleClick(v);
	}

	@Override
	protected void initView() {

		// actionType 0 gives the registration title and 1 the password-recovery title. Any other
		// value leaves the title unset by this switch.
		switch (actionType) {
		case 0:
			titleBar.setTitle("注册");
			break;
		case 1:
			titleBar.setTitle("找回密码");
			break;

		}
		titleBar.setRightText(true, "登录");
		userNameEt = (EditText) findViewById(R.id.userNameTv);
		pwdEt = (EditText) findViewById(R.id.pwdTv);

		smsCheckEt = (EditText) findViewById(R.id.smsCheckTv);

		agreementView = (AgreeMeetView) findViewById(R.id.agreementView);
		agreementView.setOnAgreeTextClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAgreement();
			}
		});

		okButton = (ImageButton) findViewById(R.id.okBtn);
		smsButton = (CountDownButton) findViewById(R.id.smsBtn);
		// An invalid number shows a toast and returns false without sending anything. A valid one
		// locks the field, sends the code and returns true.
		smsButton.setOnCountButtonClickListener(new CountDownButton.OnCountButtonClickListener() {
			@Override
			public boolean onCountButtonClick() {
				if (!ValidateUtil.isPhoneNumber(userNameEt.getText().toString())) {
					showToast("请输入正确的手机号码");
					return false;
				}
				// The phone field is locked once a code is requested, so the number verified and
				// registered is the one the code went to. It opens again with the button, when a
				// new code may be requested.
				userNameEt.setEnabled(false);
				sendCode(userNameEt.getText().toString());
				return true;
			}

			@Override
			public void onCountFinish() {
				userNameEt.setEnabled(true);
			}
		});
		okButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0, the registration title, when the launching intent has no "type".
		actionType = getIntent().getIntExtra("type", 0);
		setContentWithDefaultTitle(R.layout.act_register);

	}
}
