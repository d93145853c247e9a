/*
 * Creates or edits one holiday (rest period) entry made of a title, an on/off switch and start and
 * end times. When handleIntent finds a HolidayModel under the "model" extra, the screen is in edit
 * mode: initView titles it that way and fillHolidayData copies the model into the views. initView
 * reads holiday, so edit mode shows only if handleIntent has set it first. Save sends
 * UpdateMemberRest with the entry's RestID in edit mode and SetUpRest otherwise, and
 * handleResponse closes the screen when either succeeds. One date picker serves both time rows,
 * and clickedViewId tells its callback which field to fill.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.HolidayModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.DateUtils;
import com.fenbetec.widget.datepicker.DatePicker;

public class SetHolidayActivity extends BaseActivity {

	ImageView switchImage;
	EditText titleEdit;
	TextView startTime, endTime;
	/**
	 * Mirrors the switch image; it is sent as ON_OFF 1 or 0 and also decides whether the time rows
	 * open the picker.
	 */
	boolean isOn = false;
	DatePicker wheelPicker;
	/**
	 * Id of the last view passed to handleClick; the picker callback reads it to pick the start or
	 * end field.
	 */
	int clickedViewId;
	/**
	 * Null when adding; set from the intent's "model" extra when editing.
	 */
	private HolidayModel holiday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_set_holiday);
	}

	/**
	 * 新增假期模式
	 */
	private void submitNewHoliday() {
		if (TextUtils.isEmpty(titleEdit.getText())) {
			showToast("请设置标题");
			return;
		}

		// Only an end strictly before the start is rejected; equal start and end times pass.
		if (DateUtils.parseDateTime(endTime.getText().toString()) < DateUtils
				.parseDateTime(startTime.getText().toString())) {
			showToast("结束日期不能小于开始日期");
			return;
		}

		// Adds a new entry with a loading indicator; ON_OFF is 1 only while the switch is on.
		ApiClient.builder(HttpUri.SetUpRest).attachActivity(this)
				.setListener(this).setShowLoading(true)
				.addParam("ON_OFF", isOn ? 1 : 0)
				.addParam("Title", titleEdit.getText().toString())
				.addParam("BeginTime", startTime.getText().toString())
				.addParam("EndTime", endTime.getText().toString()).execute();
	}

	/**
	 * 假期修改模式
	 */
	private void submitUpdateHoliday() {
		if (TextUtils.isEmpty(titleEdit.getText())) {
			showToast("请设置标题");
			return;
		}

		if (DateUtils.parseDateTime(endTime.getText().toString()) < DateUtils
				.parseDateTime(startTime.getText().toString())) {
			showToast("结束日期不能小于开始日期");
			return;
		}

		// The save button calls this only when holiday is non-null, so RestID is always available;
		// unlike the add path, no loading indicator is requested.
		ApiClient.builder(HttpUri.UpdateMemberRest)
				.attachActivity(this).setListener(this)
				.addParam("ON_OFF", isOn ? 1 : 0)
				.addParam("Title", titleEdit.getText().toString())
				.addParam("BeginTime", startTime.getText().toString())
				.addParam("EndTime", endTime.getText().toString())
				.addParam("RestId", holiday.RestID).execute();
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		holiday = (HolidayModel) intent.getSerializableExtra("model");

	}

	@Override
	protected void handleResponse(HttpUri type, ResponseBean bean) {
		super.handleResponse(type, bean);
		switch (type) {
		// Fills the form from a response: ON_OFF of exactly 1 turns the switch on, any other value
		// turns it off.
		case GetRest:
			isOn = bean.json.optInt("ON_OFF") == 1;
			startTime.setText(bean.json.optString("BeginTime"));
			endTime.setText(bean.json.optString("EndTime"));
			if (isOn) {
				switchImage.setImageResource(R.drawable.switch2);
			} else {
				switchImage.setImageResource(R.drawable.switch1);
			}

			titleEdit.setText(bean.json.optString("Title"));

			break;
		case SetUpRest:
			showToast("设置休假时间成功");
			finish();
			break;
		case UpdateMemberRest:
			showToast("修改休假时间成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean handleClick(View v) {
		// Stored before the switch so the picker callback later knows which row opened it.
		clickedViewId = v.getId();
		switch (v.getId()) {
		case R.id.startRl:
			// With the switch on, break hands the click to super; with it off, returning true
			// swallows the click and the picker stays closed.
			if (isOn) {
				wheelPicker.showAtBottom();
				break;
			}
			return true;
		case R.id.endRl:
			if (isOn) {
				wheelPicker.showAtBottom();
				break;
			}
			return true;
		default:
			break;
		}

		return super.handleClick(v);
	}

	@Override
	protected void initView() {
		if (holiday != null) {
			titleBar.setTitle("休假时间");
		} else {
			titleBar.setTitle("新增休假时间");
		}
		switchImage = (ImageView) findViewById(R.id.switchImg);
		titleEdit = (EditText) findViewById(R.id.titleEt);
		startTime = (TextView) findViewById(R.id.startTv);
		endTime = (TextView) findViewById(R.id.endTv);
		findViewById(R.id.startRl).setOnClickListener(this);
		findViewById(R.id.endRl).setOnClickListener(this);

		switchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isOn = !isOn;
				if (isOn) {
					switchImage.setImageResource(R.drawable.switch2);
				} else {
					switchImage.setImageResource(R.drawable.switch1);
				}
			}
		});

		findViewById(R.id.savaBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start is checked before end, so only one toast shows; the holiday field then
				// chooses between update and add.
				if (TextUtils.isEmpty(startTime.getText())) {
					showToast("请选择开始日期");
				} else if (TextUtils.isEmpty(endTime.getText())) {
					showToast("请选择结束日期");
				} else {
					if (holiday != null) {
						submitUpdateHoliday();
					} else {
						submitNewHoliday();
					}
				}
			}
		});

		int year = DateUtils.getYear(System.currentTimeMillis());

		// The picker's range runs from the current year to 100 years later.
		wheelPicker = new DatePicker(currentActivity, 5,
				year, year + 100);

		wheelPicker
				.setOnDateSetListener(new DatePicker.OnDateSetListener() {
					@Override
					public void onDateSet(int year, int month, int day,
							int hour, int minute, int second) {
						switch (clickedViewId) {
						case R.id.startRl:
							// Parts are joined without zero padding and seconds are dropped: month
							// 3, day 7, hour 9, minute 5 give "-3-7 9:5" after the year.
							startTime.setText(year + "-" + month + "-" + day
									+ " " + hour + ":" + minute);
							break;
						case R.id.endRl:
							endTime.setText(year + "-" + month + "-" + day
									+ " " + hour + ":" + minute);
							break;
						}
					}
				});

		// Runs last so the views it fills are already found.
		fillHolidayData();
	}

	// 编辑已有假期时回显数据
	private void fillHolidayData() {
		// In add mode this does nothing, and the form keeps its empty layout values with the
		// switch off.
		if (holiday != null) {
			titleEdit.setText(holiday.Title);
			startTime.setText(holiday.BeginTime);
			endTime.setText(holiday.EndTime);
			if (holiday.ON_OFF == 1) {
				isOn = true;
				switchImage.setImageResource(R.drawable.switch2);
			} else {
				isOn = false;
				switchImage.setImageResource(R.drawable.switch1);
			}
		}
	}

}
