/*
 * Roll-call screen for the course passed as the "id" extra. initView requests the student list.
 * Its response fills the adapter and checks the attended radio button, which marks every student
 * as attended. The radio group sets one state for all students at once. The OK button runs
 * confirmRollCall, which checks that every student has a state and shows a confirm dialog. The
 * dialog's right button sends the states with submitRollCall, and that response returns RESULT_OK
 * to the caller and finishes.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.CallOverAdapter;
import com.elvelix.timebaby.dialog.CallOverDialog;
import com.elvelix.timebaby.model.CallOverModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallOverActivity extends BaseActivity {

    RadioGroup stateRadioGroup;
    RecyclerView studentList;
    CallOverAdapter adapter;
    List<CallOverModel> students;
    /**
     * Read from the "id" extra in handleIntent, and 0 when the extra is absent.
     */
    int courseId;

    private int selectedSignType;

    /**
     * Overwrites every student's state and redraws. Before the list has loaded, only
     * selectedSignType is recorded.
     */
    private void setAllSignType(int type) {
        selectedSignType = type;
        if (students != null) {
            for (CallOverModel student : students) {
                student.signType = type;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private CallOverDialog confirmDialog;

    /**
     * With one student, the dialog text names that student's state, and an unchosen state is
     * refused as with several. With several, the dialog shows counts, for example types 1, 1, 2
     * give "2 attended, 1 absent". Types other than 0, 1 and 2 are not counted.
     */
    private void confirmRollCall() {
        // Does nothing while the student list has not loaded.
        if (students != null) {

            if (students.size() == 1) {
                if (students.get(0).signType == 1) {
                    confirmDialog.setContent("您选择的学生的上课情况是正常出勤哦，是否确认？");
                } else if (students.get(0).signType == 2) {
                    confirmDialog.setContent("您选择的学生的上课情况是旷课哦，是否确认？");
                } else {
                    showToast("请确认所有人的出勤情况");
                    return;
                }
                confirmDialog.show();
                return;
            }

            // The loop returns at the first student still at 0. For example, types 1, 0, 2 show
            // the toast at the second student and no dialog appears.
            int chuqin = 0, kuangke = 0;
            boolean isEmpty = false;
            for (CallOverModel student : students) {
                switch (student.signType) {
                    case 0:
                        isEmpty = true;
                        break;
                    case 1:
                        ++chuqin;
                        break;
                    case 2:
                        ++kuangke;
                        break;
                    default:
                        break;
                }
                // 有学生尚未选择出勤情况时不允许提交
                if (isEmpty) {
                    showToast("请确认所有人的出勤情况");
                    return;
                }
            }
            confirmDialog.setContent("您选择的学生的上课情况中有" + chuqin + "人正常出勤，" + kuangke + "人旷课哦，是否确认？");
            confirmDialog.show();
        }


    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Runs from BaseActivity.onCreate, before initView, so courseId is set when
        // loadStudentList runs.
        this.courseId = intent.getIntExtra("id", 0);
    }

    private void loadStudentList() {
        ApiClient.builder(HttpUri.GetCourseStudentList)
                .setListener(this)
                .attachActivity(this)
                .setShowLoading(true)
                .addParam("CourseId", courseId)
                .execute();
    }

    private void submitRollCall() {
        // Builds {"CourseId":…, "Students":[{"StudentId":…, "SignState":…}]} and sends it as the
        // single "DataInfo" string. If the list is null, "Students" is an empty array.
        JSONObject json = new JSONObject();
        try {
            json.put("CourseId", courseId);
            JSONArray jsonArray = new JSONArray();
            if (students != null) {
                for (CallOverModel student : students) {
                    JSONObject item = new JSONObject();
                    item.put("StudentId", student.MemberId);
                    item.put("SignState", student.signType);
                    jsonArray.put(item);
                }
            }
            json.put("Students", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.builder(HttpUri.RollCallSubmit)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("DataInfo", json.toString())
                .execute();
    }

    @Override
    protected void handleResponse(HttpUri method, ResponseBean bean) {
        super.handleResponse(method, bean);
        switch (method) {
            case GetCourseStudentList:
                Gson gson = new Gson();
                // bean.data is parsed as a JSON array of CallOverModel and replaces the whole
                // list.
                students = gson.fromJson(bean.data, new TypeToken<List<CallOverModel>>() {
                }.getType());
                adapter.setItems(students);
                // Checking this button fires the group listener, which calls setAllSignType(1), so
                // a fresh list starts with every student attended. RadioGroup does not fire again
                // if that button is already checked.
                stateRadioGroup.check(R.id.chuqinRb);
                break;
            case RollCallSubmit:
                showToast(bean.message);
                // RESULT_OK lets the calling screen know the roll call was submitted.
                setResult(RESULT_OK);
                finish();
                break;
        }

    }

    @Override
    protected boolean handleClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                confirmRollCall();
                break;
        }
        // super still runs for okBtn, so the button is re-enabled after the dialog opens.
        return super.handleClick(view);
    }


    @Override
    protected void initView() {
        titleBar.setTitle("点名");
        stateRadioGroup = (RadioGroup) findViewById(R.id.rg);
        studentList = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUtils.setVertical(studentList);
        adapter = new CallOverAdapter(this);
        studentList.setAdapter(adapter);
        findViewById(R.id.okBtn).setOnClickListener(this);
        stateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.chuqinRb:
                        setAllSignType(1);
                        break;
                    case R.id.kuangkeRb:
                        setAllSignType(2);
                        break;
                    // State 0 is the unchosen state, which confirmRollCall refuses to submit.
                    case R.id.cancelRb:
                        setAllSignType(0);
                        break;
                }
            }
        });
        confirmDialog = new CallOverDialog(this);
        confirmDialog.setListener(new CallOverDialog.CallOverListener() {
            // The left button only closes the dialog through CallOverDialog's own handling.
            // Nothing is submitted.
            @Override
            public void onLeftClick(CallOverDialog dialog) {

            }

            @Override
            public void onRightClick(CallOverDialog dialog) {
                submitRollCall();
            }
        });
        confirmDialog.setButtonTexts("取消", "确认");
        // Loading starts last so the adapter, radio group and dialog exist before the response can
        // arrive.
        loadStudentList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run handleIntent, and this call then runs initView.
        setContentWithDefaultTitle(R.layout.act_call_over);
    }
}
