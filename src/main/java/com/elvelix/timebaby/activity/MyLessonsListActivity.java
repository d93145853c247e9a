/*
 * Lists the member's orders with the pull-refresh and load-more of CustomRecyclerActivity,
 * filtered by a core filter and an order-state filter. The first GetMyOrder response also carries
 * both filter lists, which are stored once and shown as the left and right tab labels. Tapping a
 * tab loads that list into typeAdapter inside a drawer, and activeFilter records which filter is
 * open. Picking an entry stores its index, renames the tab, closes the drawer and refreshes.
 * getRequestParams builds each request from the two chosen indexes. Row taps and row buttons open
 * MyLessonsActivity with the order, and a button also passes its type as orderType.
 */
package com.elvelix.timebaby.activity;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.valmeren.viewlib.view.CustomDrawerLayout;
import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.BaseTypeAdapter;
import com.elvelix.timebaby.adapter.MyLessonsAdapter;
import com.elvelix.timebaby.listener.PositionCallback;
import com.elvelix.timebaby.model.BaseTypeModel;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程列表
 */
public class MyLessonsListActivity extends CustomRecyclerActivity implements PositionCallback {
    private View chooseBar;
    private BaseTypeAdapter typeAdapter;
    private MyLessonsAdapter orderAdapter;
    private TextView leftTab;
    private TextView rightTab;
    private CustomDrawerLayout drawerLayout;
    private RecyclerView lessonRecycler;
    /**
     * Core filter entries with the first one as the default, filled from coreData in the first
     * response only.
     */
    private List<BaseTypeModel> coreTypes;
    private List<BaseTypeModel> stateTypes;
    /**
     * Selected positions in coreTypes and stateTypes. Both start at 0, so the first entry of each
     * list is used until the user picks another.
     */
    private int coreIndex;
    private int stateIndex;
    private View dropdownAnchor;

    @Override
    public void onItemClick(int position, Object object) {
        // The base class handler runs before the order is opened in MyLessonsActivity.
        super.onItemClick(position, object);
        //跳转我的课程
        Navigator.from(this, MyLessonsActivity.class)
                .putExtra("model", (OrderInfoModel) object)
                .start();
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean res) {
        super.handleResponse(uri, res);
        // Any parsing failure is caught and printed, leaving the filters and list as they were
        // before this response.
        try {
            switch (uri) {
                case GetMyOrder:
                    //列表数据
                    if (coreTypes.isEmpty()) {
                        JSONArray array = res.json.optJSONArray("coreData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            BaseTypeModel model = new BaseTypeModel();
                            model.text = object.optString("CoreName");
                            model.code = object.optInt("CoreId");
                            coreTypes.add(model);
                        }
                        // The tab label shows the first entry, matching coreIndex 0 in
                        // getRequestParams.
                        if (!coreTypes.isEmpty()) {
                            leftTab.setText(coreTypes.get(0).text);
                        }
                    }
                    if (stateTypes.isEmpty()) {
                        JSONArray array = res.json.optJSONArray("orderStateData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            BaseTypeModel model = new BaseTypeModel();
                            model.text = object.optString("StateTypeName");
                            model.code = object.optInt("StateTypeId");
                            stateTypes.add(model);
                        }
                        if (!stateTypes.isEmpty()) {
                            rightTab.setText(stateTypes.get(0).text);
                        }
                    }
                    List<OrderInfoModel> models = new ArrayList<>();
                    JSONArray array = res.json.optJSONArray("orderInfoData");
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        OrderInfoModel model = gson.fromJson(array.optString(i),
                                OrderInfoModel.class);
                        models.add(model);
                    }
                    // refreshing comes from the base class. A refresh replaces the list and a
                    // load-more appends the new page.
                    if (refreshing) {
                        orderAdapter.setItems(models);
                    } else {
                        orderAdapter.addItems(models);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.leftTv:
                // The drawer's list is switched to the core filters before any toggling. A closed
                // drawer opens on them, a click on the same open filter closes it, and a click
                // while the state filter is open only switches lists and keeps the drawer open.
                typeAdapter.setItemsAndSelect(coreTypes, coreIndex);
                if (!drawerLayout.isOpen()) {
                    activeFilter = 10;
                    drawerLayout.open();
                } else {
                    if (activeFilter == 10) {
                        drawerLayout.close();
                    } else {
                        activeFilter = 10;
                    }
                }
                break;
            case R.id.rightTv:
                // Same toggling as the left tab, but for the order-state filter marked with 11.
                typeAdapter.setItemsAndSelect(stateTypes, stateIndex);
                if (!drawerLayout.isOpen()) {
                    activeFilter = 11;
                    drawerLayout.open();
                } else {
                    if (activeFilter == 11) {
                        drawerLayout.close();
                    } else {
                        activeFilter = 11;
                    }
                }
                break;
        }
        return super.handleClick(v);
    }

    // 10: core filter open, 11: order state filter open
    private int activeFilter;

    @Override
    public void onPositionAction(int type, Object object) {
        //列表操作
        Navigator.from(this, MyLessonsActivity.class)
                .putExtra("model", (OrderInfoModel) object)
                .putExtra("orderType", type)
                .start();
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitle("我的课程");
        titleBar.setRightButton1(R.drawable.ic_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索我的课程
                Navigator.from(currentActivity, SearchLessonActivity.class).start();
            }
        });
        scrollView.setHeadView(true);
        scrollView.setFootView(true);
        dropdownAnchor = findViewById(R.id.cv);
        chooseBar = findViewById(R.id.chooseRl);
        coreTypes = new ArrayList<>();
        stateTypes = new ArrayList<>();
        leftTab = (TextView) findViewById(R.id.leftTv);
        rightTab = (TextView) findViewById(R.id.rightTv);
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.cdl);
        orderAdapter = new MyLessonsAdapter(this);
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.setOnOrderButtonListener(this);
        lessonRecycler = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUtils.setVertical(lessonRecycler);
        typeAdapter = new BaseTypeAdapter(this);
        lessonRecycler.setAdapter(typeAdapter);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        // The arrow is sized to 20 dp square, for example 40 by 40 px at density 2, and the same
        // drawable is set on both tabs.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_bottom);
        float density = getResources().getDisplayMetrics().density;
        drawable.setBounds(0, 0, (int) (20 * density), (int) (20 * density));
        leftTab.setCompoundDrawables(null, null, drawable, null);
        rightTab.setCompoundDrawables(null, null, drawable, null);
        drawerLayout.setScroll(false);
        typeAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                BaseTypeModel model = (BaseTypeModel) object;
                // Which filter the picked entry updates depends on activeFilter, and each pick
                // refreshes the list from its first page with the new parameters.
                switch (activeFilter) {
                    case 10:
                        coreIndex = position;
                        leftTab.setText(model.text);
                        break;
                    case 11:
                        stateIndex = position;
                        rightTab.setText(model.text);
                        break;
                }
                drawerLayout.close();
                scrollView.startRefresh();
            }
        });
        orderAdapter.setOnItemClickListener(this);
        // Runs after layout and sets the anchor's height to one line of the tab text, taken from
        // the font metrics.
        dropdownAnchor.post(new Runnable() {
            @Override
            public void run() {
                Paint.FontMetrics fontMetrics = leftTab.getPaint().getFontMetrics();
                dropdownAnchor.getLayoutParams().height = (int) (fontMetrics.bottom - fontMetrics.top);
            }
        });
        // The first load runs with no filters loaded yet, so getRequestParams sends CoreId -1 and
        // no StateTypeId.
        scrollView.startRefresh();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("MemberId", LoginHelper.getMemberId());
        // The first entry is used at index 0 and CoreId -1 is sent while the core list is empty.
        // The index is also checked against the list size.
        if (coreTypes.size() > 0 && coreTypes.size() > coreIndex) {
            params.put("CoreId", coreTypes.get(coreIndex).code);
        } else {
            params.put("CoreId", -1);
        }
        // StateTypeId is left out completely until the state list has loaded.
        if (stateTypes.size() > 0 && stateTypes.size() > stateIndex) {
            params.put("StateTypeId", stateTypes.get(stateIndex).code);
        }
        return params;
    }

    @Override
    protected HttpUri getApiUri() {
        return HttpUri.GetMyOrder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_my_lessons_list);
    }
}
