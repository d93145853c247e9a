/*
 * Shows a course's adjustable lesson times one week per page in a horizontal pager, where page n
 * starts n weeks after initTime. handleIntent reads the course, the origin and an optional date,
 * and aligns that date to a page. initView builds the pager on that origin and opens that page.
 * Paging, the today button and a GetAdjustmentCouseFront reply each request a week through
 * loadWeekByTime, and the reply fills the current page, the title bar and the bottom prompt.
 * Tapping a slot opens SingleAdjustLessonActivity with the day, the slot and the moment pressed.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.valmeren.viewlib.view.RecyclerViewPager;
import com.google.gson.Gson;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.AdjustLessonAdapter;
import com.elvelix.timebaby.listener.AdjustGroupCallback;
import com.elvelix.timebaby.model.AdjustCheckModel;
import com.elvelix.timebaby.model.AdjustLessonModel;
import com.elvelix.timebaby.model.DayInfoModel;
import com.elvelix.timebaby.model.HourInfoModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.view.AdjustGroupView;
import com.elvelix.timebaby.viewutil.CourseActionHelper;

public class AdjustLessonActivity extends BaseActivity implements AdjustGroupCallback {

	private int courseId;

	private CourseActionHelper viewHelper;
	private TextView bottomTv;
	/**
	 * Start of the week being shown, kept at initTime plus a whole number of weeks.
	 */
	private long selectedTime;
	/**
	 * Origin of page 0; every page and every week start is measured from it.
	 */
	private long initTime;
	private int weekIndex = 0;

	private RecyclerViewPager weekPager;
	private AdjustLessonAdapter weekAdapter;
	private AdjustLessonModel lessonModel;

	private void loadWeekByTime(long time) {
		requestAdjustTime(DateUtils.formatDate(time));
	}

	private void requestAdjustTime(String date) {
		// A week still on its way is dropped, so only the last week asked for is answered.
		ApiClient.cancelRequest(HttpUri.GetAdjustmentCouseTime);
		ApiClient.builder(HttpUri.GetAdjustmentCouseTime).attachActivity(this).setListener(this).setShowLoading(true)
				.addParam("CourseId", courseId).addParam("dayTime", date).execute();
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		courseId = intent.getIntExtra("id", courseId);
		String date = intent.getStringExtra("date");
		initTime = intent.getLongExtra("initTime", System.currentTimeMillis());
		selectedTime = System.currentTimeMillis();
		if (!TextUtils.isEmpty(date)) {
			// The date extra may carry a day, a day and time, or a day and time with seconds. A
			// parse result of 0 counts as failure, and if all three fail the current time is kept.
			if (0 != DateUtils.parseDate(date)) {
				selectedTime = DateUtils.parseDate(date);
			} else if (0 != DateUtils.parseDateTime(date)) {
				selectedTime = DateUtils.parseDateTime(date);
			} else if (0 != DateUtils.parseDateTimeWithSeconds(date)) {
				selectedTime = DateUtils.parseDateTimeWithSeconds(date);
			}
		}
		// 以 initTime 为起点按整周对齐
		weekIndex = (int) ((selectedTime - initTime) / DateUtils.DAY_IN_MILLIS / 7);
		// For a date 10 days after initTime, 10 / 7 gives weekIndex 1, and selectedTime becomes
		// initTime plus 7 days. A date less than a week before initTime also truncates to page 0.
		selectedTime = weekIndex * 7 * DateUtils.DAY_IN_MILLIS + initTime;
	}

	@Override
	protected void handleResponse(HttpUri uri, ResponseBean result) {
		super.handleResponse(uri, result);
		viewHelper.handleResponse(uri, result);
		switch (uri) {
			case GetAdjustmentCouseTime:
				lessonModel = new Gson().fromJson(result.data, AdjustLessonModel.class);
				// The parsed week is stored at the page currently shown; requestAdjustTime dropped
				// the requests for other weeks.
				weekAdapter.setModel(weekPager.getCurrentPosition(), lessonModel);
				weekAdapter.notifyDataSetChanged();
				weekPager.invalidate();

				// The leave action in the title bar is shown only when the week's IsShowBut is
				// set; otherwise its text is cleared.
				if (lessonModel.IsShowBut) {
					titleBar.setRightText(true, "请假");
				} else {
					titleBar.setRightText(false, "");
				}

				titleBar.setTitle(lessonModel.TopPrompt);
				bottomTv.setText(lessonModel.BottomPrompt);
				break;

			case GetAdjustmentCouseFront:
				// The lesson may be adjusted: the selected week is shown again. CalendarDay, the first
				// adjustable day, anchors only a newly opened week screen (CourseActionHelper).
				weekPager.scrollToPosition((int) ((selectedTime - initTime) / DateUtils.DAY_IN_MILLIS / 7));
				loadWeekByTime(selectedTime);
				break;
		}
	}

	@Override
	protected void handleError(HttpUri uri, String errorCode, String errorMsg) {
		super.handleError(uri, errorCode, errorMsg);
		// A week that cannot be loaded closes this screen; other errors are only shown.
		if (uri == HttpUri.GetAdjustmentCouseTime) finish();
	}

	@Override
	public void onGroupChanged(AdjustGroupView groupView, int parentIndex, int childIndex) {
		// The tapped slot is recoloured with the group's not-checked colour before its day, times
		// and indexes are copied into the AdjustCheckModel.
		DayInfoModel dayModel = (DayInfoModel) groupView.getModels().get(parentIndex);
		HourInfoModel hourModel = dayModel.TimeInfo.get(childIndex);
		hourModel.Color = groupView.getNotCheckColor();
		AdjustCheckModel checkModel = new AdjustCheckModel();
		checkModel.date = dayModel.DayData;
		checkModel.startTime = hourModel.BeginTime;
		checkModel.endTime = hourModel.EndTime;
		checkModel.dayIndex = parentIndex;
		checkModel.hourIndex = childIndex;
		// pressRate is where the tap fell within the slot, clickY over the slot's measured height.
		// Scaled over the slot's minutes, it gives clickTime. Example: a 10:00–11:00 slot with
		// pressRate 0.5 gives 30 minutes, so clickTime is 10:30 on that day.
		float pressRate = groupView.clickY / groupView.selectedChild.getMeasuredHeight();
		int duration = (int) (DateUtils.minutesBetween(checkModel.startTime, checkModel.endTime)*pressRate);
		checkModel.clickTime = DateUtils.addMinutesToTime(DateUtils.parseDateTime(checkModel.date + " " + checkModel.startTime), duration);
		Navigator.from(this, SingleAdjustLessonActivity.class)
				.putExtra("id", courseId)
				.putExtra("model", checkModel)
				.startForResult(100);
	}

	@Override
	protected boolean handleClick(View v) {
		switch (v.getId()) {
			case R.id.todayTv:
				// Day count since initTime. Dividing by 7 gives the page, and the request uses that
				// week's start time.
				int dayCount = DateUtils.daysBetween(initTime, System.currentTimeMillis());

				// Example: 17 days after initTime is page 2, and the week requested starts 14 days
				// after initTime.
				weekPager.scrollToPosition(dayCount / 7);
				loadWeekByTime(initTime + (dayCount / 7) * DateUtils.DAY_IN_MILLIS * 7);
				break;
		}
		return super.handleClick(v);
	}

	@Override
	protected void initView() {
		viewHelper = new CourseActionHelper(this, this);
		titleBar.setTitle("");
		titleBar.setRightText(true, "请假");
		titleBar.setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHelper.handleAction(8, courseId, null);
			}
		});
		bottomTv = findViewById(R.id.bottomTv);
		findViewById(R.id.todayTv).setOnClickListener(this);
		weekPager = findViewById(R.id.rvp);
		RecyclerViewUtils.setHorizontal(weekPager);
		// The adapter and the first page both use initTime and weekIndex, so handleIntent must
		// have run before initView.
		weekAdapter = new AdjustLessonAdapter(this, initTime);
		weekAdapter.onAdjustItemClickListener = this;
		weekPager.setAdapter(weekAdapter);
		weekPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
			@Override
			public void onPageChanged(int from, int to) {
				// 604800000 ms is 7 × 24 × 3600 × 1000, one week, so page to starts to weeks after
				// initTime; checkIndex is reset before that week is fetched.
				selectedTime = initTime + 604800000L * to;
				weekAdapter.checkIndex = 0;
				weekAdapter.notifyDataSetChanged();
				loadWeekByTime(selectedTime);
			}
		});
		// onCreate sends no request itself; in this class weeks are loaded only through
		// loadWeekByTime.
		weekPager.scrollToPosition(weekIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_adjust_lesson);
	}
}
