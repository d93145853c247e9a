/*
 * Edits one organisation's work time and up to two rest periods, and returns the edited
 * OrgTimeModel as the "model" result. handleIntent receives the record, the other organisations'
 * times, the organisation choices and the allowed span, and builds the shared HourPickerDialog. A
 * field tap in handleClick fills the picker with start times and sets pickingStart; the first
 * onTimeSelected keeps the start and swaps in end times; the second writes the range into the
 * field. Work start times come from buildFreeStartSlots, which cuts the other organisations' hours
 * out of the span with excludeOccupied and keeps the rest in freeRanges for buildFreeSlots. Rest
 * periods must lie in the work time, and the second starts where the first ends.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.dialog.HourPickerDialog;
import com.elvelix.timebaby.model.BaseTypeModel;
import com.elvelix.timebaby.model.HourModel;
import com.elvelix.timebaby.model.OrgTimeModel;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.util.Navigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkTimeActivity extends BaseActivity implements HourPickerDialog.OnDismissListener, HourPickerDialog.OnTimeSelectedListener {
    /**
     * The record being edited; onActivityResult replaces it when another organisation is chosen.
     */
    OrgTimeModel orgTime;
    /**
     * Times of the other organisations, whose work hours are excluded from the free work time.
     */
    private List<OrgTimeModel> orgList;
    /**
     * Work range as last picked; copied into orgTime only when OK is pressed.
     */
    private String workBeginTime;
    private String workEndTime;
    private TextView workTextView;
    private TextView restTextView1;
    private TextView restTextView2;
    private ImageView clearImg1;
    private ImageView clearImg2;
    private TextView orgTextView;
    private List<BaseTypeModel> typeList;
    /**
     * Bounds of the span in which work time can be picked.
     */
    private String startTimeArg;
    private String endTimeArg;
    /**
     * Organisation text before the chooser opened; empty means none was set before.
     */
    private String orgName;
    /**
     * Set by buildFreeStartSlots and read by buildFreeSlots when the work end is picked.
     */
    private List<TimeRange> freeRanges;
    /**
     * The start picked in the first step, held until the end is picked.
     */
    private String pickedBegin;
    /**
     * True while the picker expects a start time, false while it expects an end.
     */
    private boolean pickingStart;

    /**
     * Five minutes, 300000 ms: the shortest part of a free range after the start that still yields
     * end choices.
     */
    private static long MIN_GAP_MILLIS = 5 * 60 * 1000;

    /**
     * Turns a millisecond value from parseTime back into time text, adding zero minutes; callers
     * pass milliseconds, not minutes.
     */
    private String formatTime(long minutes) {
        return DateUtils.addMinutesToTime(minutes, 0);
    }

    private long parseTime(String time) {
        // A fixed date is put in front so that times of day compare as plain longs; only the time
        // part matters.
        return DateUtils.parseDateTime("2016-10-10 " + time);
    }

    /**
     * Missing or short rest lists leave the rest fields empty; the work field stays empty when no
     * begin time is stored.
     */
    private void fillViews() {
        workBeginTime = orgTime.WorkBeginTime;
        workEndTime = orgTime.WorkEndTime;
        if (workBeginTime != null && workBeginTime.length() > 0) {
            workTextView.setText(orgTime.WorkBeginTime + "~" + orgTime.WorkEndTime);
        } else {
            workTextView.setText("");
        }

        String rest1 = "", rest2 = "";
        if (orgTime.RestTimeInfo != null && orgTime.RestTimeInfo.size() > 0) {
            rest1 = orgTime.RestTimeInfo.get(0);
            if (orgTime.RestTimeInfo.size() > 1) {
                rest2 = orgTime.RestTimeInfo.get(1);
            }
        }
        restTextView1.setText(rest1);
        restTextView2.setText(rest2);
        orgTextView.setText(orgTime.CoreName);
    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // Built here so the picker and its listeners exist before any field is tapped.
        timePicker = new HourPickerDialog(this);
        timePicker.setSelectListener(this);
        timePicker.setDismissListener(this);

        // Absent extras give null; these are unchecked casts of the serialized lists.
        typeList = (List<BaseTypeModel>) intent.getSerializableExtra("typeModels");
        orgList = (List<OrgTimeModel>) intent.getSerializableExtra("orgList");
        orgTime = (OrgTimeModel) intent.getSerializableExtra("model");
        startTimeArg = intent.getStringExtra("startTime");
        endTimeArg = intent.getStringExtra("endTime");
    }

    HourPickerDialog timePicker;

    @Override
    public void onTimeSelected(String time, HourPickerDialog dialog) {
        // A false pickingStart means this selection is the end, so the picker closes and the range
        // is written out. A true value means it is the start: it is kept in pickedBegin and the
        // picker stays open with end choices.
        if (!pickingStart) {
            dialog.dismiss();
            // getSelectedId returns the field id stored by handleClick; only the work field also
            // updates workBeginTime and workEndTime.
            switch (dialog.getSelectedId()) {
                case R.id.workTv:
                    workBeginTime = pickedBegin;
                    workEndTime = time;
                    workTextView.setText(pickedBegin + "~" + time);
                    break;
                case R.id.workTv1:
                    restTextView1.setText(pickedBegin + "~" + time);
                    break;
                case R.id.workTv2:
                    restTextView2.setText(pickedBegin + "~" + time);
                    break;
            }
        } else {
            pickedBegin = time;
            timePicker.setTitle("请选择结束时间");

            timePicker.titleView.setTextColor(getResources().getColor(R.color.blue_btn));
            List<HourModel> list = new ArrayList<>();

            // The first end choice is the start itself when the start equals endTimeArg, else five
            // minutes later, e.g. 09:00 gives 09:05; this value is used only for rest fields.
            String firstEnd = pickedBegin.equals(endTimeArg) ? HourModel.timeAddMinture(time, 0) : HourModel
                    .timeAddMinture(time, 5);

            // Work ends stop at the end of the free range holding the start; rest ends run from
            // firstEnd up to workEndTime.
            if (dialog.getSelectedId() == R.id.workTv) {
                list.addAll(buildFreeSlots(pickedBegin));
            } else {
                list.addAll(HourModel.splitIntoHours(firstEnd, workEndTime));
            }
            timePicker.setHours(list);
            // The next selection from the picker is treated as the end.
            pickingStart = false;
        }
    }


    private class TimeRange {
        String start;
        String end;
    }


    // Cuts the working hours of the given organisation out of each range.
    public void excludeOccupied(List<TimeRange> ranges, OrgTimeModel model) {
        // Touching ends count as overlap. With organisation hours 12:00–14:00, a range of
        // 08:00–18:00 splits into 08:00–12:00 and 14:00–18:00, 08:00–13:00 keeps 08:00–12:00,
        // 15:00–18:00 is kept whole, and 12:30–13:30 is dropped.
        List<TimeRange> list = new ArrayList<>();
        long start = parseTime(model.WorkBeginTime);
        long end = parseTime(model.WorkEndTime);
        long s;
        long e;
        for (TimeRange range : ranges) {
            s = parseTime(range.start);
            e = parseTime(range.end);
            // Organisation hours lie strictly inside the range: both outer pieces are kept.
            if (s < start && e > end) {
                TimeRange r = new TimeRange();
                r.start = formatTime(s);
                r.end = formatTime(start);
                TimeRange rr = new TimeRange();
                rr.start = formatTime(end);
                rr.end = formatTime(e);
                list.add(r);
                list.add(rr);
            } else if (end < s || start > e) {
                list.add(range);
            } else if (start > s || end < e) {
                TimeRange r = new TimeRange();
                if (start <= s) {
                    r.start = formatTime(end);
                    r.end = formatTime(e);
                } else {
                    r.start = formatTime(s);
                    r.end = formatTime(start);
                }
                list.add(r);
            }
        }
        // The list is changed in place, so the caller's list holds the result.
        ranges.clear();
        ranges.addAll(list);
    }


    @Override
    protected boolean handleClick(View v) {
        if (v.getId() == R.id.orgzRl) {
            // Remembered so onActivityResult can tell whether an organisation was set before.
            orgName = orgTextView.getText().toString();
            Navigator.from(this, ChooseOrgzActivity.class)
                    .putExtra("models", (Serializable) typeList)
                    .startForResult(100);
        } else if (R.id.backIb == v.getId()) {

        } else {
            // Default bounds; every picker case below replaces them.
            String time1 = startTimeArg;
            String time2 = endTimeArg;

            List<HourModel> list = new ArrayList<>();
            String title = "";
            int color = getResources().getColor(R.color.text_black_80);
            switch (v.getId()) {

                case R.id.workTv:
                    list = buildFreeStartSlots();
                    // No slot, or a single slot whose start equals its end, means no free time remains.
                    if (list.isEmpty() || list.size() == 1 && list.get(0).startMinture == list.get(0).endMinture) {
                        showToast("没有空闲时间段可选择");
                        return true;
                    }
                    title = "请选择工作开始时间";
                    break;
                case R.id.workTv1:
                    // When rest one is already set, the first tap only shows its clear icon; when
                    // empty, the case falls through to workRl1 and opens the picker.
                    if (restTextView1.getText().length() != 0) {
                        clearImg1.setVisibility(View.VISIBLE);
                        return true;
                    }
                case R.id.workRl1:
                    if (workTextView.getText().length() < 1) {
                        showToast("请选择工作时间");
                        return true;
                    }
                    title = "请选择工间一开始时间";
                    time1 = workBeginTime;
                    // Rest one may start anywhere in the work time.
                    time2 = HourModel.timeAddMinture(workEndTime, 0);
                    // With work begin equal to work end there is no room for a rest period.
                    if (time1.equals(workEndTime)) {
                        showToast("没有可选择时间");
                        return true;
                    }
                    list.addAll(HourModel.splitIntoHours(time1, time2));
                    break;
                case R.id.clearImg1:
                    restTextView1.setText("");
                    clearImg1.setVisibility(View.GONE);
                    // Clearing rest one drops the first stored rest entry along with the text.
                    if (orgTime.RestTimeInfo != null && orgTime.RestTimeInfo.size() > 0) {
                        orgTime.RestTimeInfo.remove(0);
                    }
                    return true;
                case R.id.workTv2:
                    // Same pattern as rest one: a set value shows the clear icon, an empty one
                    // falls through.
                    if (restTextView2.getText().length() != 0) {
                        clearImg2.setVisibility(View.VISIBLE);
                        return true;
                    }
                case R.id.workRl2:
                    if (workTextView.getText().length() < 1) {
                        showToast("请选择工作时间");
                        return true;
                    }
                    if (restTextView1.getText().length() < 1) {
                        showToast("请选择工间时间一");
                        return true;
                    }
                    if (restTextView2.getText().length() != 0) {
                        clearImg2.setVisibility(View.VISIBLE);
                    }
                    // Rest two starts where rest one ends: "12:00~12:30" gives 12:30.
                    time1 = restTextView1.getText().toString().split("~")[1];
                    if (time1.equals(workEndTime)) {
                        showToast("没有可选择时间");
                        return true;
                    }
                    time2 = HourModel.timeAddMinture(workEndTime, 0);
                    title = "请选择工间二开始时间";
                    list.addAll(HourModel.splitIntoHours(time1, time2));
                    break;
                case R.id.clearImg2:
                    restTextView2.setText("");
                    clearImg2.setVisibility(View.GONE);
                    if (orgTime.RestTimeInfo != null && orgTime.RestTimeInfo.size() > 0) {
                        // With rest one empty the remaining entry sits at index 0; otherwise the
                        // second entry is removed only when two are stored.
                        if (restTextView1.getText().toString().length() == 0) {
                            orgTime.RestTimeInfo.remove(0);
                        } else if (orgTime.RestTimeInfo.size() == 2) {
                            orgTime.RestTimeInfo.remove(1);
                        }
                    }
                    return true;
            }
            // The picker is shared, so its colour, field id and title are reset on each opening;
            // pickingStart makes the first selection count as the start.
            timePicker.titleView.setTextColor(color);
            timePicker.setSelectedId(v.getId());

            timePicker.setTitle(title);


            timePicker.setHours(list);
            timePicker.show();
            pickingStart = true;
        }

        // Every path that gets here returns what super.handleClick returns.
        return super.handleClick(v);
    }

    /**
     * Free time for the work field: the span from startTimeArg to endTimeArg, minus the hours of
     * every other organisation in orgList. The remaining ranges are kept in freeRanges for
     * buildFreeSlots.
     */
    public List<HourModel> buildFreeStartSlots() {
        List<HourModel> list = new ArrayList<>();
        TimeRange range = new TimeRange();
        range.start = startTimeArg;
        // The end time is parsed and formatted again so it has the same form as the times
        // formatTime produces.
        range.end = DateUtils.addMinutesToTime(DateUtils.parseDateTime("2016-10-10 " + endTimeArg), 0);
        List<TimeRange> ranges = new ArrayList<>();
        ranges.add(range);
        if (orgList != null && !orgList.isEmpty()) {

            for (OrgTimeModel model : orgList) {
                // The organisation being edited is skipped so its own hours stay free.
                if (model.CoreId.equals(orgTime.CoreId)) {
                    continue;
                }
                excludeOccupied(ranges, model);
            }
        }
        for (TimeRange freeRange : ranges) {
            // Each free range becomes its own run of time choices.
            list.addAll(HourModel.splitIntoHours(freeRange.start, freeRange.end));
        }
        freeRanges = ranges;
        return list;
    }

    // End-time choices from the picked start up to the end of the free range holding it.
    public List<HourModel> buildFreeSlots(String time1) {
        List<HourModel> list = new ArrayList<>();
        long start = parseTime(time1);
        // Stays equal to the start when no free range fits it.
        String end = time1;
        if (freeRanges != null) {
            for (TimeRange range : freeRanges) {
                long s = parseTime(range.start);
                long e = parseTime(range.end);
                // Uses the first range that begins at or before the start and reaches at least
                // five minutes past it. With 08:00–12:00, start 11:00 gives end 12:00; start 11:58
                // needs 12:03, fails, and the end stays 11:58.
                if (s <= start && e >= start + MIN_GAP_MILLIS) {
                    end = formatTime(e);
                    break;
                }
            }
        }
        // Without a fitting range the list starts at the start itself; otherwise five minutes
        // after it.
        if (time1.equals(end)) {
            list.addAll(HourModel.splitIntoHours(DateUtils.addMinutesToTime(start, 0), end));
        } else {
            list.addAll(HourModel.splitIntoHours(DateUtils.addMinutesToTime(start, 5), end));
        }
        return list;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("工作时间");
        orgTextView = (TextView) findViewById(R.id.orgzTv);
        workTextView = (TextView) findViewById(R.id.workTv);
        restTextView1 = (TextView) findViewById(R.id.workTv1);
        restTextView2 = (TextView) findViewById(R.id.workTv2);
        clearImg1 = (ImageView) findViewById(R.id.clearImg1);
        clearImg2 = (ImageView) findViewById(R.id.clearImg2);
        // The field taps all go to handleClick through this activity as the listener.
        findViewById(R.id.orgzRl).setOnClickListener(this);
        findViewById(R.id.workTv1).setOnClickListener(this);
        findViewById(R.id.workTv).setOnClickListener(this);
        findViewById(R.id.workTv2).setOnClickListener(this);
        findViewById(R.id.workRl1).setOnClickListener(this);
        findViewById(R.id.workRl2).setOnClickListener(this);
        findViewById(R.id.clearImg1).setOnClickListener(this);
        findViewById(R.id.clearImg2).setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (orgTime.CoreId == null) {
                    showToast("请选择机构");
                    return;
                }
                if (workTextView.getText().length() < 1) {
                    showToast("请设置工作时间");
                    return;
                }
                orgTime.WorkEndTime = workEndTime;
                orgTime.WorkBeginTime = workBeginTime;
                // Always stored as exactly two entries, with empty text for an unset rest period.
                orgTime.RestTimeInfo = new ArrayList<>();
                orgTime.RestTimeInfo.add(restTextView1.getText().toString());
                orgTime.RestTimeInfo.add(restTextView2.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("model", orgTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Needs orgTime from the intent; fillViews reads its fields directly.
        fillViews();
    }

    @Override
    public void onDismiss() {
        // Closing the picker hides both clear icons.
        clearImg1.setVisibility(View.GONE);
        clearImg2.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            BaseTypeModel model = (BaseTypeModel) data.getSerializableExtra("model");
            orgName = orgTextView.getText().toString();
            orgTextView.setText(model.text);
            boolean found = false;
            for (OrgTimeModel time : orgList) {
                // CoreId is text, so the chosen code is compared as a string, e.g. code 7 matches
                // "7".
                if (time.CoreId.equals("" + model.code)) {
                    // A copy() of the stored times is edited, not the entry in orgList.
                    orgTime = time.copy();
                    found = true;
                    break;
                }
            }
            if (!found) {
                orgTime = new OrgTimeModel();
                orgTime.CoreId = "" + model.code;
                orgTime.CoreName = model.text;
                // For a new organisation, the work range already on screen is kept only when no
                // organisation was set before.
                if (TextUtils.isEmpty(orgName)) {
                    String time = workTextView.getText().toString();
                    String[] arr = time.split("~");
                    if (arr != null && arr.length >= 2) {
                        orgTime.WorkBeginTime = arr[0];
                        orgTime.WorkEndTime = arr[1];
                    }
                }
            }
            fillViews();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_work_time);
    }
}
