/*
 * Lists course adjustment messages with a count on each tab title, and lets the user act on each
 * message through CourseActionHelper or approve or reject it after a confirmation dialog. The base
 * class drives paging and refresh: getApiUri and getRequestParams describe the request, and
 * handleResponse appends each page to adjustList, emptying it first during a refresh. Approval
 * replies and finished countdowns call onCompleted, while Leave and LeaveInfo replies restart the
 * refresh.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.view.View;

import com.valmeren.viewlib.view.TabWeightView;
import com.valmeren.viewlib.view.listener.OnTabItemClickListener;
import com.google.gson.Gson;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.EmailAdjustAdapter;
import com.elvelix.timebaby.dialog.TipDialog;
import com.elvelix.timebaby.listener.IntItemCallback;
import com.elvelix.timebaby.model.EmailAdjustModel;
import com.elvelix.timebaby.model.UntreatedArrangeModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.viewutil.CourseActionHelper;
import com.elvelix.timebaby.viewutil.HelpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Inbox of course adjustment messages with two tabs: pending (CourseType 1) and done (CourseType
 * 2). The list is requested from GetMyMessage with the CourseType supplied by
 * getRequestParams.
 */
public class UntreatedActivity extends CustomRecyclerActivity implements
OnTabItemClickListener, EmailAdjustAdapter.CountdownListener, IntItemCallback{

    TabWeightView tabView;
    private List<UntreatedArrangeModel> arrangeList;
    /**
     * Sent as CourseType; onTabItemClick sets 1 for tab 0 and 2 for tab 1, and any other index
     * leaves it unchanged.
     */
    private int courseType;
    private CourseActionHelper actionHelper;
    private List<EmailAdjustModel> adjustList;
    private EmailAdjustAdapter adapter;
    private TipDialog tipDialog;

    /**
     * The dialog is built once and reused; only its listener and text change per call.
     */
    private void showApprovalDialog(final int adjustmentCourseId, final boolean approved) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setLeftButton(3, "取消");
            tipDialog.setRightButton(4, "确定");
        }
        // Replaced on each call so the confirm button acts on the latest id and choice; only
        // button 4, the right one, submits, and button 3 does nothing here.
        tipDialog.setListener(new TipDialog.OnTipButtonListener() {
            @Override
            public void onButtonClick(int button) {
                if (4 == button) {
                    requestApproval(adjustmentCourseId, approved);
                }
            }
        });
        tipDialog.setContent("是否" + (approved ? "同意" : "拒绝") + "排课?");
        tipDialog.show();
    }

    private void requestApproval(int adjustmentCourseId, boolean approved) {
        ApiClient.builder(HttpUri.CourseApprovel)
                .setListener(this)
                .attachActivity(this)
                .setShowLoading(true)
                .addParam("AdjustmentCourseId", adjustmentCourseId)
                .addParam("ApprovelStatus", approved ? 1 : 0)
                .execute();
    }

    @Override
    public void onItemAction(int what, int pos, Object obj) {
        // Items are EmailAdjustModel, so the cast holds for this adapter's clicks; any what other
        // than 1 to 4 is ignored.
        EmailAdjustModel model = (EmailAdjustModel) obj;
        switch (what) {
            case 1:
                // CourseId is a string here and is parsed to int, which throws
                // NumberFormatException if it is not numeric.
                actionHelper.handleAction(9, Integer.parseInt(model.CourseId), model.ClassBeginTime);
                break;
            case 2:
                // Action 4 takes the order id and adjustment time, where action 9 above takes the
                // course id and class start time.
                actionHelper.handleAction(4, model.OrderId, model.AdjustmentTime);
                break;
            case 3:
                showApprovalDialog(model.AdjustmentCourseId, false);
                break;
            case 4:
                showApprovalDialog(model.AdjustmentCourseId, true);
                break;
        }
    }

    @Override
    public void onCountdownFinished() {
        // Same follow-up as an approval reply.
        onCompleted();
    }

    @Override
    public void onTabItemClick(int index, OnTabItemClickListener.TabItem obj) {
        // Back to the first page so the refresh reloads the new tab from the start.
        page = 1;
        switch (index) {
            case 0:
                courseType = 1;
                break;
            case 1:
                courseType = 2;
                break;
        }
        scrollView.startRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_untreated);
    }

    @Override
    protected void handleResponse(HttpUri httpUri, ResponseBean response) {
        super.handleResponse(httpUri, response);
        // Every reply goes to the helper first so it can deal with the URIs its own actions sent.
        actionHelper.handleResponse(httpUri, response);
        switch (httpUri) {
            case GetMyMessage:
                int pendingCount = response.json.optInt("CourseType1NoiceNum");
                int doneCount = response.json.optInt("CourseType2NoiceNum");
                // Both counts come with every page, so the tab titles stay current while paging.
                tabView.setTabText(0, "待处理(" + pendingCount + ")");
                tabView.setTabText(1, "已完成(" + doneCount + ")");
                if (refreshing) {
                    adjustList.clear();
                }
                JSONArray data = response.json.optJSONArray("CourseData");
                for (int i = 0; i < data.length(); i++) {
                    // Each array element is read back as a JSON string and decoded on its own.
                    EmailAdjustModel model = new Gson().fromJson(data.optString(i), EmailAdjustModel.class);
                    adjustList.add(model);
                }
                adapter.setItems(adjustList);
                break;
            case Leave:
            case LeaveInfo:
                // A leave reply refreshes the whole list from the current tab.
                scrollView.startRefresh();
                break;
            case CourseApprovel:
                onCompleted();
                break;
        }
    }

    @Override
    protected HttpUri getApiUri() {
        return HttpUri.GetMyMessage;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("CourseType", courseType);
        return params;
    }

    @Override
    protected void initView() {
        super.initView();
        actionHelper = new CourseActionHelper(this, this);
        titleBar.setTitle("收件箱");
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpUtil.showHelp(HelpUtil.HelpType.Mail, (BaseActivity) currentActivity);
            }
        });
        titleBar.setRightText(true, "帮助");
        tabView = (TabWeightView) findViewById(R.id.tabView);
        tabView.addTab("待处理(0)");
        tabView.addTab("已完成(0)");
        tabView.setOnTabItemClickListener(this);
        tabView.postInvalidate();

        adapter = new EmailAdjustAdapter(this);
        adapter.setClickListener(this);
        adapter.setCountdownListener(this);
        recyclerView.setAdapter(adapter);
        adjustList = new ArrayList<>();
        arrangeList = new ArrayList<>();
        // Posted so the first tab is checked once the view has been laid out.
        tabView.post(new Runnable() {
            @Override
            public void run() {
                tabView.setCheckIndexInvalidate(0);
            }
        });
        scrollView.setHeadView(true);
        scrollView.setFootView(true);
    }

}
