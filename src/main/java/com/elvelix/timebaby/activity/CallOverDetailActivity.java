/*
 * Read-only view of a course's roll-call result. handleIntent takes the course id from the "id"
 * extra. initView sets up the list and requests GetCourseStudentListInfo. The response is parsed
 * into CallOverDetailModel items and shown with the same CallOverAdapter that the roll-call screen
 * uses.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.CallOverAdapter;
import com.elvelix.timebaby.model.CallOverDetailModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

import java.util.List;

public class CallOverDetailActivity extends BaseActivity {

    RecyclerView recyclerView;
    CallOverAdapter adapter;
    List<CallOverDetailModel> details;
    int courseId;

    private void loadDetails() {
        ApiClient.builder(HttpUri.GetCourseStudentListInfo)
                .setListener(this)
                .attachActivity(this)
                .setShowLoading(true)
                .addParam("CourseId", courseId)
                .execute();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Runs from BaseActivity.onCreate, before initView sends the request. The id is 0 when the
        // extra is absent.
        this.courseId = intent.getIntExtra("id", 0);

    }

    @Override
    protected void handleResponse(HttpUri method, ResponseBean bean) {
        super.handleResponse(method, bean);
        switch (method) {
            case GetCourseStudentListInfo:
                Gson gson = new Gson();
                // bean.data is parsed as a JSON array and replaces the adapter's items on every
                // response.
                details = gson.fromJson(bean.data, new TypeToken<List<CallOverDetailModel>>() {
                }.getType());
                adapter.setItems(details);
                break;
        }
    }

    @Override
    protected boolean handleClick(View view) {
        // Adds nothing to the base handling, so only the back and title-right buttons react.
        return super.handleClick(view);
    }


    @Override
    protected void initView() {
        titleBar.setTitle("点名");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUtils.setVertical(recyclerView);
        adapter = new CallOverAdapter(this);
        recyclerView.setAdapter(adapter);
        // The request is sent after the adapter is attached, so the response always has somewhere
        // to go.
        loadDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_call_over_detail);
    }
}
