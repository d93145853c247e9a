/*
 * Edits one weekday's schedule: wake-up and bed times, an all-rest switch, and a list of work
 * periods. weekDay comes from the intent's "day" extra or from the week picker (request 101), and
 * each change reloads GetTimeArrangeInfo; its response fills typeList, the two rest times, orgList
 * and the switch. Work periods are edited in WorkTimeActivity (request 102), which receives both
 * lists and the rest bounds; the returned model replaces or joins orgList. The wake-up and bed
 * rows share one HourPickerDialog whose range comes from the other rest time and the work periods,
 * and save posts the whole day as one JSON string to TimeArrange.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.viewlib.view.ListViewForScrollView;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.OrgTimeAdapter;
import com.elvelix.timebaby.dialog.HourPickerDialog;
import com.elvelix.timebaby.model.BaseTypeModel;
import com.elvelix.timebaby.model.HourModel;
import com.elvelix.timebaby.model.OrgTimeModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.viewutil.HelpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置工作时间
 * 
 */
public class SetWorkTimeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HourPickerDialog.OnTimeSelectedListener {

	private TextView weekText;
	private ImageView switchImage;
	private ListViewForScrollView listView;
	private TextView goBedText;
	private TextView wakeUpText;
	private HourPickerDialog timePicker;

	// 1-7 星期一～星期天
	private int weekDay;
	/**
	 * When true, list clicks are ignored, most buttons do nothing, and saving sends "00:00" for
	 * both rest times.
	 */
	private boolean allRest = false;
	/**
	 * Built from the response's CoreData (CoreId, CoreName) and passed to the editor as
	 * "typeModels".
	 */
	private List<BaseTypeModel> typeList;
	/**
	 * Work periods for the day; handed to the adapter in handleResponse and sent whole on save.
	 */
	private List<OrgTimeModel> orgList;
	// The entry last opened in the editor; a new one is not in orgList.
	private OrgTimeModel editedModel;
	OrgTimeAdapter orgAdapter;
	/**
	 * Indexed by weekDay - 1, so weekDay 1 shows the first name.
	 */
	String[] weekNames = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六", "星期天" };

	@Override
	protected boolean handleClick(View v) {
		// Back is handled by super before the all-rest check, so it always works.
		if (R.id.backIb == v.getId()) {
			return super.handleClick(v);
		}

		// 整天休息情况下不进行任何操作
		if (allRest && v.getId() != R.id.savaBtn && v.getId() != R.id.weekRl) {
			return true;
		}

		switch (v.getId()) {
		case R.id.weekRl:
			// The chosen day comes back in onActivityResult under request 101.
			Navigator.from(this, SelectWeekActivity.class).startForResult(101);
			break;
		case R.id.savaBtn:
			saveTimeArrange();
			break;
		case R.id.addTv:
			// A fresh model is never in orgList, which onActivityResult relies on to append
			// instead of replacing it.
			openTimeEditor(new OrgTimeModel());
			break;
		default:
			// 判定睡觉和起床时间设置
			String minTime = "0:00";
			// The default branch serves the wake-up row and, for any other id, the bed row.
			String maxTime = "23:59";
			int hourIndex = 0;
			int minuteIndex = 0;
			String title;
			if (v.getId() == R.id.wakeUpRl) {
				// The first work begin time after HourModel.sortTimeArray caps the latest wake-up
				// choice.
				if (orgList != null && orgList.size() > 0) {
					LinkedList<String> times = new LinkedList<String>();
					for (OrgTimeModel t : orgList) {
						times.add(t.WorkBeginTime);
					}
					HourModel.sortTimeArray(times);
					maxTime = times.getFirst();
				}

				// A fixed shared day is prefixed so only the clock parts are compared; if the cap
				// is at or after the bed time, it becomes the bed time passed through
				// timeAddMinture with -5.
				if (goBedText.getText().length() > 0 && DateUtils.parseDateTime("2016-07-02 " + maxTime) >= DateUtils
						.parseDateTime("2016-07-02 "
								+ goBedText.getText().toString())) {
					maxTime = HourModel.timeAddMinture(goBedText.getText()
							.toString(), -5);
				}

				// This expects wake-up text in the form H:MM, giving the hour and the index of
				// the 5-minute step; "7:35" gives 7 and 7. An empty one leaves the picker at its start.
				if (wakeUpText.getText().length() > 0) {
					String parts[] = wakeUpText.getText().toString().split(":");
					hourIndex = Integer.parseInt(parts[0]);
					minuteIndex = Integer.parseInt(parts[1]) / 5;
				}
				title = "请设置起床时间";
			} else {
				// 如果首先没有选择起床时间，阻止选择睡觉时间
				if (wakeUpText.getText().length() < 1) {
					showToast("请先选择起床时间");
					return true;
				}
				// Bed time must be at least 5 minutes after wake-up, and no earlier than the latest
				// work end time.
				minTime = HourModel.timeAddMinture(wakeUpText.getText().toString(), 5);
				// When work periods exist, this replaces the wake-up-based minimum entirely with
				// the last sorted work end time.
				if (orgList != null && orgList.size() > 0) {
					LinkedList<String> times = new LinkedList<String>();
					for (OrgTimeModel t : orgList) {
						times.add(t.WorkEndTime);
					}
					HourModel.sortTimeArray(times);
					minTime = times.getLast();
				}

				String minParts[] = minTime.split(":");
				String bedParts[] = goBedText.getText().toString().split(":");
				// The hour is offset by the first hour of the choices. From 7:05 to bed 22:30 gives 15
				// and 6. An empty bed time leaves the picker at its start.
				if (bedParts.length > 1) {
					hourIndex = Integer.parseInt(bedParts[0]) - Integer.parseInt(minParts[0]);
					minuteIndex = Integer.parseInt(bedParts[1]) / 5;
				}
				title = "请设置睡觉时间";
			}

			// The id lets onTimeSelected tell the rows apart; hours are reset before show, and the
			// selection is set afterwards inside try so an out-of-range index (such as a bed hour
			// below the first choice) only logs.
			timePicker.setSelectedId(v.getId());
			timePicker.setTitle(title);
			timePicker.resetHours(HourModel.splitIntoHours(minTime, maxTime));
			timePicker.show();
			try {
				timePicker.setSelectOptions(hourIndex, minuteIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Every handled id still reaches super at the end.
		return super.handleClick(v);

	}

	/**
	 * 打开编辑界面
	 * 
	 * @param model
	 */
	private void openTimeEditor(OrgTimeModel model) {
		// Recorded even when a toast stops the editor from opening; onActivityResult uses it to
		// decide which entry to replace.
		editedModel = model;

		if (wakeUpText.getText().length() < 1) {
			showToast("请设置起床时间");
		} else if (goBedText.getText().length() < 1) {
			showToast("请设置睡觉时间");
		} else {
			Navigator.from(this, WorkTimeActivity.class)
					.putExtra("typeModels", (Serializable) typeList)
					.putExtra("orgList", (Serializable) orgList)
					.putExtra("model", model)
					.putExtra("startTime", wakeUpText.getText().toString())
					.putExtra("endTime", goBedText.getText().toString())
					.startForResult(102);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing "position" keeps the current weekDay; the day's data is then reloaded.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			if (data != null) {
				weekText.setText(data.getStringExtra("text"));
				weekDay = data.getIntExtra("position", weekDay);
				loadTimeArrange();
			}
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			if (data != null) {
				OrgTimeModel model = (OrgTimeModel) data
						.getSerializableExtra("model");
				// An entry with the same CoreId is replaced (the edited one when it has that CoreId),
				// otherwise the model is appended. Either way the edited entry ends up last in the list.
				for (int i = 0; i < orgList.size(); i++) {
					if (orgList.get(i).CoreId.equals(model.CoreId)) {
						orgList.remove(orgList.contains(editedModel) && model.CoreId.equals(editedModel.CoreId) ? editedModel : orgList.get(i));
						// Only the first matching entry is removed; later entries sharing that
						// CoreId stay.
						break;
					}
				}
				orgList.add(model);
				orgAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_set_work_time);
		// Needs weekDay from handleIntent; the response fills the views initView created.
		loadTimeArrange();
	}

	@Override
	protected void initView() {
		titleBar.setTitle("设置工作时间");
		titleBar.setRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpUtil.showHelp(HelpUtil.HelpType.SetRestTime, (BaseActivity) currentActivity);
			}
		});
		titleBar.setRightText(true, "帮助");

		typeList = new ArrayList<BaseTypeModel>();
		orgList = new ArrayList<OrgTimeModel>();

		findViewById(R.id.weekRl).setOnClickListener(this);
		findViewById(R.id.goBedRl).setOnClickListener(this);
		findViewById(R.id.wakeUpRl).setOnClickListener(this);
		findViewById(R.id.addTv).setOnClickListener(this);
		findViewById(R.id.savaBtn).setOnClickListener(this);

		switchImage = (ImageView) findViewById(R.id.switchImg);
		switchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				allRest = !allRest;
				if (allRest) {
					switchImage.setImageResource(R.drawable.switch2);
				} else {
					switchImage.setImageResource(R.drawable.switch1);
				}
				// The adapter's deleteEnabled flag always matches allRest.
				orgAdapter.deleteEnabled = allRest;
			}
		});

		listView = (ListViewForScrollView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		orgAdapter = new OrgTimeAdapter(this);
		orgAdapter
				.setOnActionListener(new OrgTimeAdapter.OrgTimeActionListener() {

					@Override
					public void onItemAction(int action, Object object) {
						if (!allRest) {
							// The action value is used as the index into orgList.
							OrgTimeModel model = orgList.get(action);
							openTimeEditor(model);
						}
					}
				});
		listView.setAdapter(orgAdapter);

		weekText = (TextView) findViewById(R.id.weekTv);
		goBedText = (TextView) findViewById(R.id.goBedTv);
		wakeUpText = (TextView) findViewById(R.id.wakeUpTv);
		// weekDay must already be between 1 and 7 here.
		weekText.setText(weekNames[weekDay - 1]);

		timePicker = new HourPickerDialog(this);
		timePicker.setSelectListener(this);
	}

	@Override
	protected void handleResponse(HttpUri type, ResponseBean bean) {
		super.handleResponse(type, bean);
		switch (type) {
		case GetTimeArrangeInfo:

			// A missing CoreData array leaves typeList empty.
			JSONArray coredatas = bean.json.optJSONArray("CoreData");

			typeList.clear();
			if (coredatas != null) {
				for (int i = 0; i < coredatas.length(); i++) {
					JSONObject obj = coredatas.optJSONObject(i);
					BaseTypeModel model = new BaseTypeModel();
					model.code = obj.optInt("CoreId");
					model.text = obj.optString("CoreName");
					typeList.add(model);
				}
			}

			// optString gives "" for a missing field, so the row reads as unset and the bed picker
			// and editor ask for it first.
			wakeUpText.setText(bean.json.optString("RestBeginTime"));
			goBedText.setText(bean.json.optString("RestEndTime"));

			JSONArray timeInfos = bean.json.optJSONArray("TimeInfo");
			// Cleared and refilled in place, so the adapter and later edits keep using the same
			// list object.
			orgList.clear();

			if (timeInfos != null && timeInfos.length() > 0) {
				for (int i = 0; i < timeInfos.length(); i++) {
					JSONObject obj = timeInfos.optJSONObject(i);
					OrgTimeModel model = new OrgTimeModel();
					model.parseWithJSON(obj);
					orgList.add(model);
				}
			}

			orgAdapter.setItems(orgList);

			allRest = bean.json.optInt("AllRest") == 1;
			if (allRest) {
				switchImage.setImageResource(R.drawable.switch2);
			} else {
				switchImage.setImageResource(R.drawable.switch1);
			}

			orgAdapter.deleteEnabled = allRest;
			break;
		case TimeArrange:
			// The server's own message is shown before closing.
			showToast(bean.message);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeSelected(String time, HourPickerDialog dialog) {
		dialog.dismiss();

		String startTime = wakeUpText.getText().toString();
		String endTime = goBedText.getText().toString();

		if (dialog.getSelectedId() == R.id.wakeUpRl) {
			// Wake-up is taken when no bed time is set or it is at or before bed; bed 22:30 with a
			// 23:00 pick returns with nothing changed.
			if (endTime.length() < 1 || DateUtils.parseDateTime("2016-10-01 " + time) <= DateUtils
					.parseDateTime("2016-10-01 " + endTime)) {
				wakeUpText.setText(time);
				startTime = time;
			} else {
				return;
			}
		}

		if (dialog.getSelectedId() == R.id.goBedRl) {
			// Bed time equal to or after wake-up is taken; an earlier pick is silently ignored.
			if (DateUtils.parseDateTime("2016-10-01 " + startTime) <= DateUtils
					.parseDateTime("2016-10-01 " + time)) {
				goBedText.setText(time);
			}
		}
	}

	private void loadTimeArrange() {
		ApiClient.builder(HttpUri.GetTimeArrangeInfo).attachActivity(this)
				.setListener(this).setShowLoading(true)
				.addParam("WeekDay", weekDay).execute();
	}

	private void saveTimeArrange() {
		JSONObject data = new JSONObject();
		try {
			String restBegin = wakeUpText.getText().toString();
			String restEnd = goBedText.getText().toString();
			// All-rest overrides the shown times, while the work list is still sent unchanged.
			if (allRest) {
				restBegin = "00:00";
				restEnd = "00:00";
			}
			data.put("MemberToken", LoginHelper.getToken());
			data.put("MemberId", LoginHelper.getMemberId());
			data.put("WeekDay", weekDay);
			data.put("RestBeginTime", restBegin);
			data.put("RestEndTime", restEnd);
			data.put("AllRest", allRest ? 1 : 0);

			JSONArray arr = new JSONArray();
			for (OrgTimeModel m : orgList) {
				arr.put(m.infoDict());
			}
			data.put("TimeInfo", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unlike the load request, this one sets forced auth.
		ApiClient.builder(HttpUri.TimeArrange).attachActivity(this)
				.setListener(this).setShowLoading(true).setForceAuth(true)
				.addParam("DataInfo", data.toString()).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the list are ignored on an all-rest day.
		if (!allRest) {
			OrgTimeModel model = orgList.get(position);
			openTimeEditor(model);
		}
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// Without a "day" extra, weekDay keeps its current value.
		weekDay = intent.getIntExtra("day", weekDay);
	}

}
