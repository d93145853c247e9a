/*
 * Shows one course-change request, passed in as the "model" extra, and lets the user accept it
 * with a new start time or turn it down. onCreate fetches the request's details. handleResponse
 * binds those details to the person sheet, fills the list of offered days and shows the original
 * time. The user selects a day, opens an hour picker bounded by that day's window, and the picked
 * day and hour become the text that submitAdjust sends. After the server answers either an accept
 * or a reject, the screen opens DoAdjustLessonActivity and closes itself.
 */
package com.elvelix.timebaby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.ActivityNavigator;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.DetailTimeAdapter;
import com.elvelix.timebaby.dialog.HourPickerDialog;
import com.elvelix.timebaby.model.BaseTimeModel;
import com.elvelix.timebaby.model.DoAdjustDetailModel;
import com.elvelix.timebaby.model.DoAdjustDialogModel;
import com.elvelix.timebaby.model.HourModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.viewutil.PersonItemHolder;

import java.util.List;

public class DoAdjustDetailActivity
        extends BaseActivity
        implements ItemAdapter.OnItemClickListener, HourPickerDialog.OnTimeSelectedListener {
    /**
     * Request taken from the intent; its three ids key both the detail load and the confirmation.
     */
    private DoAdjustDialogModel adjustModel;

    private PersonItemHolder timeSheet;

    private DetailTimeAdapter timeAdapter;

    private TextView oldTimeText;

    private TextView newTimeText;

    private RecyclerView recyclerView;

    private HourPickerDialog timePicker;

    /**
     * Created once and reused; its buttons are set again on every show.
     */
    private AlertDialog confirmDialog;

    private void showRejectDialog(final int courseId) {
        if (null == confirmDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("温馨提示");
            builder.setMessage("确认拒绝当前换课请求？");
            confirmDialog = builder.create();
        }
        // The buttons are reassigned on each call so the positive one rejects the courseId given
        // this time, not the one captured when the dialog was first built.
        confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveCourse(courseId);
                    }
                });
        // Avoids a second show while the dialog is already up.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void leaveCourse(int courseId) {
        // A rejection is sent to the leave endpoint for the logged-in member and this course.
        ApiClient.builder(HttpUri.Leave)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("MemberId", LoginHelper.getMemberId())
                .addParam("CourseId", courseId)
                .addParam("LeaveType", "2")
                .execute();
    }

    private void loadAdjustInfo() {
        ApiClient.builder(HttpUri.HandleAdjustmentCouseInfo)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("AdjustmentCourseInfoId", adjustModel.AdjustmentCourseInfoId)
                .addParam("AdjustmentCourseId", adjustModel.AdjustmentCourseId)
                .addParam("CourseId", adjustModel.CourseId)
                .execute();
    }

    private void confirmAdjust() {
        // Only onTimeSelected fills newTimeText, so an empty label means no hour has been picked
        // yet.
        if (TextUtils.isEmpty(newTimeText.getText().toString())) {
            showToast("请选择更换时间");
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("温馨提示")
                .setMessage("是否确认调课？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submitAdjust();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * DateTime is the label text written by onTimeSelected: the selected day's DayData, a space,
     * then the picked hour.
     */
    private void submitAdjust() {
        ApiClient.builder(HttpUri.DetermineAdjustment)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("AdjustmentCourseInfoId", adjustModel.AdjustmentCourseInfoId)
                .addParam("AdjustmentCourseId", adjustModel.AdjustmentCourseId)
                .addParam("CourseId", adjustModel.CourseId)
                .addParam("DateTime", newTimeText.getText().toString())
                .execute();
    }

    @Override
    public void onItemClick(int position, Object o) {
        // Only the old row and the new row are rebound, so the highlight moves without redrawing
        // the whole list.
        int selectedPositionBefore = timeAdapter.selectedPosition;
        timeAdapter.selectedPosition = position;
        timeAdapter.notifyItemChanged(selectedPositionBefore);
        timeAdapter.notifyItemChanged(position);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        adjustModel = intent.getParcelableExtra("model");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_do_adjust_detail);
        loadAdjustInfo();
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean responseBean) {
        super.handleResponse(uri, responseBean);
        switch (uri) {
            case HandleAdjustmentCouseInfo:
                // data is parsed into the detail model. CourseTime must be an integer string,
                // because Integer.parseInt throws NumberFormatException otherwise. It becomes the
                // adapter's time offset, which is later subtracted in minutes from a day's end
                // time.
                DoAdjustDetailModel detailModel = new Gson()
                        .fromJson(responseBean.data, DoAdjustDetailModel.class);
                timeSheet.bind(detailModel);
                timeAdapter.setItems(detailModel.AdjustmentTimeList);
                timeAdapter.setTimeOffset(Integer.parseInt(detailModel.CourseTime));
                oldTimeText.setText(detailModel.OriginalTime);
                break;
            case DetermineAdjustment:
                showToast(responseBean.message);
                // After a confirmed change, the list screen is opened again and this one is
                // finished.
                ActivityNavigator.navigateTo(DoAdjustLessonActivity.class);
                finish();
                break;
            case Leave:
                // Same exit as after a confirmed change.
                showToast(responseBean.message);
                ActivityNavigator.navigateTo(DoAdjustLessonActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeSelected(String time, HourPickerDialog hourPickerDialog) {
        // Uses the row that is selected now and joins its DayData with the picked hour.
        BaseTimeModel timeModel = (BaseTimeModel) timeAdapter.getItem(timeAdapter.selectedPosition);
        newTimeText.setText(timeModel.DayData + " " + time);
        hourPickerDialog.dismiss();
    }

    @Override
    protected boolean handleClick(View view) {
        switch (view.getId()) {
            case R.id.noBtn:
                showRejectDialog(adjustModel.CourseId);
                break;
            case R.id.okBtn:
                confirmAdjust();
                break;
            case R.id.newStartRl:
                // Reads the row at selectedPosition, so the list must already be loaded.
                BaseTimeModel timeModel = (BaseTimeModel) timeAdapter
                        .getItem(timeAdapter.selectedPosition);
                // The latest allowed start is EndTime minus timeOffset minutes; for example,
                // EndTime 18:00 with an offset of 45 gives 17:15, and the picker receives the
                // hours that splitIntoHours builds between BeginTime and 17:15.
                String endStr = DateUtils
                        .addMinutesToTime(
                                DateUtils.parseDateTime(timeModel.DayData + " " + timeModel.EndTime),
                                -timeAdapter.timeOffset);
                List<HourModel> hours = HourModel.splitIntoHours(timeModel.BeginTime, endStr);
                timePicker.setHours(hours);
                timePicker.show();
                break;
            default:
                break;
        }
        return super.handleClick(view);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("调课详情");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUtils.setVertical(recyclerView);
        timeAdapter = new DetailTimeAdapter(this);
        recyclerView.setAdapter(timeAdapter);
        // The sheet finds its views under the window's root view, not under a single item layout.
        timeSheet = new PersonItemHolder(getWindow().getDecorView().getRootView());

        oldTimeText = (TextView) findViewById(R.id.oldTimeTv);
        newTimeText = (TextView) findViewById(R.id.newTimeTv);

        findViewById(R.id.noBtn).setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.newStartRl).setOnClickListener(this);

        timeAdapter.setOnItemClickListener(this);
        // The picker is built once and reused; onTimeSelected dismisses it.
        timePicker = new HourPickerDialog(this);
        timePicker.setSelectListener(this);
    }
}
