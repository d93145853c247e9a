/*
 * Shows a calendar of weeks as horizontal pages and loads the courses of the week in view from the
 * server. Moving to a page derives currentTime from baseTime and the page index, updates the title
 * and sends a CalendarWeek request. handleResponse colours the pager, hands the parsed courses to
 * the adapter for the current page and refills typeList with the organisations from the reply.
 * Choosing an organisation through ChooseOrgzActivity sets coreId and reloads, and every onResume
 * reloads currentTime, so returning from another screen refreshes the data.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.valmeren.viewlib.view.RecyclerViewPager;
import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.WeekAdapter;
import com.elvelix.timebaby.listener.ObjectCallback;
import com.elvelix.timebaby.model.BaseTypeModel;
import com.elvelix.timebaby.model.WeekSourceModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.ColorRegistry;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.view.WeekTopView;
import com.elvelix.timebaby.viewutil.BottomBarHolder;
import com.elvelix.timebaby.viewutil.MaskUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Horizontal pager of weeks, one page per week counted from baseTime. Each page change or return to
 * the screen fetches that week from the server.
 */
public class WeekActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ObjectCallback {
    /**
     * Page n shows the week n weeks after baseTime.
     */
    private RecyclerViewPager pager;
    /**
     * The week at page 0; set once in handleIntent and used by the "today" button to return there.
     */
    private long baseTime;
    /**
     * Time of the page in view; onResume and onActivityResult reload this week.
     */
    private long currentTime;

    /**
     * No-op; page changes are handled by the OnPageChangedListener added in initView.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    private WeekAdapter adapter;
    private BottomBarHolder bottomBar;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // Both start at the "time" extra, or at the current time when it is absent.
        baseTime = currentTime = intent.getLongExtra("time", System.currentTimeMillis());
    }

    /**
     * A when of 0 is replaced by the current time. coreId stays -1 until an organisation is
     * picked. The reply comes back through the CalendarWeek branch of handleResponse.
     */
    private void loadCalendarWeek(long when) {
        ApiClient.builder(HttpUri.CalendarWeek)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("CoreId", coreId)
                .addParam("dayTime", DateUtils.formatDate(when == 0 ? System.currentTimeMillis() : when))
                .addParam("MemberId", LoginHelper.getMemberId())
                .execute();
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean responseBean) {
        super.handleResponse(uri, responseBean);
        switch (uri) {
            case CalendarWeek:
                // The server colour name is mapped through ColorRegistry; Color.parseColor throws
                // IllegalArgumentException if the mapped value is not a colour string.
                String bgColor = responseBean.json.optString("BgColor");
                pager.setBackgroundColor(Color.parseColor(ColorRegistry.getValue(bgColor)));
                JSONArray array = responseBean.json.optJSONArray("courseData");
                String json;
                Gson gson = new Gson();
                List<WeekSourceModel> courseList = new ArrayList<>();
                // Each course is parsed with Gson, its two colour names are mapped through
                // ColorRegistry and changeTime is run on it before it is added.
                for (int i = 0; i < array.length(); i++) {
                    json = array.optString(i);
                    WeekSourceModel course = gson.fromJson(json, WeekSourceModel.class);
                    course.Color = ColorRegistry.getValue(course.Color);
                    course.TxtColor = ColorRegistry.getValue(course.TxtColor);
                    course.changeTime();
                    courseList.add(course);
                }
                // Courses are stored against the page in view when the reply arrives.
                adapter.setWeekModels(pager.getCurrentPosition(), courseList);

                adapter.notifyDataSetChanged();

                // coreData replaces the whole organisation list that the type button passes to
                // ChooseOrgzActivity.
                array = responseBean.json.optJSONArray("coreData");
                JSONObject core;
                typeList.clear();
                for (int i = 0; i < array.length(); i++) {
                    core = array.optJSONObject(i);
                    BaseTypeModel model = new BaseTypeModel();
                    model.code = core.optInt("CoreId");
                    model.text = core.optString("CoreName");
                    typeList.add(model);
                }

                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onObjectSelected(Object object) {
        // The object comes from the adapter, which gets this activity as onTimeClickListener in
        // initView, so it is always a WeekSourceModel.
        WeekSourceModel model = (WeekSourceModel) object;
        Navigator.from(this, LessonDetailActivity.class).putExtra("id", model.CourseId).start();
    }

    @Override
    protected boolean handleClick(View v) {
        // The result of handleViewClick is ignored; super decides whether the click is consumed.
        handleViewClick(v);
        return super.handleClick(v);
    }

    /**
     * Routes the bottom bar buttons: today goes back to page 0, type opens the organisation
     * chooser and mail opens the untreated list.
     */
    private boolean handleViewClick(View v) {
        switch (v.getId()) {
            case R.id.todayTv:
                showStartWeek();
                break;
            case R.id.typeTv:
                // Request code 100 comes back in onActivityResult; the Serializable cast works
                // because initView creates typeList as an ArrayList.
                Navigator.from(this, ChooseOrgzActivity.class).putExtra("models", (Serializable) typeList).startForResult(100);
                break;
            case R.id.receiveMailTv:
                Navigator.from(this, UntreatedActivity.class).start();
                break;
        }
        return true;
    }

    private void showStartWeek() {
        titleBar.setTitle(DateUtils.formatChineseDate(baseTime));
        pager.scrollToPosition(0);
    }

    @Override
    protected void initView() {
        titleBar.setLeftButton(R.drawable.top_xiujia, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.from(currentActivity, HolidayListActivity.class)
                        .start();
            }
        });

        titleBar.setRightButton1(R.drawable.top_jin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only around the start call and then enabled again.
                v.setEnabled(false);
                Navigator.from(v.getContext(), TodayActivity.class)
                        .start();
                v.setEnabled(true);
            }
        });

        titleBar.setTitle(DateUtils.formatChineseDate(currentTime));

        pager = (RecyclerViewPager) this.findViewById(R.id.rvp);
        RecyclerViewUtils.setHorizontal(pager);
        adapter = new WeekAdapter(this);

        // The adapter counts its weeks from the same baseTime that onPageChanged uses, so page
        // positions and dates agree.
        adapter.startMillis = baseTime;
        adapter.onDayClickListener = new WeekTopView.OnDayClickListener() {

            @Override
            public void onDayClick(long when) {
                titleBar.setTitle(DateUtils.formatChineseDate(when));
            }
        };

        adapter.onTimeClickListener = this;

        pager.setAdapter(adapter);
        pager.setSinglePageFling(true);
        pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                // each page is one week away from the start week
                currentTime = baseTime + newPosition * 86400000L * 7L;
                titleBar.setTitle(DateUtils.formatChineseDate(currentTime));
                // Every page change sends a fresh request for that week.
                loadCalendarWeek(currentTime);
            }
        });

        bottomBar = new BottomBarHolder(this);
        bottomBar.setTypeClickListener(this);
        bottomBar.setTodayClickListener(this);
        bottomBar.setReceiveMailClickListener(this);
        // The today button is relabelled for this weekly screen.
        bottomBar.todayText.setText("本周");

        // handleResponse clears and refills this list, so initView must have run before the first
        // reply.
        typeList = new ArrayList<>();
    }

    /**
     * -1 is sent as CoreId until the user picks an organisation.
     */
    private int coreId = -1;

    private List<BaseTypeModel> typeList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            BaseTypeModel model = (BaseTypeModel) data.getSerializableExtra("model");
            // The picked organisation's code becomes the request filter, and the current week is
            // reloaded with it.
            coreId = model.code;
            bottomBar.typeText.setText(model.text);

            loadCalendarWeek(currentTime);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_week);
        // The guide image is shown once, keyed by "_guide_week_".
        MaskUtil.showOnceOverlay(this, "_guide_week_", R.drawable.guide_week_class);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red point and the week data are refreshed on every return to the screen.
        bottomBar.updateRedPoint();
        loadCalendarWeek(currentTime);
    }


}
