/*
 * Shows a course schedule as two linked horizontal pagers, both counted from baseTime: a week
 * strip where each page is seven days, and a day pager where each page is one day. Courses are
 * fetched one week at a time from CalendarDay, cached by week index and pushed into both adapters.
 * Page changes in either pager and clicks in the strip all end in onDayClick, which sets the title
 * and scrolls or loads. The flags dayPageScrolledByCode and syncingWeekPager keep each pager's
 * listener from reacting to a scroll the other one started. Choosing a core type empties the cache
 * and reloads the week.
 */
package com.elvelix.timebaby.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.valmeren.viewlib.view.RecyclerViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.TodayViewAdapter;
import com.elvelix.timebaby.adapter.WeekTopAdapter;
import com.elvelix.timebaby.listener.EmptyCallback;
import com.elvelix.timebaby.model.BaseTypeModel;
import com.elvelix.timebaby.model.DaySourceModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.ColorRegistry;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.view.DayChildView;
import com.elvelix.timebaby.view.WeekTopView;
import com.elvelix.timebaby.viewutil.BottomBarHolder;
import com.elvelix.timebaby.viewutil.MaskUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayActivity extends BaseActivity implements
        EmptyCallback, DayChildView.OnViewClickListener, WeekTopView.OnDayClickListener {

    /**
     * Day zero for both pagers: day page n starts at baseTime plus n times 86400000 ms (one day),
     * and week page w starts at baseTime plus w times 604800000 ms (seven days).
     */
    private long baseTime;
    /**
     * The chosen day. It is set by day clicks and by week page changes.
     */
    private long currentTime;
    /**
     * The day whose week receives the next CalendarDay response: the one it was asked for.
     */
    private long loadingTime;
    /**
     * Allows only one CalendarDay request in flight. Calls made while it is true are dropped, not
     * queued. handleResponse and handleError clear it for a CalendarDay reply.
     */
    private boolean loading = false;
    private RecyclerViewPager weekPager;
    private RecyclerViewPager dayPager;
    private WeekTopAdapter weekTopAdapter;
    private TodayViewAdapter dayChildAdapter;
    /**
     * Course lists keyed by week index, which is daysBetween(baseTime, day) / 7; onDayClick loads
     * a week only when its entry is missing.
     */
    private SparseArray<List<List<DaySourceModel>>> weekCourseCache;
    /**
     * Filled from CoreData on each CalendarDay reply and passed to the type chooser.
     */
    private List<BaseTypeModel> coreTypes;
    private int coreId = -1;
    private BottomBarHolder bottomBar;

    /**
     * Set by the day pager when a swipe crosses into another week and it scrolls the strip, so the
     * strip's next page change keeps the day's column instead of choosing column 0.
     */
    private boolean syncingWeekPager = false;
    private boolean skipNextDayPageChange = false;
    /**
     * Set by onDayClick before it scrolls the day pager, so that pager's listener returns early
     * instead of feeding the scroll back into the strip.
     */
    private boolean dayPageScrolledByCode = false;
    /** true=周顶部已选中占位，下次进入日子周片段再拉数据 */
    private boolean pendingWeekLoad = false;

    /**
     * A time of 0 means today. The result is filed under this time's week.
     */
    private void loadCalendarDay(long time) {
        if (!loading) {
            loading = true;
            // Holds the resolved time because the request itself carries only a formatted date,
            // and the reply is filed by this value.
            loadingTime = time == 0 ? System.currentTimeMillis() : time;
            ApiClient.builder(HttpUri.CalendarDay)
                    .addParam("CoreId", coreId)
                    .addParam("dayTime", DateUtils.formatDate(time == 0 ? System.currentTimeMillis() : time))
                    .addParam("MemberId", LoginHelper.getMemberId())
                    .setShowLoading(true)
                    .attachActivity(this)
                    .setListener(this)
                    .execute();
        }
    }

    private boolean handleViewClick(View view) {
        switch (view.getId()) {
            case R.id.todayTv:
                showBaseDay();
                break;
            case R.id.typeTv:
                // Request code 100; onActivityResult does not check it, only RESULT_OK and
                // non-null data.
                Navigator.from(this, ChooseOrgzActivity.class).putExtra("models", (Serializable) coreTypes).startForResult(100);
                break;
            case R.id.receiveMailTv: {
                startActivity(new Intent(this, UntreatedActivity.class));
                break;
            }
        }
        // handleClick ignores this result.
        return true;
    }

    /**
     * Kept so the GetAdjustmentCouseFront reply opens AdjustLessonActivity for the same course; a
     * second request before that reply overwrites it.
     */
    int courseId;
    private void requestAdjustCourse(int id) {
        courseId = id;
        ApiClient.builder(HttpUri.GetAdjustmentCouseFront)
                .setListener(this)
                .attachActivity(this)
                .setShowLoading(true)
                .addParam("CourseId", id)
                .execute();
    }

    private void showBaseDay() {
        titleBar.setTitle(DateUtils.formatChineseDate(baseTime));
        // dayPageScrolledByCode is not set here, so the day pager's listener moves the strip and
        // its selection to day 0 as it would for a swipe.
        dayPager.smoothScrollToPage(0);
    }

    @Override
    public void onViewClick(int id, boolean flag, String msg) {
        // True requests GetAdjustmentCouseFront for the course id; false only shows the message
        // the view supplied.
        if (flag) {
            requestAdjustCourse(id);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onDayClick(long time) {
        titleBar.setTitle(DateUtils.formatChineseDate(time));
        this.currentTime = time;
        // Day index from baseTime, which divided by 7 is also the week index. Example: baseTime
        // plus 10 days gives 10, week 1, and a load for baseTime + 604800000 ms.
        int currentDays = DateUtils.daysBetween(baseTime, time);
        if (currentDays != dayPager.getCurrentPosition()) {
            dayPageScrolledByCode = true;
            dayPager.smoothScrollToPage(currentDays);
            // A strip swipe sets pendingWeekLoad, so its week is loaded here cached or not;
            // without it this branch loads nothing.
            if (pendingWeekLoad) {
                pendingWeekLoad = false;
                loadCalendarDay(baseTime + currentDays / 7 * 604800000L);
            }
        } else if (weekCourseCache.get(currentDays / 7) == null) {
            loadCalendarDay(baseTime + currentDays / 7 * 604800000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_today);
        MaskUtil.showOnceOverlay(this, "_guide_today_", R.drawable.guide_day_class);
    }

    @Override
    protected void initView() {
        weekCourseCache = new SparseArray<>();
        titleBar.setLeftButton(R.drawable.top_xiujia, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.from(currentActivity, HolidayListActivity.class).start();
            }
        });
        titleBar.setRightButton1(R.drawable.top_zhou, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                Navigator.from(v.getContext(), WeekActivity.class).start();
                v.setEnabled(true);
            }
        });
        titleBar.setTitle(DateUtils.formatChineseDate(currentTime));

        weekPager = (RecyclerViewPager) findViewById(R.id.trv);
        // Height is 1.5 times one eighth of the screen width. Example: 1080 px gives 1080 / 8 *
        // 1.5 = 202 px after the int cast.
        weekPager.getLayoutParams().height = (int) ((getResources().getDisplayMetrics().widthPixels) / 8.0f * 1.5f);

        RecyclerViewUtils.setHorizontal(weekPager);
        weekTopAdapter = new WeekTopAdapter(this, baseTime);
        weekTopAdapter.setOnItemClickListener(this);
        weekTopAdapter.setDayListener(this);
        weekPager.setAdapter(weekTopAdapter);
        weekPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                // First day of the strip's page. Example: page 2 gives baseTime + 86400000 * 2 * 7
                // ms, 14 days on.
                currentTime = baseTime + 86400000L * weekPager.getCurrentPosition() * 7L;
                if (syncingWeekPager) {
                    syncingWeekPager = false;
                    weekTopAdapter.checkIndex = dayPager.getCurrentPosition() % 7;
                    weekTopAdapter.notifyDataSetChanged();
                    weekPager.invalidate();
                } else {
                    // Example: a swipe to page 2 calls onDayClick for day 14, which scrolls the
                    // day pager to page 14 and, through this flag, loads week 2.
                    pendingWeekLoad = true;
                    weekTopAdapter.checkIndex = 0;
                    weekTopAdapter.notifyDataSetChanged();
                    weekPager.invalidate();
                }
                // The strip no longer reports its day on a redraw, so the chosen day is taken here.
                onDayClick(currentTime + 86400000L * weekTopAdapter.checkIndex);
            }
        });


        dayPager = (RecyclerViewPager) findViewById(R.id.crv);
        RecyclerViewUtils.setHorizontal(dayPager);
        dayChildAdapter = new TodayViewAdapter(this);
        dayChildAdapter.setDayListener(this);
        dayChildAdapter.setOnItemClickListener(this);
        dayPager.setAdapter(dayChildAdapter);
        dayPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                Log.d("test", "OnPageChanged:crv_ " + newPosition);
                if (skipNextDayPageChange) {
                    skipNextDayPageChange = false;
                    return;
                }
                if (dayPageScrolledByCode) {
                    dayPageScrolledByCode = false;
                    return;
                }
                // Example: day page 9 is week 1, column 9 % 7 = 2.
                int week = newPosition / 7;
                // Same week as the strip: only the column moves, and onDayClick then finds the day
                // already on screen.
                if (week == weekPager.getCurrentPosition()) {
                    weekTopAdapter.checkIndex = newPosition % 7;
                    weekTopAdapter.notifyDataSetChanged();
                    dayPager.invalidate();
                    onDayClick(baseTime + 86400000L * newPosition);
                } else {
                    // Another week: the strip is scrolled and its listener finishes the sync.
                    // Column 6 for a backward move, 0 for forward, holds until that listener
                    // replaces it with the day pager's position % 7.
                    syncingWeekPager = true;
                    weekTopAdapter.checkIndex = (newPosition <= oldPosition ? 6 : 0);
                    weekPager.smoothScrollToPage(newPosition / 7);
                }
            }

        });

        bottomBar = new BottomBarHolder(this);
        bottomBar.setTodayClickListener(this);
        bottomBar.setTypeClickListener(this);
        bottomBar.setReceiveMailClickListener(this);
        coreTypes = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            BaseTypeModel model = (BaseTypeModel) data.getSerializableExtra("model");
            // Sent as CoreId on every later CalendarDay request. It is -1 until a type is chosen;
            // the weeks cached under the old one are dropped.
            coreId = model.code;
            weekCourseCache.clear();
            bottomBar.typeText.setText(model.text);
            // If the pagers show different weeks, the day pager jumps without animation to the
            // first day of the strip's week; otherwise the strip's week is reloaded at once under
            // the new coreId.
            if (weekPager.getCurrentPosition() != dayPager.getCurrentPosition() / 7) {
                dayPager.scrollToPosition(weekPager.getCurrentPosition() * 7);
            } else {
                // onResume follows this callback and makes the same call, which the loading flag
                // drops while this request is still in flight.
                loadCalendarDay(baseTime + 604800000L * weekPager.getCurrentPosition());
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Both start at the intent's "time" extra, or the current time when it is absent.
        baseTime = currentTime = intent.getLongExtra("time", System.currentTimeMillis());
    }

    @Override
    protected void handleResponse(HttpUri httpUri, ResponseBean response) {
        super.handleResponse(httpUri, response);
        switch (httpUri) {
            case GetAdjustmentCouseFront:
                Navigator.from(this, AdjustLessonActivity.class).putExtra("id", courseId).start();
                break;
            case CalendarDay: {
                // The response is stored under the week it was asked for. That week's cache entry
                // and adapter data are replaced, not merged.
                String color = response.json.optString("BgColor");
                // BgColor is a key looked up in ColorRegistry; Color.parseColor throws if the
                // value found is not a color string it accepts.
                dayPager.setBackgroundColor(Color.parseColor(ColorRegistry.getValue(color)));
                JSONArray jsonArray = response.json.optJSONArray("CourseData");
                List<List<DaySourceModel>> courseList = new ArrayList<>();
                // Each CourseData entry carries its courses as a JSON string under CourseInfo,
                // which Gson decodes into one inner list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    List<DaySourceModel> col = new Gson().fromJson(item.optString("CourseInfo"), new TypeToken<List<DaySourceModel>>() {
                    }.getType());
                    courseList.add(col);
                }
                // Uses loadingTime, not currentTime, since the user may have moved on while the
                // request ran. Example: loadingTime 8 days after baseTime files the list as week
                // 1.
                int position = DateUtils.daysBetween(baseTime, loadingTime);
                weekCourseCache.put(position / 7, courseList);
                weekTopAdapter.putWeekData(position / 7, courseList);
                dayChildAdapter.putWeekData(position / 7, courseList);

                JSONArray cores = response.json.optJSONArray("CoreData");
                // Replaced on every reply; it stays empty when CoreData is absent.
                coreTypes.clear();
                if (cores != null) {
                    for (int i = 0; i < cores.length(); i++) {
                        JSONObject core = cores.optJSONObject(i);
                        BaseTypeModel model = new BaseTypeModel();
                        model.code = core.optInt("CoreId");
                        model.text = core.optString("CoreName");
                        coreTypes.add(model);
                    }
                }
                weekTopAdapter.notifyDataSetChanged();
                weekPager.invalidate();

                dayChildAdapter.notifyDataSetChanged();
                dayPager.invalidate();
                break;
            }
        }
        // Cleared by the CalendarDay reply only; a GetAdjustmentCouseFront reply leaves it.
        if (httpUri == HttpUri.CalendarDay) loading = false;
    }

    @Override
    protected void handleError(HttpUri httpUri, String errCode, String errMsg) {
        super.handleError(httpUri, errCode, errMsg);
        // Clears the guard on failure too, or no later week could be requested.
        if (httpUri == HttpUri.CalendarDay) loading = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomBar.updateRedPoint();
        // Reloads the strip's week on every return to the screen, whether cached or not.
        loadCalendarDay(baseTime + 604800000L * weekPager.getCurrentPosition());
    }

    @Override
    protected boolean handleClick(View v) {
        // handleViewClick's result is dropped and the base class still gets the click.
        handleViewClick(v);
        return super.handleClick(v);
    }

}
