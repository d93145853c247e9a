/*
 * Shows one lesson's detail screen and lets the user act on it. Each resume fetches the course for
 * the "id" extra and the logged-in member. handleResponse then lays out four server-driven
 * sections from the parsed LessonDetailModel: status text with up to three buttons, comment, task
 * and check-in. Each shown button carries its server button model as its tag, and a click passes
 * that model's ButId to CourseActionHelper, which also sees every response. When an action's reply
 * or a child screen reports success, the screen returns RESULT_OK with the last chosen button id
 * to its caller and closes.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.LessonDetailModel;
import com.elvelix.timebaby.model.MyLessonTimeBtnModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.viewutil.CourseActionHelper;
import com.elvelix.timebaby.viewutil.HelpUtil;
import com.elvelix.timebaby.viewutil.PersonItemHolder;

import java.util.List;

public class LessonDetailActivity extends BaseActivity {

    /**
     * Whether tapping the check-in text opens the check-in detail. It is set from the server's
     * IsMsgClick only when that text is non-empty; otherwise it keeps its previous value.
     */
    private boolean calloverMsgClickable = false;
    /**
     * Binds the lesson model to views found under the window's root view.
     */
    private PersonItemHolder stateHelper;
    private TextView classTimeText, taskText, commentText, contentText, calloverText;
    /**
     * Three status-button slots filled by handleResponse in the server's button order, except that
     * a lone visible button among the first two is moved to the third slot.
     */
    private Button[] btnArray;
    private View taskLayout, commentLayout, btnLayout, calloverLayout;
    private Button settingWorkButton, commentButton, calloverButton;
    /**
     * Course id from the "id" extra, -1 when the intent has none; sent with the course request and
     * with every action.
     */
    private int courseId;
    /**
     * Last parsed course info. It is null until the first GetCourseInfo reply, and handleClick
     * reads its ClassBeginTime.
     */
    private LessonDetailModel lessonDetail;
    private CourseActionHelper actionHandler;
    /**
     * ButId of the last button pressed, or 11 for the check-in text. It is echoed back as the
     * "btnId" extra when this screen returns RESULT_OK.
     */
    private int selectedBtnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_lesson_detail);
        // Every response is forwarded to this helper in handleResponse, so it must exist before
        // the first request, which onResume sends.
        actionHandler = new CourseActionHelper(this, this);
    }

    @Override
    protected void initView() {
        courseId = getIntent().getIntExtra("id", -1);
        titleBar.setTitle("课程详情");
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpUtil.showHelp(HelpUtil.HelpType.ClasssDetail, (BaseActivity) currentActivity);
            }
        });
        titleBar.setRightText(true, "帮助");
        contentText = (TextView) findViewById(R.id.contentTv);
        taskText = (TextView) findViewById(R.id.taskTv);
        commentText = (TextView) findViewById(R.id.commentTv);
        taskLayout = findViewById(R.id.taskRl);
        btnLayout = findViewById(R.id.btnRl);
        commentLayout = findViewById(R.id.commentRl);
        settingWorkButton = (Button) findViewById(R.id.settingWorkBtn);
        commentButton = (Button) findViewById(R.id.commentBtn);
        classTimeText = (TextView) findViewById(R.id.ttimeTv);
        calloverLayout = findViewById(R.id.calloverRl);
        calloverText = (TextView) findViewById(R.id.calloverTv);
        calloverButton = (Button) findViewById(R.id.calloverBtn);
        btnArray = new Button[3];
        btnArray[0] = (Button) findViewById(R.id.btn1);
        btnArray[1] = (Button) findViewById(R.id.btn2);
        btnArray[2] = (Button) findViewById(R.id.btn3);

        // Uses the root of the whole window, so the holder can find its views anywhere in the
        // layout.
        stateHelper = new PersonItemHolder(getWindow().getDecorView().getRootView());
        // All seven clickable views route to handleClick through this activity as listener.
        settingWorkButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        btnArray[0].setOnClickListener(this);
        btnArray[1].setOnClickListener(this);
        btnArray[2].setOnClickListener(this);
        calloverText.setOnClickListener(this);
        calloverButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume, not only on create, redraws the sections after the user
        // returns from an action screen that may have changed the lesson's state.
        requestCourseInfo();
    }


    private void requestCourseInfo() {

        // Shows a loading indicator and delivers the reply to handleResponse through this activity
        // as listener.
        ApiClient.builder(HttpUri.GetCourseInfo).attachActivity(this).setShowLoading(true).setListener(this)
                .addParam("MemberId", LoginHelper.getMemberId())
                .addParam("CourseId", courseId)
                .execute();
    }

    @Override
    protected boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.settingWorkBtn:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn1:
            case R.id.commentBtn:
            case R.id.calloverBtn:
                // The tag is the MyLessonTimeBtnModel that handleResponse attached when it showed
                // this button. The cast and the lessonDetail read below both rely on a
                // GetCourseInfo reply having arrived.
                MyLessonTimeBtnModel model = (MyLessonTimeBtnModel) v.getTag();
                // Remembered so that a later success result can tell the caller which action ran.
                selectedBtnId = model.ButId;
                actionHandler.handleAction(model.ButId, courseId, lessonDetail.ClassBeginTime);
                break;
            case R.id.calloverTv:
                // Opens the check-in detail only when the server marked the text clickable.
                if (calloverMsgClickable) {
                    selectedBtnId = 11;
                    Navigator.from(this, CallOverDetailActivity.class).putExtra("id", courseId).start();
                }
                break;
            default:
                break;
        }
        // Falls through to the base handler for every view, including those handled above.
        return super.handleClick(v);
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean responseBean) {
        // Base handling runs first, then the action helper sees every response, GetCourseInfo
        // included, before this screen's own switch.
        super.handleResponse(uri, responseBean);
        actionHandler.handleResponse(uri, responseBean);
        switch (uri) {
            case GetCourseInfo:
                // responseBean.data holds the course JSON; each section below reads its own state
                // object from this model.
                lessonDetail = new Gson().fromJson(responseBean.data, LessonDetailModel.class);
                stateHelper.bind(lessonDetail);
                classTimeText.setText("上课时间：" + lessonDetail.ClassBeginTime);
                // IsShow controls only the status text. The button row is hidden only when the
                // server sends no buttons, and when IsShow is false the row keeps whatever
                // visibility it had.
                if (lessonDetail.CourseState.IsShow) {
                    contentText.setText(lessonDetail.CourseState.StateTxt);
                    contentText.setVisibility(View.VISIBLE);
                    List<MyLessonTimeBtnModel> buttons = lessonDetail.CourseState.StateButton;
                    if (buttons != null && buttons.size() != 0) {
                        btnLayout.setVisibility(View.VISIBLE);
                        // IsShow of each server button; only the first two decide the
                        // single-button layout below.
                        boolean[] btnShown = new boolean[btnArray.length];
                        // j moves in step with i, so server button i always lands in slot i; a slot
                        // past the server's buttons is hidden.
                        for (int i = 0, j = -1; i < btnArray.length; i++) {
                            j++;
                            if (j >= btnArray.length) break;
                            // A slot is shown only when the server sent a button at that index and
                            // marked it IsShow. For example, two buttons [shown, hidden] give
                            // btnShown = {true, false, false}.
                            btnShown[i] = i < buttons.size() && buttons.get(i).IsShow;
                            if (btnShown[i]) {
                                btnArray[j].setVisibility(View.VISIBLE);
                                btnArray[j].setText(buttons.get(i).ButTxt);
                                btnArray[j].setTag(buttons.get(i));
                            } else {
                                btnArray[j].setVisibility(View.GONE);
                            }
                        }
                        // a single visible button is shown in the third slot only
                        if (btnShown[0] && !btnShown[1]) {
                            // Example: with buttons [A shown, B hidden], the loop shows A in slot
                            // 0 and hides slot 1. This branch then hides slots 0 and 1 and puts
                            // A's text and tag in slot 2. When both or neither of the first two
                            // are shown, the loop's layout stands.
                            btnArray[0].setVisibility(View.GONE);
                            btnArray[1].setVisibility(View.GONE);
                            btnArray[2].setVisibility(View.VISIBLE);
                            btnArray[2].setText(buttons.get(0).ButTxt);
                            btnArray[2].setTag(buttons.get(0));
                        } else if (!btnShown[0] && btnShown[1]) {
                            btnArray[0].setVisibility(View.GONE);
                            btnArray[1].setVisibility(View.GONE);
                            btnArray[2].setVisibility(View.VISIBLE);
                            btnArray[2].setText(buttons.get(1).ButTxt);
                            btnArray[2].setTag(buttons.get(1));
                        }
                    } else {
                        btnLayout.setVisibility(View.GONE);
                    }
                } else {
                    contentText.setVisibility(View.GONE);
                }


                // With no server buttons the section shows only its text. Otherwise only the first
                // button counts: while it is shown, an empty text is hidden; when it is hidden,
                // the text is always shown.
                if (lessonDetail.CommentState.IsShow) {
                    commentLayout.setVisibility(View.VISIBLE);
                    List<MyLessonTimeBtnModel> buttons = lessonDetail.CommentState.StateButton;
                    if (buttons == null || buttons.size() == 0) {
                        commentButton.setVisibility(View.GONE);
                        commentText.setText(lessonDetail.CommentState.StateTxt);
                        commentText.setVisibility(View.VISIBLE);
                    } else {
                        MyLessonTimeBtnModel model = buttons.get(0);
                        if (model.IsShow) {
                            commentButton.setVisibility(View.VISIBLE);
                            commentButton.setText(model.ButTxt);
                            if (TextUtils.isEmpty(lessonDetail.CommentState.StateTxt)) {
                                commentText.setVisibility(View.GONE);
                            } else {
                                commentText.setText(lessonDetail.CommentState.StateTxt);
                                commentText.setVisibility(View.VISIBLE);
                            }
                            commentButton.setTag(model);
                        } else {
                            commentButton.setVisibility(View.GONE);
                            commentText.setText(lessonDetail.CommentState.StateTxt);
                            commentText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    commentText.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                }


                // The text hides when it is empty. The button shows whenever the server sends at
                // least one button, using the first, without checking its IsShow.
                if (lessonDetail.TaskState.IsShow) {
                    taskLayout.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(lessonDetail.TaskState.StateTxt)) {
                        taskText.setVisibility(View.GONE);
                    } else {
                        taskText.setText(lessonDetail.TaskState.StateTxt);
                        taskText.setVisibility(View.VISIBLE);
                    }

                    if (lessonDetail.TaskState.StateButton == null || lessonDetail.TaskState.StateButton.isEmpty()) {
                        settingWorkButton.setVisibility(View.GONE);
                    } else {
                        MyLessonTimeBtnModel model = lessonDetail.TaskState.StateButton.get(0);
                        settingWorkButton.setTag(model);
                        settingWorkButton.setText(model.ButTxt);
                        settingWorkButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    taskText.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.GONE);
                }


                // The layout follows IsShow, and the button needs a first server button marked
                // IsShow.
                if (lessonDetail.CheckinState.IsShow) {
                    calloverLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(lessonDetail.CheckinState.StateTxt)) {
                        calloverText.setVisibility(View.GONE);
                    } else {
                        calloverText.setText(lessonDetail.CheckinState.StateTxt);
                        calloverText.setVisibility(View.VISIBLE);
                        calloverMsgClickable = lessonDetail.CheckinState.IsMsgClick;
                    }
                    // The null and empty checks must come before get(0) for this short-circuit to
                    // hold.
                    if (lessonDetail.CheckinState.StateButton == null || lessonDetail.CheckinState.StateButton.isEmpty() || !lessonDetail.CheckinState.StateButton.get(0).IsShow) {
                        calloverButton.setVisibility(View.GONE);
                    } else {
                        MyLessonTimeBtnModel model = lessonDetail.CheckinState.StateButton.get(0);
                        calloverButton.setTag(model);
                        calloverButton.setText(model.ButTxt);
                        calloverButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    calloverLayout.setVisibility(View.GONE);
                    calloverButton.setVisibility(View.GONE);
                    calloverText.setVisibility(View.GONE);
                }

                break;
            // These replies complete an action: return RESULT_OK with "btnId" set to the pressed
            // button's id so the caller can react, then close.
            case DetermineCheckin:
            case RollCallSubmit:
                Intent i = new Intent();
                i.putExtra("btnId", selectedBtnId);
                setResult(RESULT_OK, i);
                finish();
                break;
            // These close the screen without setting a result.
            case LeaveInfo:
            case IsAgreeArrange:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 132 is handled, and a non-OK result leaves this screen open. The
        // child's data, or a new empty Intent when it sent none, is passed on with "btnId" added.
        if (132 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data == null) data = new Intent();
                data.putExtra("btnId", selectedBtnId);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
