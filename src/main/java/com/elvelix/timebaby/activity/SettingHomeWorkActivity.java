/*
 * Posts a homework text for one course to ArrangeTask once the text is at least 10 characters
 * long, then closes the screen when the server confirms it.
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

public class SettingHomeWorkActivity extends BaseActivity {

	/**
	 * Read from the intent's "id" extra; -1 when absent, and sent as is.
	 */
	private int courseId;
	private EditText taskEdit;

	@Override
	protected boolean handleClick(View v) {
		if (v.getId() == R.id.okbtn) {
			String task=taskEdit.getText().toString();
			// A 9-character text refocuses the field and returns true without reaching super;
			// valid text is submitted and the click still goes to super.
			if(task.length()<10){
				taskEdit.requestFocus();
				showToast("不能少于10个数");
				return true;
			}
			submitTask();
		}
		return super.handleClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_setting_homework);
	}

	@Override
	protected void handleResponse(HttpUri type, ResponseBean bean) {
		super.handleResponse(type, bean);
		switch (type) {
		case ArrangeTask:
			showToast("布置作业成功");
			// The screen closes only after a successful response.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		courseId = getIntent().getIntExtra("id", -1);
		titleBar.setTitle("布置作业");
		taskEdit = (EditText) findViewById(R.id.et);
		findViewById(R.id.okbtn).setOnClickListener(this);
	}

	/**
	 * 课程布置作业
	 */
	public void submitTask() {
		ApiClient.builder(HttpUri.ArrangeTask).attachActivity(this)
				.setListener(this).setShowLoading(true)
				.addParam("MemberId", LoginHelper.getMemberId())
				.addParam("CourseId", courseId)
				.addParam("Task", taskEdit.getText().toString()).execute();
	}
}
