/*
 * Completed-courses list built on CustomRecyclerActivity. getApiUri selects IndexInfo, and
 * initView starts the first refresh. Each IndexInfo response updates the app-wide notice and
 * message counts and parses courseData into MainModel rows. A refresh replaces the rows and other
 * loads append them. Item actions go through CourseActionHelper. When an action completes, the
 * button that started it is hidden. Tapping a row opens LessonDetailActivity, and a button id it
 * returns can also hide a button.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.MainRecyclerAdapter;
import com.elvelix.timebaby.listener.IntItemCallback;
import com.elvelix.timebaby.model.MainModel;
import com.elvelix.timebaby.model.MyLessonTimeBtnModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.viewutil.CourseActionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CompliteLessonActivity extends CustomRecyclerActivity implements IntItemCallback {
    private MainRecyclerAdapter adapter;
    /**
     * Created in onCreate. It handles item actions and receives every response before this class's
     * switch.
     */
    private CourseActionHelper listPresenter;


    @Override
    public void onItemAction(int actionId, int position, Object object) {
        // Remembers the row and the button id so a later response or activity result can hide that
        // button.
        selectedModel = (MainModel) object;
        pendingButId = actionId;
        listPresenter.handleAction(actionId, selectedModel.Id, "");
    }

    private MainModel selectedModel;
    private int pendingButId;

    @Override
    public void onItemClick(int position, Object data) {
        super.onItemClick(position, data);
        if (data != null) {
            selectedModel = (MainModel) data;
            // Request code 122 is matched in onActivityResult to read the returned "btnId".
            Navigator.from(this, LessonDetailActivity.class)
                    .putExtra("id", selectedModel.Id)
                    .startForResult(122);
        }
    }

    @Override
    protected void handleResponse(HttpUri method, ResponseBean bean) {
        super.handleResponse(method, bean);
        // The helper sees every response, including IndexInfo, before the switch below.
        listPresenter.handleResponse(method, bean);
        switch (method) {
            case IndexInfo:
                // NoiceNum is stored in noticeCount and MessageNum in messageCount.
                CustomApplication.noticeCount = bean.json.optInt("NoiceNum");
                CustomApplication.messageCount = bean.json.optInt("MessageNum");
                List<MainModel> dataList = new ArrayList<>();
                JSONArray jsonArray = bean.json.optJSONArray("courseData");
                // A missing courseData yields an empty list, which clears the adapter on a
                // refresh.
                if (jsonArray != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        dataList.add(gson.fromJson(jsonArray.optString(i), MainModel.class));
                    }
                }
                // refreshing is inherited and picks replace over append.
                if(refreshing){
                    adapter.setItems(dataList);
                }else {
                    adapter.addItems(dataList);
                }
                break;
            case RollCallSubmit:
            case DetermineCheckin:
                if (selectedModel != null) {
                    // Hides only the first button whose ButId equals pendingButId, then redraws.
                    if (selectedModel.ButtonList != null && selectedModel.ButtonList.size() != 0) {
                        for (MyLessonTimeBtnModel btn : selectedModel.ButtonList) {
                            if (btn.ButId == pendingButId) {
                                btn.IsShow = false;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
        }

    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitle("已完成课程");
        scrollView.setBackgroundColor(getResources().getColor(R.color.bg_color));
        adapter = new MainRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        scrollView.setHeadView(true);
        scrollView.setFootView(true);
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);
        scrollView.startRefresh();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // No request parameters are supplied here for IndexInfo.
        return null;
    }

    @Override
    protected HttpUri getApiUri() {
        return HttpUri.IndexInfo;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 132 with RESULT_OK hides the pending button, the same way the RollCallSubmit and
        // DetermineCheckin responses do.
        if (132 == requestCode && resultCode == RESULT_OK) {
            if (selectedModel != null) {
                if (selectedModel.ButtonList != null && selectedModel.ButtonList.size() != 0) {
                    for (MyLessonTimeBtnModel btn : selectedModel.ButtonList) {
                        if (btn.ButId == pendingButId) {
                            btn.IsShow = false;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else if (122 == requestCode && resultCode == RESULT_OK && data != null) {
            if (selectedModel != null) {
                if (selectedModel.ButtonList != null && selectedModel.ButtonList.size() != 0) {
                    for (MyLessonTimeBtnModel btn : selectedModel.ButtonList) {
                        // The id comes from the returned intent and defaults to 0. For example, a
                        // returned btnId of 10 hides the row's button with ButId 10.
                        int btnId = data.getIntExtra("btnId", 0);
                        if (btn.ButId == btnId) {
                            // Only ids 10 and 11 hide a button. Any other matching id leaves the
                            // row unchanged.
                            if (btnId == 11 || btnId == 10) {
                                btn.IsShow = false;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.include_custom_recycler);
        // setContentWithDefaultTitle has already run initView and started the refresh before this
        // line.
        listPresenter = new CourseActionHelper(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
