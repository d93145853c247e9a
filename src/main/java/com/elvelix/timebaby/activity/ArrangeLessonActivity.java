/*
 * Builds a lesson schedule for an order from a start time, a repeat rule and a lesson count. The
 * settings are re-sent when the time panel closes, the count wheel stops or the rule editor
 * returns. Each ArrangeCourse request comes from submitCourse(false), which packs the current
 * settings into one JSON DataInfo string. Its reply is parsed into arrangeModel, and
 * bindArrangeData redraws the panel, the lesson list and the wheels from it. The start time lives
 * in selectedDate, selectedHour and selectedMinute, and the text of startTimeText is what is sent
 * as BeginTime. The submit button sends the same payload to ConfirmCourse, and its reply closes
 * the screen.
 */
package com.elvelix.timebaby.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.ArrangeLessonAdapter;
import com.elvelix.timebaby.adapter.DateWheelAdapter;
import com.elvelix.timebaby.adapter.HourWheelAdapter;
import com.elvelix.timebaby.adapter.MinuteWheelAdapter;
import com.elvelix.timebaby.adapter.TimesWheelAdapter;
import com.elvelix.timebaby.model.ArrangeLessonModel;
import com.elvelix.timebaby.model.TimeModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.viewutil.PersonItemHolder;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.fenbetec.widget.view.OnWheelChangedListener;
import com.fenbetec.widget.view.OnWheelScrollListener;
import com.fenbetec.widget.view.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrangeLessonActivity extends BaseActivity {

	private Button submitBtn;

	/**
	 * 3:确认排课
	 * 2:我要加课
	 */
	private int arrangeType;
	/**
	 * Sent as OrderId with every request.
	 */
	private int orderId;
	private RecyclerView lessonList;
	private TextView startTimeText;
	private TextView repeatText;
	private TextView countTv;
	private View startTimePanelRow;
	private View ruleRow;
	private View addCountRow;
	private ArrangeLessonAdapter lessonAdapter;
	private WheelView dateWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView countWheel;

	private String selectedDate;
	private String selectedHour;
	private String selectedMinute;

	private View countPanel;
	private View timePanel;

	private ArrangeLessonModel arrangeModel;
	private PersonItemHolder panelHelper;

	/**
	 * Sent as RepeatRuleType and RepeatRuleNum, and both start at 1; types 1, 2 and 3 are shown as
	 * days, weeks and months.
	 */
	private int repeatType = 1;
	private int repeatNum = 1;
	/**
	 * Number of lessons. It is 0 until the first ArrangeCourse reply sets it to MaxCourseNum, and
	 * item i of the count wheel stands for i + 1.
	 */
	private int courseCount = 0;
	private boolean isCustomRepeat;
	/**
	 * Values picked in a custom rule; for the weekly rule, each value from 1 to 7 picks an entry
	 * of weekNames.
	 */
	private List<Integer> repeatValues;
	private String[] weekNames = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天"};

	/**
	 * Only the first ArrangeCourse reply may overwrite courseCount.
	 */
	private boolean isFirstLoad = true;

	private void initDateWheels(String startDate) {
		// startDate is expected as a ten-character date, a space and HH:mm; the first ten
		// characters are the date and the last five the time.
		selectedDate = startDate.substring(0, 10);
		//10:00 ==> 10
		selectedHour = startDate.substring(startDate.length() - 5, startDate.length()).split(":")[0];
		//10:00 ==> 00
		selectedMinute = startDate.substring(startDate.length() - 5, startDate.length()).split(":")[1];
		dateWheel = findViewById(R.id.dateWv);
		// Every reply comes back here; the wheels' listeners are added on the first one only.
		boolean firstBind = dateWheel.getViewAdapter() == null;
		dateWheel.setVisibleItems(5);
		if (dateWheel.getViewAdapter() == null) {
			dateWheel.setViewAdapter(new DateWheelAdapter(this));
		}
		((DateWheelAdapter) dateWheel.getViewAdapter()).setStartDate(startDate);
		// The date wheel always opens on its middle item, DAY_COUNT / 2, after the adapter is
		// given the start date.
		dateWheel.setCurrentItem(DateWheelAdapter.DAY_COUNT / 2);
		if (firstBind) dateWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				((DateWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(wheel.getCurrentItem());
			}
		});
		if (firstBind) dateWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int currentItem = wheel.getCurrentItem();
				((DateWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(currentItem);
				// For an item written as yyyy年MM月dd日, the first ten characters are yyyy年MM月dd, and
				// the replacements give yyyy-MM-dd.
				selectedDate = ((DateWheelAdapter) wheel.getViewAdapter()).getItems().get(currentItem);
				selectedDate = selectedDate.substring(0, 10).replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "-");
				// Turning a wheel only rewrites startTimeText; the new time reaches the server
				// when the time panel is closed.
				updateStartTimeText();
			}
		});



		hourWheel = findViewById(R.id.hourWv);
		hourWheel.setVisibleItems(5);
		if (hourWheel.getViewAdapter() == null) {
			hourWheel.setViewAdapter(new HourWheelAdapter(this));
		}
		// The hour text doubles as the wheel index, so "09" selects item 9.
		hourWheel.setCurrentItem(Integer.parseInt(selectedHour));
		if (firstBind) hourWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				((HourWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(wheel.getCurrentItem());
			}
		});
		if (firstBind) hourWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int currentItem = wheel.getCurrentItem();
				((HourWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(currentItem);
				selectedHour = ((HourWheelAdapter) wheel.getViewAdapter()).getItems().get(currentItem);
				updateStartTimeText();
			}
		});



		minuteWheel = findViewById(R.id.minWv);
		minuteWheel.setVisibleItems(5);
		if (minuteWheel.getViewAdapter() == null) {
			minuteWheel.setViewAdapter(new MinuteWheelAdapter(this));
		}
		// Minutes are indexed the same way, so "30" selects item 30.
		minuteWheel.setCurrentItem(Integer.parseInt(selectedMinute));
		if (firstBind) minuteWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				((MinuteWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(wheel.getCurrentItem());
			}
		});
		if (firstBind) minuteWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int currentItem = wheel.getCurrentItem();
				((MinuteWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(currentItem);
				selectedMinute = ((MinuteWheelAdapter) wheel.getViewAdapter()).getItems().get(currentItem);
				updateStartTimeText();
			}
		});
	}

	private void submitCourse(boolean isConfirm) {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		// With no rule chosen, the payload falls back to [1]. The fallback is written into
		// repeatValues itself, so it is also what RuleSettingActivity receives next time.
		if (null == repeatValues) {
			repeatValues = new ArrayList<>();
		}
		if (repeatValues.isEmpty()) {
			repeatValues.add(1);
		}

		// Only a custom rule sends the picked values; plain daily, weekly and monthly rules always
		// send [1].
		if (isCustomRepeat) {
			for (int i = 0; i < repeatValues.size(); i++) {
				array.put(repeatValues.get(i));
			}
		} else {
			array.put(1);
		}

		try {
			object.put("MemberId", LoginHelper.getMemberId());
			object.put("MemberToken", LoginHelper.getToken());
			object.put("OrderId", orderId);
			object.put("ArrangeType", arrangeType);
			// BeginTime is taken from the visible text, so a wheel choice counts only once
			// updateStartTimeText or bindArrangeData has written it there.
			object.put("BeginTime", startTimeText.getText().toString());
			object.put("RepeatRuleType", repeatType);
			object.put("RepeatRuleNum", repeatNum);
			object.put("RepeatRuleValue", array);
			object.put("CourseNum", courseCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// When isConfirm is true, the schedule goes to ConfirmCourse; when false, ArrangeCourse is
		// asked again and its reply comes back through handleResponse.
		ApiClient.builder(isConfirm ? HttpUri.ConfirmCourse : HttpUri.ArrangeCourse)
				.attachActivity(this)
				.setForceAuth(true)
				.setListener(this)
				.addParam("DataInfo", object.toString())
				.setShowLoading(true)
				.execute();
	}

	private void initCountWheel(int courseNum) {
		countWheel = findViewById(R.id.countWv);
		boolean firstBind = countWheel.getViewAdapter() == null;
		countWheel.setVisibleItems(5);
		if (countWheel.getViewAdapter() == null) {
			countWheel.setViewAdapter(new TimesWheelAdapter(this));
		}
		((TimesWheelAdapter) countWheel.getViewAdapter()).setRange(courseNum);
		countWheel.setCurrentItem(courseCount - 1);
		if (firstBind) countWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				((TimesWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(wheel.getCurrentItem());
			}
		});
		if (firstBind) countWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int currentItem = wheel.getCurrentItem();
				((TimesWheelAdapter) wheel.getViewAdapter()).setSelectedIndex(currentItem);
				// Item i means i + 1 lessons, so item 4 shows 5次 and sets courseCount to 5; the
				// schedule is then requested again at once.
				countTv.setText((currentItem+1) + "次");
				courseCount = currentItem + 1;
				submitCourse(false);
			}
		});
	}

	private void updateStartTimeText() {
		startTimeText.setText(selectedDate + " " + selectedHour + ":" + selectedMinute);
	}

	/**
	 * Runs after each ArrangeCourse reply. The first CourseInfo entry resets the start text and
	 * the date, hour and minute wheels; with no entries those keep their previous values. The
	 * count wheel is always rebuilt on MaxCourseNum.
	 */
	private void bindArrangeData() {
		if (null != arrangeModel) {
			panelHelper.bind(arrangeModel);
			countTv.setText(courseCount + "次");
			if (null != arrangeModel.CourseInfo && arrangeModel.CourseInfo.size() != 0) {
				TimeModel time = arrangeModel.CourseInfo.get(0);
				startTimeText.setText(time.Day + " " + time.Time);
				initDateWheels(time.Day + " " + time.Time);
			}
			initCountWheel(arrangeModel.MaxCourseNum);
			lessonAdapter.setLessonModel(arrangeModel);
		}
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		arrangeType = intent.getIntExtra("type", arrangeType);
		orderId = intent.getIntExtra("id", orderId);
	}

	@Override
	protected void handleResponse(HttpUri uri, ResponseBean result) {
		super.handleResponse(uri, result);
		switch (uri) {
			case ArrangeCourse:
				arrangeModel = new Gson().fromJson(result.data.toString(), ArrangeLessonModel.class);
				// Later replies keep the count the user picked instead of resetting it to the
				// maximum.
				if (isFirstLoad) {
					isFirstLoad = false;
					courseCount = arrangeModel.MaxCourseNum;
				}
				bindArrangeData();
				break;

			case ConfirmCourse:
				showToast(result.message);
				finish();
				break;
		}
	}

	/**
	 * A custom rule reads as 事件将每, the number, the unit, 的, the picked values joined by 、, then
	 * 重复一次. With repeatType 2, repeatNum 1 and values [1, 3], this gives 事件将每1周的星期一、星期三重复一次. Plain
	 * rules show 每天, 每周 or 每月, and any other repeatType leaves the text unchanged.
	 */
	public void updateRepeatText(List<Integer> chooseNums) {
		if (isCustomRepeat) {
			StringBuffer sb = new StringBuffer();
			sb.append("事件将每");
			sb.append(repeatNum);
			switch (repeatType) {
				case 1:
					sb.append("天");
					break;
				case 2:
					sb.append("周");
					break;
				case 3:
					sb.append("个月");
					break;
			}
			sb.append("的");

			if (null != chooseNums) {
				for (int i = 0; i < chooseNums.size(); i++) {
					Integer num = chooseNums.get(i);
					if (2 == repeatType) {
						//根据具体星期1~7转化为汉字
						sb.append(weekNames[num - 1]);
					} else {
						sb.append(num);
					}
					if (i != chooseNums.size() - 1) {
						sb.append("、");
					}
				}
			}

			sb.append("重复一次");
			repeatText.setText(sb.toString());
		} else {
			switch (repeatType) {
				case 1:
					repeatText.setText("每天");
					break;
				case 2:
					repeatText.setText("每周");
					break;
				case 3:
					repeatText.setText("每月");
					break;
			}
		}
	}

	@Override
	protected boolean handleClick(View v) {
		switch (v.getId()) {
			case R.id.startTimeRl:
				// The time panel toggles; closing it sends the newly chosen start time to
				// ArrangeCourse, while opening it sends nothing.
				if (timePanel.getVisibility() == View.VISIBLE) {
					timePanel.setVisibility(View.GONE);
					submitCourse(false);
				} else {
					timePanel.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.reRuleRl:
				// The current rule goes to RuleSettingActivity, and request code 101 brings the
				// edited rule back to onActivityResult.
				Navigator.from(this, RuleSettingActivity.class)
						.putExtra("type", repeatType)
						.putExtra("num", repeatNum)
						.putExtra("value", (Serializable) repeatValues)
						.putExtra("isDiy", isCustomRepeat)
						.startForResult(101);
				break;

			case R.id.addCountRl:
				// The count can be changed unless arrangeType is 3; in that case the click is
				// consumed with true, and super.handleClick is skipped.
				if (3 != arrangeType) {

					if (countPanel.getVisibility() == View.VISIBLE) {
						countPanel.setVisibility(View.GONE);
					} else {
						countPanel.setVisibility(View.VISIBLE);
					}
				} else {
					return true;
				}
				break;

			case R.id.btn:
				submitCourse(true);
				break;
		}
		return super.handleClick(v);
	}

	@Override
	protected void initView() {
		panelHelper = new PersonItemHolder(getWindow().getDecorView().getRootView());
		submitBtn = findViewById(R.id.btn);
		String title = "";
		// Types 1, 2 and 3 set the title and the button text; any other type leaves the title
		// empty and the button as the layout set it.
		switch (arrangeType) {
			case 1:
				title = "重新排课";
				submitBtn.setText("确认排课");
				break;
			case 2:
				title = "我要加课";
				submitBtn.setText("确认加课");
				break;
			case 3:
				submitBtn.setText("确认排课");
				title = "确认排课";
				break;
		}

		titleBar.setTitle(title);
		lessonList = findViewById(R.id.rv);
		RecyclerViewUtils.setVertical(lessonList);
		lessonAdapter = new ArrangeLessonAdapter(this);
		lessonList.setAdapter(lessonAdapter);
		startTimePanelRow = findViewById(R.id.startTimeRl);
		ruleRow = findViewById(R.id.reRuleRl);
		addCountRow = findViewById(R.id.addCountRl);

		startTimeText = findViewById(R.id.startTimeTv);
		repeatText = findViewById(R.id.reRuleTv);
		repeatText.setSingleLine();
		countTv = findViewById(R.id.addCountTv);

		countPanel = findViewById(R.id.countWvRl);
		timePanel = findViewById(R.id.chooseTimeRl);

		startTimePanelRow.setOnClickListener(this);
		ruleRow.setOnClickListener(this);
		addCountRow.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The rule is read back with the current values as defaults, shown, and sent at once so
		// the next reply reflects it.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			repeatType = data.getIntExtra("type", repeatType);
			repeatNum = data.getIntExtra("num", repeatNum);
			repeatValues = (List<Integer>) data.getSerializableExtra("value");
			isCustomRepeat = data.getBooleanExtra("isDiy", isCustomRepeat);
			updateRepeatText(repeatValues);
			submitCourse(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_arrange_lesson);
		// The first ArrangeCourse request goes out with courseCount 0, the default rule and
		// whatever startTimeText holds, so initView must already have found that view. Its reply
		// supplies the start time and MaxCourseNum.
		submitCourse(false);
	}
}
