/*
 * Shows the member's rest periods and lets the user add, edit or delete them. The list is fetched
 * from GetMemberRestList on every onResume and on pull-to-refresh, so it reloads after returning
 * from SetHolidayActivity. Deleting goes through the adapter's callback, which remembers the item
 * and shows a confirmation dialog. Confirming sends RemoveMemberRest with that item's RestID, and
 * the reply reloads the list.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.valmeren.viewlib.view.OnRefreshCompletedListener;
import com.valmeren.viewlib.view.CustomScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.HolidayAdapter;
import com.elvelix.timebaby.dialog.TipDialog;
import com.elvelix.timebaby.model.HolidayModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;

import java.io.Serializable;
import java.util.List;

/**
 * 休假信息列表
 */
public class HolidayListActivity extends BaseActivity implements HolidayAdapter.DeleteListener {
    private CustomScrollView scrollView;
    RecyclerView holidayRecycler;
    HolidayAdapter holidayAdapter;
    private TextView emptyTipView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentWithDefaultTitle(R.layout.act_holiday_list);
    }

    private void openSetHoliday() {
        Navigator.from(this, SetHolidayActivity.class).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made in SetHolidayActivity are picked up
        // on the way back.
        loadHolidays();
    }

    private void loadHolidays() {
        ApiClient.builder(HttpUri.GetMemberRestList).attachActivity(this).setShowLoading(true).setListener(this).execute();
    }

    private HolidayModel selectedHoliday;//当前选中要删除的Model对象

    /**
     * 删除已经设定的放假信息
     */
    private void removeHoliday() {
        // With nothing selected no request is sent; onDelete sets the selection before the dialog
        // can be confirmed.
        if (selectedHoliday != null)
            ApiClient.builder(HttpUri.RemoveMemberRest)
                    .attachActivity(this)
                    .setShowLoading(true)
                    .setListener(this)
                    .addParam("RestId", selectedHoliday.RestID)
                    .execute();
    }

    private TipDialog deleteDialog;

    @Override
    public void onDelete(HolidayModel holiday) {
        // Storing the holiday after show() still comes before any button tap, because the tap is
        // handled later on the UI thread.
        deleteDialog.show();
        selectedHoliday = holiday;
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean bean) {
        super.handleResponse(uri, bean);
        switch (uri) {
            case GetMemberRestList: {
                // The refresh header is finished for every list reply, whether the request came
                // from pull-to-refresh or from onResume.
                scrollView.finishRefresh();
                List<HolidayModel> list = new Gson().fromJson(bean.data, new TypeToken<List<HolidayModel>>() {
                }.getType());
                holidayAdapter.setItems(list);
                // A null result and an empty list both show the empty tip; setItems receives the
                // list exactly as parsed, null included.
                if (null == list || list.isEmpty()) {
                    emptyTipView.setVisibility(View.VISIBLE);
                } else {
                    emptyTipView.setVisibility(View.GONE);
                }
                break;
            }
            case RemoveMemberRest: {
                //重新加载假期信息
                loadHolidays();
                break;
            }
        }
    }

    @Override
    protected void handleError(HttpUri uri, String code, String message) {
        super.handleError(uri, code, message);
        // Stopping the refresh here too keeps the pull header from staying open when the request
        // fails.
        scrollView.finishRefresh();
    }

    @Override
    protected boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                openSetHoliday();
                break;
        }
        // The add button still falls through to the base handler after opening the editor.
        return super.handleClick(v);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("休假时间");
        scrollView = (CustomScrollView) findViewById(R.id.cs);
        scrollView.setHeadView(true);
        scrollView.setOnRefreshHeadListener(new OnRefreshCompletedListener() {
            @Override
            public void onCompleted() {
                loadHolidays();
            }
        });
        holidayRecycler = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUtils.setVertical(holidayRecycler);
        holidayAdapter = new HolidayAdapter(this);
        holidayRecycler.setAdapter(holidayAdapter);
        holidayAdapter.setDeleteListener(this);
        holidayAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // Tapping a row passes that HolidayModel as the model extra, while the add button
                // opens the same screen with no extra.
                Navigator.from(currentActivity, SetHolidayActivity.class).putExtra("model", (Serializable) item).start();
            }
        });
        findViewById(R.id.addBtn).setOnClickListener(this);
        emptyTipView = (TextView) findViewById(R.id.tipTv);
        deleteDialog = new TipDialog(this);
        deleteDialog.setContent("确定删除当前的休假信息？");
        deleteDialog.setTitle("温馨提示");
        deleteDialog.setLeftButton(1, "取消");
        deleteDialog.setRightButton(2, "确定");
        deleteDialog.setListener(new TipDialog.OnTipButtonListener() {
            @Override
            public void onButtonClick(int which) {
                // The which value is the id given to setLeftButton or setRightButton; only 2, the
                // 确定 button, triggers deletion, and 1 does nothing here.
                switch (which) {
                    case 2: {
                        removeHoliday();
                        break;
                    }
                }
            }
        });
    }
}
