/*
 * Shows a horizontally paged calendar with one page per week, counted from the current day, and
 * lets the user start a course change from it. handleIntent works out the base day and which week
 * page to open from the optional "date" extra. Each page change loads that week's courses, while
 * loadAdjustTimes loads the time slots and colors once at start. Tapping a slot asks the server
 * for the requests at that day and time: one request opens DoAdjustDetailActivity straight away,
 * and several are listed in a dialog first.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.valmeren.viewlib.view.RecyclerViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.AdjustLessonPagerAdapter;
import com.elvelix.timebaby.dialog.AdjustDialog;
import com.elvelix.timebaby.listener.BooleanResultCallback;
import com.elvelix.timebaby.model.DoAdjustDialogModel;
import com.elvelix.timebaby.model.DoAdjustLessonModel;
import com.elvelix.timebaby.model.WeekSourceModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.ColorRegistry;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.util.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoAdjustLessonActivity
        extends BaseActivity
        implements ItemAdapter.OnItemClickListener,
        RecyclerViewPager.OnPageChangedListener, BooleanResultCallback {
    private RecyclerViewPager weekPager;

    private AdjustLessonPagerAdapter lessonAdapter;

    /**
     * Start of the current day in milliseconds; page n covers the week that begins n weeks after
     * it.
     */
    private long baseTime;

    /**
     * Start of the week being shown, kept at baseTime plus a whole number of weeks by handleIntent
     * and onPageChanged.
     */
    private long selectedTime;

    /**
     * Colors from the ClolorList response, passed to the adapter together with the time slots.
     */
    Map<String, String> colorMap;

    private AdjustDialog adjustDialog;

    /**
     * Week page to open first, worked out in handleIntent.
     */
    private int initialPage;

    /**
     * A time of 0 means now. A week still on its way is dropped, so only the last week asked
     * for is answered.
     */
    private void loadWeek(long time) {
        ApiClient.cancelRequest(HttpUri.CalendarWeek);
        ApiClient.builder(HttpUri.CalendarWeek)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("CoreId", -1)
                .addParam("dayTime", DateUtils.formatDate(time == 0 ?
                        System.currentTimeMillis() : time))
                .execute();
    }

    private void requestAdjustCourses(String date) {
        ApiClient.builder(HttpUri.HandleAdjustmentCouse)
                .setShowLoading(true)
                .attachActivity(this)
                .addParam("DateTime", date)
                .setListener(this)
                .execute();
    }

    private void loadAdjustTimes() {
        ApiClient.builder(HttpUri.HandleAdjustmentCouseTime)
                .setShowLoading(true)
                .attachActivity(this)
                .setListener(this)
                .execute();
    }

    @Override
    public void onItemClick(int i, Object o) {
        DoAdjustDialogModel model = (DoAdjustDialogModel) o;
        Navigator.from(this, DoAdjustDetailActivity.class)
                .putExtra("model", model)
                .start();
    }

    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        // 604800000L 为一周的毫秒数
        selectedTime = baseTime + 604800000L * newPosition;
        // selectedTime is now baseTime plus newPosition weeks; page 2, for example, loads the week
        // starting 1209600000 ms (14 days) after baseTime.
        loadWeek(selectedTime);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        baseTime = System.currentTimeMillis();
        String inputDay = intent.getStringExtra("date");
        // The current time is formatted and parsed back to a day, and that day is used as
        // baseTime.
        baseTime = DateUtils.parseDate(DateUtils.formatDate(baseTime));
        selectedTime = System.currentTimeMillis();
        // The extra is tried as a date, then as a date-time, then as a date-time with seconds; the
        // parsers return 0 on failure, and if all three fail the current time is kept.
        if (!TextUtils.isEmpty(inputDay)) {
            if (DateUtils.parseDate(inputDay) != 0) {
                selectedTime = DateUtils.parseDate(inputDay);
            } else if (DateUtils.parseDateTime(inputDay) != 0) {
                selectedTime = DateUtils.parseDateTime(inputDay);
            } else if (DateUtils.parseDateTimeWithSeconds(inputDay) != 0) {
                selectedTime = DateUtils.parseDateTimeWithSeconds(inputDay);
            }
        }
        selectedTime = DateUtils.parseDate(DateUtils.formatDate(selectedTime));
        // A date 10 days after baseTime gives 10 / 7 = 1, so page 1 opens and selectedTime becomes
        // baseTime + 7 days; the division truncates toward zero, so dates in the past also round
        // toward page 0.
        initialPage = (int) ((selectedTime - baseTime) / DateUtils.DAY_IN_MILLIS / 7L);
        selectedTime = initialPage * 7 * DateUtils.DAY_IN_MILLIS + baseTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_do_adjust_lesson);
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean responseBean) {
        super.handleResponse(uri, responseBean);
        switch (uri) {
            case CalendarWeek:
                // courseData must be an array, because optJSONArray gives null when it is missing;
                // each entry's colors go through ColorRegistry before changeTime runs.
                JSONArray hoursArray = responseBean.json.optJSONArray("courseData");
                Gson gson = new Gson();
                List<WeekSourceModel> sourceModels = new ArrayList<>();
                for (int i = 0; i < hoursArray.length(); ++i) {
                    WeekSourceModel model = gson.fromJson(hoursArray.optString(i),
                            WeekSourceModel.class);
                    model.Color = ColorRegistry.getValue(model.Color);
                    model.TxtColor = ColorRegistry.getValue(model.TxtColor);
                    model.changeTime();
                    sourceModels.add(model);
                }
                // Stored under the pager's position; earlier weeks asked for were dropped in loadWeek.
                lessonAdapter.setWeekSource(weekPager.getCurrentPosition(), sourceModels);
                lessonAdapter.notifyDataSetChanged();
                break;
            case HandleAdjustmentCouseTime:
                // TimeList arrives as a JSON string and is parsed with a TypeToken so Gson keeps
                // the element type.
                String json = responseBean.json.optString("TimeList");
                List<DoAdjustLessonModel> timeModels = new Gson()
                        .fromJson(
                                json,
                                new TypeToken<List<DoAdjustLessonModel>>() {
                                }.getType());
                // Colors come from the key "ClolorList" as written; a missing object leaves
                // colorMap empty rather than null.
                JSONObject colorObject = responseBean.json.optJSONObject("ClolorList");
                colorMap = new HashMap<>();
                if (colorObject != null) {
                    Iterator<String> keys = colorObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        colorMap.put(key, colorObject.optString(key));
                    }
                }
                lessonAdapter.setLessonData(timeModels, colorMap);
                lessonAdapter.notifyDataSetChanged();
                break;
            case HandleAdjustmentCouse:
                String listStr = responseBean.json.optString("PerList");
                List<DoAdjustDialogModel> dialogModels = new Gson()
                        .fromJson(listStr, new TypeToken<List<DoAdjustDialogModel>>() {
                        }.getType());
                // A null or empty list opens nothing, and a single request skips the dialog.
                if (dialogModels != null && !dialogModels.isEmpty()) {
                    if (dialogModels.size() == 1) {
                        DoAdjustDialogModel model = dialogModels.get(0);
                        Navigator.from(this, DoAdjustDetailActivity.class)
                                .putExtra("model", model)
                                .start();
                    } else {
                        // The dialog reports a choice through onItemClick, which opens the same
                        // detail screen.
                        adjustDialog.setItemClickListener(this);
                        adjustDialog.setItems(dialogModels);
                        adjustDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // The raw date extra becomes the title, whether or not it parsed.
        titleBar.setTitle(getIntent().getStringExtra("date"));
        weekPager = (RecyclerViewPager) findViewById(R.id.rvp);
        RecyclerViewUtils.setHorizontal(weekPager);
        lessonAdapter = new AdjustLessonPagerAdapter(this);
        lessonAdapter.baseTime = baseTime;
        // The adapter reports slot button taps to onResult through this listener.
        lessonAdapter.itemBtnClickListener = this;
        weekPager.setAdapter(lessonAdapter);
        weekPager.setSinglePageFling(true);
        weekPager.addOnPageChangedListener(this);
        // Opens on the week worked out in handleIntent, so handleIntent must have set initialPage
        // before this runs.
        weekPager.scrollToPosition(initialPage);
        adjustDialog = new AdjustDialog(this);
        loadAdjustTimes();
    }

    @Override
    public void onResult(boolean result, int pos, Object obj) {
        // The slot's day and its clicked time are joined with a space into the DateTime used for
        // the lookup.
        DoAdjustLessonModel model = (DoAdjustLessonModel) obj;
        requestAdjustCourses(model.DayData + " " + model.clickTime);
    }
}
