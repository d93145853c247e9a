/*
 * Lists one month of lesson records, with a month switcher and an organization filter. The arrows
 * change year and month and restart the base list's refresh, which takes its query from getApiUri
 * and getRequestParams. handleResponse fills the adapter and the total count, and from the first
 * reply also the organization list. Tapping the title opens a chooser whose result sets coreId and
 * reloads.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.LessonRecordAdapter;
import com.elvelix.timebaby.model.BasePersonModel;
import com.elvelix.timebaby.model.BaseTypeModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.util.Navigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonRecordActivity extends CustomRecyclerActivity {

    private int year;
    private int month;
    private TextView timeText, classCountText;
    private LessonRecordAdapter adapter;
    /**
     * -101 marks that no organization is chosen yet: getRequestParams leaves CoreId out until a
     * reply or the chooser sets a real id.
     */
    private int coreId = -101;
    private long timestamp;
    /**
     * Organizations from the first reply that carries CoreData, passed to the chooser; the list is
     * filled only once.
     */
    private List<BaseTypeModel> baseTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_lessons_record);
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitle("上课记录");
        titleBar.setTitleClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_bottom);
        float scale = getResources().getDisplayMetrics().density;
        // Sizes the title's down arrow to 20 dp by scaling with the display density, for example
        // 40 px at density 2.0.
        drawable.setBounds(0, 0, (int) (20 * scale), (int) (20 * scale));
        titleBar.titleText.setCompoundDrawables(null, null, drawable, null);
        scrollView.setHeadView(true);
        scrollView.setFootView(true);
        timeText = (TextView) findViewById(R.id.timeTv);
        classCountText = (TextView) findViewById(R.id.classCountTv);
        findViewById(R.id.leftImg).setOnClickListener(this);
        findViewById(R.id.rightImg).setOnClickListener(this);

        adapter = new LessonRecordAdapter(this);
        recyclerView.setAdapter(adapter);
        // The screen opens on the current month.
        timestamp = System.currentTimeMillis();
        month = DateUtils.getMonth(timestamp);
        year = DateUtils.getYear(timestamp);
        refreshDateText();
        baseTypes = new ArrayList<>();

    }

    private void refreshDateText() {
        // Pads the month to two digits for display, so 3 shows as "03"; the request params use the
        // unpadded month.
        String monthText = month + "";
        if (month < 10) {
            monthText = "0" + month;
        }
        timeText.setText(year + "年" + monthText + "月");
        // Every month change goes through here, so the list reloads for the new month.
        scrollView.startRefresh();
    }

    @Override
    protected boolean handleClick(View v) {
        boolean consumed = true;
        int todayMonth, todayYear;
        switch (v.getId()) {
            case R.id.leftImg:
                // January steps back to December of the previous year.
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                refreshDateText();
                break;
            case R.id.rightImg:
                todayYear = DateUtils.getYear(System.currentTimeMillis());
                todayMonth = DateUtils.getMonth(System.currentTimeMillis());
                // no paging past the current month
                if (year == todayYear && month >= todayMonth) {
                    // Returns early without calling the base handler.
                    return consumed;
                }
                // December steps forward to January of the next year.
                if (month == 12) {
                    month = 1;
                    year++;
                } else {
                    month++;
                }
                refreshDateText();
                break;
            case R.id.titleTv:
                // Passes the organization list to the chooser; the choice comes back in
                // onActivityResult.
                Navigator.from(this, ChooseOrgzActivity.class).putExtra("models", (Serializable) baseTypes).startForResult(100);
                break;
            default:
                break;
        }
        return super.handleClick(v);
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean responseBean) {
        super.handleResponse(uri, responseBean);
        switch (uri) {
            case CourseStatistics:
                List<BasePersonModel> list;
                JSONArray coreArray;
                JSONObject object = responseBean.json.optJSONObject("PageInfo");
                int count = object.optInt("TotalCount");
                classCountText.setText(count + "节课");
                list = new Gson().fromJson(responseBean.json.optString("CourseData"),
                        new TypeToken<List<BasePersonModel>>() {
                        }.getType());
                // refreshing, from the base class, replaces the list on a refresh and appends to
                // it on a page load.
                if (refreshing) {
                    adapter.setItems(list);
                } else {
                    adapter.addItems(list);
                }
                coreArray = responseBean.json.optJSONArray("CoreData");
                // Only the first reply with CoreData fills the list. That reply also sets the
                // title and coreId to the first entry, which later requests then send.
                if (coreArray != null && baseTypes.isEmpty()) {
                    for (int i = 0; i < coreArray.length(); i++) {
                        JSONObject jsonObject = coreArray.optJSONObject(i);
                        BaseTypeModel model = new BaseTypeModel();
                        model.code = jsonObject.optInt("CoreId");
                        model.text = jsonObject.optString("CoreName");
                        baseTypes.add(model);
                    }
                    if (!baseTypes.isEmpty()) {
                        titleBar.setTitle(baseTypes.get(0).text);
                        coreId = baseTypes.get(0).code;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        if (coreId != -101)
            params.put("CoreId", coreId);
        // Dates are year-month-day without padding. For example, month 4 gives BeginTime y-4-1,
        // and EndTime y-4-30 when daysInMonth returns 30.
        params.put("BeginTime", year + "-" + month + "-1");
        params.put("EndTime", year + "-" + month + "-" + DateUtils.daysInMonth(year, month));
        return params;
    }

    @Override
    protected HttpUri getApiUri() {
        return HttpUri.CourseStatistics;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any OK result with data is read as a BaseTypeModel
        // under "model", which becomes the filter before the list reloads.
        if (RESULT_OK == resultCode) {
            if (data != null) {
                BaseTypeModel model = (BaseTypeModel) data.getSerializableExtra("model");
                coreId = model.code;
                titleBar.setTitle(model.text);
                scrollView.startRefresh();
            }
        }
    }
}
