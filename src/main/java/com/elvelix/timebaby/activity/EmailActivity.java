/*
 * Lists pending lesson requests in two tabs, one for adjustments and one for arrangements, and
 * lets the user accept or reject an adjustment. Picking a tab sets courseType, swaps the
 * recycler's adapter and starts a refresh. getRequestParams sends that courseType with the member
 * id to GetMyMessage, and handleResponse parses the reply into the list that matches the same
 * courseType. Accepting an adjustment opens DoAdjustLessonActivity. Rejecting asks for
 * confirmation and posts a Leave request, and the Leave reply refreshes the current tab again.
 */
package com.elvelix.timebaby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.valmeren.viewlib.view.TabWeightView;
import com.valmeren.viewlib.view.listener.OnTabItemClickListener;
import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.UntreatedAdjustAdapter;
import com.elvelix.timebaby.adapter.UntreatedArrangeAdapter;
import com.elvelix.timebaby.listener.BooleanResultCallback;
import com.elvelix.timebaby.model.UntreatedAdjustModel;
import com.elvelix.timebaby.model.UntreatedArrangeModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EmailActivity extends CustomRecyclerActivity implements OnTabItemClickListener, BooleanResultCallback {
    TabWeightView tabWeightView;
    /**
     * 调课和排课的课程数据
     */
    private UntreatedAdjustAdapter adjustAdapter;
    private UntreatedArrangeAdapter arrangeAdapter;
    /**
     * Both lists are created once in initView and keep growing across pages; each response hands
     * the same list instance back to its adapter.
     */
    private List<UntreatedAdjustModel> adjustList;
    private List<UntreatedArrangeModel> arrangeList;
    /**
     * Built on the first rejection and reused for later ones.
     */
    private AlertDialog confirmDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentWithDefaultTitle(R.layout.act_untreated);
    }

    /**
     * 课程类型 1调课 2排课
     */
    private int courseType;

    /**
     * Only the title and message are set when the dialog is first built. The buttons are
     * registered again on every call, so the confirm listener captures the courseId of the current
     * rejection rather than the one from the first call. The isShowing check stops a second tap
     * from showing the dialog again while it is already open.
     */
    private void showRejectConfirm(final int courseId) {
        AlertDialog.Builder builder;
        if (confirmDialog == null) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("温馨提示");
            builder.setMessage("确认拒绝当前换课请求？");
            confirmDialog = builder.create();
        }
        confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendLeaveRequest(courseId);
            }
        });
        if (!confirmDialog.isShowing()) confirmDialog.show();
    }

    private void sendLeaveRequest(int id) {
        // The member id is read from LoginHelper when the request is built; the reply arrives in
        // handleResponse under the Leave uri because this activity is the listener.
        ApiClient.builder(HttpUri.Leave)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("MemberId", LoginHelper.getMemberId())
                .addParam("CourseId", id)
                .addParam("LeaveType", "2")
                .execute();
    }

    @Override
    public void onTabItemClick(int index, OnTabItemClickListener.TabItem tab) {
        // Paging restarts at 1 whenever the tab changes, so the refresh that follows loads the
        // first page of the newly selected type.
        page=1;
        switch (index) {
            case 0:
                courseType = 1;
                recyclerView.setAdapter(adjustAdapter);
                break;
            case 1:
                courseType = 2;
                recyclerView.setAdapter(arrangeAdapter);
                break;
        }
        scrollView.startRefresh();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // A new map is built on each call, so it carries courseType as it stands when the request
        // is made; after tab index 1 is picked the map holds CourseType 2.
        Map<String, Object> params = new HashMap<>();
        params.put("CourseType", courseType);
        params.put("MemberId", LoginHelper.getMemberId());
        return params;
    }

    @Override
    protected HttpUri getApiUri() {
        return HttpUri.GetMyMessage;
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean bean) {
        super.handleResponse(uri, bean);
        switch (uri) {
            case GetMyMessage:
                switch (courseType) {
                    case 1: {
                        // A refresh replaces the list, while a later page is appended to what is
                        // already there.
                        if (refreshing) {
                            adjustList.clear();
                        }
                        JSONArray jsonArray = bean.json.optJSONArray("CourseData");
                        UntreatedAdjustModel model;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String item = jsonArray.optString(i);
                            model = new Gson().fromJson(item, UntreatedAdjustModel.class);
                            adjustList.add(model);
                        }
                        adjustAdapter.setItems(adjustList);
                        break;
                    }
                    case 2: {
                        if (refreshing) {
                            arrangeList.clear();
                        }
                        JSONArray jsonArray = bean.json.optJSONArray("OrderData");
                        UntreatedArrangeModel model;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String item = jsonArray.optString(i);
                            model = new Gson().fromJson(item, UntreatedArrangeModel.class);
                            // Arrangement rows copy OrderId into Id, so Id holds the order
                            // identifier for this list.
                            model.Id = model.OrderId;
                            arrangeList.add(model);
                        }
                        arrangeAdapter.setItems(arrangeList);
                        break;
                    }
                }
                break;
            case Leave://请假回调完刷新列表
                // Reloads the currently selected tab once the leave request has replied.
                scrollView.startRefresh();
                break;
        }
    }

    @Override
    public void onResult(boolean result, int pos, Object obj) {
        // Only adjustAdapter registers this activity as its action listener, so obj is an
        // UntreatedAdjustModel. True opens the adjustment screen, and false asks to reject the
        // course in obj.
        if (result) {
            Navigator.from(this, DoAdjustLessonActivity.class).start();
        } else {
            showRejectConfirm(((UntreatedAdjustModel) obj).CourseId);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitle("待处理事件");
        tabWeightView = (TabWeightView) findViewById(R.id.tabView);
        tabWeightView.addTab("调课待处理");
        tabWeightView.addTab("排课待处理");
        tabWeightView.setOnTabItemClickListener(this);
        tabWeightView.postInvalidate();
        adjustAdapter = new UntreatedAdjustAdapter(this);
        adjustAdapter.setActionListener(this);
        arrangeAdapter = new UntreatedArrangeAdapter(this);
        // The lists must exist before any GetMyMessage reply reaches handleResponse, which clears
        // and appends to them.
        adjustList = new ArrayList<>();
        arrangeList = new ArrayList<>();
        //设置为默认选择第一项
        tabWeightView.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the selection until the tab view has processed the tabs added
                // above.
                tabWeightView.setCheckIndexInvalidate(0);
            }
        });
        scrollView.setHeadView(true);
        scrollView.setFootView(true);
    }
}
