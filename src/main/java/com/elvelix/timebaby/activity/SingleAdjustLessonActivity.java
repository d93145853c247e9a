/*
 * Runs a single-lesson reschedule screen as a chain of server requests, each started from the
 * reply to the one before. onCreate asks for the lesson's adjustment info; that reply fills the
 * original row and requests the time window; the window reply fills the new and adjusted rows and
 * asks for a colour rating, which sets the status icon. Picking a time re-runs the colour check.
 * The confirm button sends a check request whose reply opens a dialog, and that dialog's confirm
 * sends the final request. A reply handler reads fields that earlier replies set, so the order of
 * replies matters.
 */
package com.elvelix.timebaby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.viewlib.ActivityNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.dialog.HourPickerDialog;
import com.elvelix.timebaby.model.AdjustCheckModel;
import com.elvelix.timebaby.model.HourModel;
import com.elvelix.timebaby.model.MyLessonTimeBtnModel;
import com.elvelix.timebaby.model.Prompt;
import com.elvelix.timebaby.model.SingleAdjustModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.viewutil.HelpUtil;
import com.elvelix.timebaby.viewutil.MaskUtil;
import com.elvelix.timebaby.viewutil.PersonItemHolder;

import java.util.List;
import java.util.Map;

public class SingleAdjustLessonActivity extends BaseActivity implements HourPickerDialog.OnTimeSelectedListener {

	private PersonItemHolder viewHelper;
	private int courseId;
	HourPickerDialog timePicker;
	private ImageView oldImg;
	private ImageView newImg;
	private TextView[] promptViews;
	private TextView oldDateTv;
	private TextView oldWeekTv;
	private TextView oldStartTv;
	private TextView oldEndTv;
	private TextView newDateTv;
	private TextView newWeekTv;
	private TextView newStartTv;
	private TextView newEndTv;
	private TextView firstTv;
	private TextView secTv;
	private TextView adjustStartTv;
	private TextView adjustEndTv;
	private CheckBox checkBox;
	/**
	 * Time window from the GetCourseTime reply; it stays null until that reply arrives, and the
	 * click handlers test it before opening the picker.
	 */
	private String beginTime;
	private String endTime;
	private String defaultTime;
	/**
	 * Lesson length in minutes, parsed from CourseTime; every end time shown is derived from it.
	 */
	int courseMinutes;
	/**
	 * Id of the view that opened the picker, read later in onTimeSelected to tell which row to
	 * update.
	 */
	int clickedViewId;
	private AdjustCheckModel checkModel;
	private SingleAdjustModel adjustModel;
	private View firstRl;
	private AlertDialog dialog;
	/**
	 * Rating from the latest GetCourseColor reply; it is sent back with both submit requests.
	 */
	int colorType;

	/**
	 * Asks for the allowed window around startTime; the GetCourseTime case handles the reply.
	 */
	private void loadCourseTime(String startTime) {
		ApiClient.builder(HttpUri.GetCourseTime).attachActivity(this).setListener(this).setShowLoading(true).addParam("CourseId", courseId).addParam("CourseTime", startTime).execute();
	}

	/**
	 * Also sends beginTime and endTime, so it gives meaningful values only after a GetCourseTime
	 * reply has set them.
	 */
	private void loadCourseColor(String courseTime) {
		ApiClient.builder(HttpUri.GetCourseColor).attachActivity(this).setListener(this).setShowLoading(true).addParam("CourseId", courseId).addParam("CourseTime", courseTime).addParam("BeginTime", beginTime).addParam("EndTime", endTime)
				.execute();
	}

	private void loadAdjustmentInfo() {
		ApiClient.builder(HttpUri.GetAdjustmentCouseInfo).attachActivity(this).setListener(this).setShowLoading(true).addParam("CourseId", courseId).execute();
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		courseId = intent.getIntExtra("id", courseId);
		// Can be null; initView fills the new-time fields only when it is present, else the
		// adjustment-info reply fills the day from the lesson's own time.
		checkModel = (AdjustCheckModel) intent.getSerializableExtra("model");
	}

	@Override
	protected void handleResponse(HttpUri tag, ResponseBean responseBean) {
		super.handleResponse(tag, responseBean);
		switch (tag) {
		case GetAdjustmentCouseInfo:
			adjustModel = new Gson().fromJson(responseBean.data, SingleAdjustModel.class);
			// Copies the original start into ClassBeginTime before the model is bound to the
			// lesson header.
			adjustModel.ClassBeginTime = adjustModel.OriginalTime;
			if (adjustModel.PromptList != null) {
				// Prompts map by position onto the three prompt views, and the same position picks
				// the icon in the GetCourseColor case.
				for (int i = 0; i < adjustModel.PromptList.size(); i++) {
					Prompt prompt = adjustModel.PromptList.get(i);
					promptViews[i].setText(prompt.Txt);
					promptViews[i].setTextColor(getResources().getColor(R.color.text_black_80));
				}
			}
			// For a course change the original row and its label are hidden; otherwise they show
			// the lesson's original date, weekday, start and end.
			if (adjustModel.IsChangeCourse) {
				firstRl.setVisibility(View.GONE);
				firstTv.setVisibility(View.GONE);
				secTv.setText("调整为");
			} else {
				secTv.setText("更换为");
				oldDateTv.setText(adjustModel.OriginalTime.substring(0, 10));
				oldWeekTv.setText("星期" + DateUtils.getWeekDayName(DateUtils.parseDateTime(adjustModel.OriginalTime)));
				// The last five characters of the date-time are taken as its HH:mm part.
				String time = adjustModel.OriginalTime.substring(adjustModel.OriginalTime.length() - 5, adjustModel.OriginalTime.length());
				oldStartTv.setText(time);
				// The original end is the start plus CourseTime minutes: 09:30 with 45 gives
				// 10:15.
				oldEndTv.setText(DateUtils.addMinutesToTime(DateUtils.parseDateTime(adjustModel.OriginalTime), Integer.parseInt(adjustModel.CourseTime)));
			}
			viewHelper.bind(adjustModel);
			// Set before loadCourseTime, because the GetCourseTime case subtracts and adds it.
			courseMinutes = Integer.parseInt(adjustModel.CourseTime);
			// Without a tapped slot (no model extra) the lesson's own day and start stand in for it.
			if (checkModel == null) {
				checkModel = new AdjustCheckModel();
				checkModel.date = adjustModel.OriginalTime.substring(0, 10);
				checkModel.clickTime = adjustModel.OriginalTime.substring(adjustModel.OriginalTime.length() - 5);
				newDateTv.setText(checkModel.date);
				newWeekTv.setText("星期" + DateUtils.getWeekDayName(DateUtils.parseDate(checkModel.date)));
			}
			// Continues the chain with the tapped or original day and start.
			loadCourseTime(checkModel.date + " " + checkModel.clickTime);
			break;
		case GetCourseTime:
			beginTime = responseBean.json.optString("BeginTime");
			endTime = responseBean.json.optString("EndTime");
			defaultTime = responseBean.json.optString("DefaultTime");
			// The adjusted row ends at EndTime and starts one lesson earlier: an 18:00 end with 45
			// minutes gives a 17:15 start.
			adjustStartTv.setText(DateUtils.addMinutesToTime(DateUtils.parseDateTime(endTime), -courseMinutes));
			adjustEndTv.setText(endTime.substring(endTime.length() - 5, endTime.length()));

			// Adding zero minutes turns DefaultTime into the same time text the other rows use.
			newStartTv.setText(DateUtils.addMinutesToTime(DateUtils.parseDateTime(defaultTime), 0));
			newEndTv.setText(DateUtils.addMinutesToTime(DateUtils.parseDateTime(defaultTime), courseMinutes));
			loadCourseColor(defaultTime);
			break;
		case GetCourseColor:
			colorType = responseBean.json.optInt("ColorType");
			String color = responseBean.json.optString("Color");
			if (adjustModel.PromptList != null) {
				for (int i = 0; i < adjustModel.PromptList.size(); i++) {
					if (color.equals(adjustModel.PromptList.get(i).Color)) {
						// A match at index 0, 1 or 2 sets the ok, warning or no icon; the first
						// match ends the loop, and no match leaves the icon as it was.
						switch (i) {
						case 0:
							newImg.setImageResource(R.drawable.adjust_ok);
							break;
						case 1:
							newImg.setImageResource(R.drawable.adjust_waring);
							break;
						case 2:
							newImg.setImageResource(R.drawable.adjust_no);
							break;
						}
						break;
					}
				}
			}
			break;
		case AdjustmentCouse:
			// One dialog is reused across submissions; setButton replaces the buttons of earlier
			// replies.
			if (dialog == null)
				dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
			dialog.setTitle(responseBean.json.optString("Title"));
			dialog.setMessage(responseBean.json.optString("Content"));

			List<MyLessonTimeBtnModel> buttons = new Gson().fromJson(responseBean.json.optString("ButtonList"), new TypeToken<List<MyLessonTimeBtnModel>>() {
			}.getType());
			if (buttons != null && !buttons.isEmpty()) {
				for (MyLessonTimeBtnModel btnModel : buttons) {
					// ButId 1 confirms through the final request and ButId 2 only closes the
					// dialog; other ids add no button.
					switch (btnModel.ButId) {
					case 1:
						dialog.setButton(AlertDialog.BUTTON_POSITIVE, btnModel.ButTxt, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								submitAdjustment(true);
							}
						});
						break;
					case 2:
						dialog.setButton(AlertDialog.BUTTON_NEGATIVE, btnModel.ButTxt, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
						break;
					}
				}

			}
			dialog.show();

			break;
		case GetAdjustmentCouseBack:
			showToast(responseBean.message);
			// Closes AdjustLessonActivity as well, so both screens leave the stack once the change
			// is accepted.
			ActivityNavigator.finishActivity(AdjustLessonActivity.class);
			finish();
			break;
		}
	}

	@Override
	public void onTimeSelected(String time, HourPickerDialog picker) {
		// Either picker on the new row sets both its start and its end; the adjusted row is
		// handled in the else branch.
		if (clickedViewId == R.id.newTimeEndTv || clickedViewId == R.id.newTimeStartTv) {
			// with the checkbox on, the start may not pass the adjusted start
			if (checkBox.isChecked() && DateUtils.parseDateTime(newDateTv.getText().toString() + " " + time) <= DateUtils.parseDateTime(newDateTv.getText().toString() + " " + adjustStartTv.getText().toString())) {
				newStartTv.setText(time);
				newEndTv.setText(DateUtils.addMinutesToTime(DateUtils.parseDateTime(newDateTv.getText().toString() + " " + time), courseMinutes));
			} else if (!checkBox.isChecked()) {
				newStartTv.setText(time);
				newEndTv.setText(DateUtils.addMinutesToTime(DateUtils.parseDateTime(newDateTv.getText().toString() + " " + time), courseMinutes));
			}
		} else {
			adjustStartTv.setText(time);
			adjustEndTv.setText(DateUtils.addMinutesToTime(DateUtils.parseDateTime(newDateTv.getText().toString() + " " + time), courseMinutes));
		}
		// The colour check runs for the picked time on checkModel's date, even if the pick changed
		// no row.
		loadCourseColor(checkModel.date + " " + time);
		timePicker.dismiss();
	}

	@Override
	protected boolean handleClick(View v) {
		// Saved first, so onTimeSelected knows which row opened the picker.
		clickedViewId = v.getId();
		switch (v.getId()) {
		case R.id.newTimeStartTv:
		case R.id.newTimeEndTv:
			// Nothing to offer until the GetCourseTime reply has brought the window.
			if (endTime == null) {
				return true;
			}
			timePicker.setTitle("请选择开始时间");
			// Offered starts run from BeginTime to EndTime minus one lesson, so the lesson ends by
			// EndTime: 08:00–18:00 with 45 minutes offers 08:00..17:15.
			List<HourModel> hours = HourModel.splitIntoHours(beginTime.substring(beginTime.length() - 5, beginTime.length()), HourModel.timeAddMinture(endTime.substring(endTime.length() - 5, endTime.length()), -courseMinutes));
			timePicker.setHours(hours);
			timePicker.show();
			break;
		case R.id.newTimeStartTv1:
		case R.id.newTimeEndTv1:
			// The adjusted row is editable only while the checkbox is on and the window is known;
			// this returns without calling super.
			if (!checkBox.isChecked() || endTime == null) {
				return true;
			}
			timePicker.setTitle("请选择开始时间");
			// Offered adjusted starts begin at the new row's start (reformatted when it differs
			// from the adjusted start), so the adjusted start cannot come before it, and end one
			// lesson before EndTime.
			List<HourModel> hours1 = HourModel.splitIntoHours(
					newStartTv.getText().toString().equals(adjustStartTv.getText().toString()) ? newStartTv.getText().toString() : DateUtils.addMinutesToTime(
							DateUtils.parseDateTime(newDateTv.getText().toString() + " " + newStartTv.getText().toString()), 0),
					HourModel.timeAddMinture(endTime.substring(endTime.length() - 5, endTime.length()), -courseMinutes));
			timePicker.setHours(hours1);
			timePicker.show();
			break;
		case R.id.okBtn:
			submitAdjustment(false);
			break;
		case R.id.noBtn:
			ActivityNavigator.finishActivity(AdjustLessonActivity.class);
			finish();
			break;
		}
		// Every click that does not return early reaches the base handler.
		return super.handleClick(v);
	}

	/**
	 * With load false this sends the AdjustmentCouse check, whose reply opens the confirm dialog;
	 * with load true it sends the final GetAdjustmentCouseBack request. The begin time is always
	 * the new row's start. The end time is the adjusted row's end when the checkbox is on and the
	 * new row's end otherwise. Both are joined to the date in newDateTv.
	 */
	public void submitAdjustment(boolean load) {
		Map<String, Object> params = ApiClient.newParams();
		if (checkBox.isChecked()) {
			params.put("BeginTime", newDateTv.getText().toString() + " " + newStartTv.getText().toString());
			params.put("EndTime", newDateTv.getText().toString() + " " + adjustEndTv.getText().toString());
		} else {
			params.put("BeginTime", newDateTv.getText().toString() + " " + newStartTv.getText().toString());
			params.put("EndTime", newDateTv.getText().toString() + " " + newEndTv.getText().toString());
		}
		ApiClient.builder(load ? HttpUri.GetAdjustmentCouseBack : HttpUri.AdjustmentCouse).setListener(this).attachActivity(this).setShowLoading(true).addParam("CourseId", courseId).addParams(params)
				.addParam("ColorType", colorType).execute();
	}

	@Override
	protected void initView() {
		titleBar.setTitle("单课程调课");
		titleBar.setRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpUtil.showHelp(HelpUtil.HelpType.SingeAdjust, (BaseActivity) currentActivity);
			}
		});
		titleBar.setRightText(true, "帮助");
		// The lesson header views are looked up from the whole window.
		viewHelper = new PersonItemHolder(getWindow().getDecorView().getRootView());
		promptViews = new TextView[3];
		promptViews[0] = (TextView) findViewById(R.id.tv1);
		promptViews[1] = (TextView) findViewById(R.id.tv2);
		promptViews[2] = (TextView) findViewById(R.id.tv3);
		((View) promptViews[2].getParent()).setVisibility(View.GONE);

		oldDateTv = (TextView) findViewById(R.id.oldDateTv);
		oldWeekTv = (TextView) findViewById(R.id.oldWeekTv);
		oldStartTv = (TextView) findViewById(R.id.oldTimeStartTv);
		oldEndTv = (TextView) findViewById(R.id.oldTimeEndTv);

		newDateTv = (TextView) findViewById(R.id.newDateTv);
		newWeekTv = (TextView) findViewById(R.id.newWeekTv);
		newStartTv = (TextView) findViewById(R.id.newTimeStartTv);
		newEndTv = (TextView) findViewById(R.id.newTimeEndTv);

		adjustStartTv = (TextView) findViewById(R.id.newTimeStartTv1);
		adjustEndTv = (TextView) findViewById(R.id.newTimeEndTv1);

		checkBox = (CheckBox) findViewById(R.id.cb);

		oldImg = (ImageView) findViewById(R.id.oldImg);
		newImg = (ImageView) findViewById(R.id.newImg);
		firstTv = (TextView) findViewById(R.id.firstTv);
		secTv = (TextView) findViewById(R.id.secTv);
		firstRl = findViewById(R.id.firstRl);
		// A tapped slot fills the new and the adjusted rows with the same start and end.
		if (checkModel != null) {
			newDateTv.setText(checkModel.date);
			newWeekTv.setText("星期" + DateUtils.getWeekDayName(DateUtils.parseDate(checkModel.date)));
			newStartTv.setText(checkModel.startTime);
			newEndTv.setText(checkModel.endTime);

			adjustStartTv.setText(checkModel.startTime);
			adjustEndTv.setText(checkModel.endTime);
		}

		timePicker = new HourPickerDialog(this);
		timePicker.setSelectListener(this);
		findViewById(R.id.chooseTimeRl).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.noBtn).setOnClickListener(this);
		findViewById(R.id.newTimeStartTv1).setOnClickListener(this);
		findViewById(R.id.newTimeEndTv1).setOnClickListener(this);

		findViewById(R.id.newTimeStartTv).setOnClickListener(this);
		findViewById(R.id.newTimeEndTv).setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The adjusted-row pickers also test the checkbox in handleClick, so a click while
				// it is off opens nothing.
				adjustStartTv.setEnabled(isChecked);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_single_adjust_lesson);
		// The guide image is shown at most once, keyed by this string.
		MaskUtil.showOnceOverlay(this, "_guide_repeat_", R.drawable.guide_repeat_class);
		// The first request of the chain; every later request starts from a reply handler or a
		// click.
		loadAdjustmentInfo();
	}

}
