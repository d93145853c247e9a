/*
 * Checks roll call, its attendance record, lesson comments and homework from the member's side,
 * driving the screens and verifying the backend's stored rows. Most flows open a lesson's detail,
 * wait until a section button shows the expected label, tap it and launch the started screen
 * through fromDetail. List rows are bound by laying the RecyclerView out 1080 px wide and as tall
 * as its content. Each test logs the seed member in first so the screens have a session to send.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelix.timebaby.activity.CallOverActivity;
import com.elvelix.timebaby.activity.CallOverDetailActivity;
import com.elvelix.timebaby.activity.CommentLessonActivity;
import com.elvelix.timebaby.activity.LessonDetailActivity;
import com.elvelix.timebaby.activity.SettingHomeWorkActivity;
import com.elvelix.timebaby.dialog.CallOverDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J31-J32: roll call and its record, comments, homework. */
public class LessonCareJobsTest extends JobTestSupport {

    private static <T extends Activity> T open(Class<T> cls, int courseId) {
        // Every screen opened here reads the lesson from the id extra.
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", courseId));
    }

    /** Opens a lesson's detail and taps one of its section buttons once it reads the text. */
    private static Activity fromDetail(int courseId, int button, String text) {
        LessonDetailActivity detail = open(LessonDetailActivity.class, courseId);
        TextView b = (TextView) detail.findViewById(button);
        // The label is set when the detail's reply arrives, so waiting on the exact text both
        // waits for the load and proves the button is in the expected state before the tap.
        waitFor(() -> text.equals(b.getText().toString()));
        b.performClick();
        return follow(detail);
    }

    private static View row(RecyclerView rv, int i) {
        // AT_MOST 10000 lets the list measure to its content and lay out every row at once, so any
        // position has a holder without scrolling.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stored roll call of a lesson: student id → SignState. */
    private Map<Integer, Integer> signs(int courseId) {
        // Keyed by StudentId, so of two attendance rows for one student the last one found wins;
        // an empty map means no roll call was stored.
        Map<Integer, Integer> out = new HashMap<>();
        for (JsonObject a : backend.store().findAll("attendance", "CourseId", courseId)) {
            out.put(a.get("StudentId").getAsInt(), a.get("SignState").getAsInt());
        }
        return out;
    }

    /** The roll-call screen of a lesson once its students are listed. */
    private static RecyclerView students(Activity roll, int count) {
        RecyclerView rv = (RecyclerView) roll.findViewById(R.id.rv);
        // Waits for both an adapter and the exact count, since the adapter can be set before the
        // students arrive.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /** Ticks the labels with these texts, writes the text and presses submit. */
    private static void comment(CommentLessonActivity c, String text, String... labels) {
        ViewGroup layout = (ViewGroup) c.findViewById(R.id.labelLayout);
        // performClick goes through the checkbox's click handling as a tap would; labels not shown
        // on the screen are skipped without error.
        for (int i = 0; i < layout.getChildCount(); i++) {
            CheckBox cb = (CheckBox) layout.getChildAt(i).findViewById(R.id.cb);
            if (Arrays.asList(labels).contains(cb.getText().toString())) {
                cb.performClick();
            }
        }
        ((EditText) c.findViewById(R.id.inputEt)).setText(text);
        c.findViewById(R.id.okbtn).performClick();
    }

    /** Opens a done lesson's comment screen and waits for the labels of its satisfied / unsatisfied choice. */
    private static CommentLessonActivity commentScreen(int courseId, boolean satisfied) {
        CommentLessonActivity c = (CommentLessonActivity) fromDetail(courseId, R.id.commentBtn, "点评");
        ViewGroup layout = (ViewGroup) c.findViewById(R.id.labelLayout);
        String first = satisfied ? "认真听讲" : "注意力不集中";
        // Choosing noRb swaps the label set, so the wait checks both that four labels show and
        // that the first belongs to the chosen side rather than the default.
        if (!satisfied) {
            c.findViewById(R.id.noRb).performClick();
        }
        waitFor(() -> layout.getChildCount() == 4 && first.equals(text(layout.getChildAt(0), R.id.cb)));
        return c;
    }

    @Test
    public void j31RollCallStoredCountedAndShownInTheRecord() {
        loginSeedMember();
        CallOverActivity roll = (CallOverActivity) fromDetail(9, R.id.calloverBtn, "点名");
        RecyclerView rv = students(roll, 2);
        assertEquals("陈思远", text(row(rv, 0), R.id.nameTv));
        // Row 0 keeps the mark the screen preset while row 1 is marked absent, giving the dialog's
        // 1 present and 1 absent, stored as SignState 1 for student 103 and 2 for 104.
        row(rv, 1).findViewById(R.id.kuangkeLl).performClick();
        roll.findViewById(R.id.okBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您选择的学生的上课情况中有1人正常出勤，1人旷课哦，是否确认？", text(confirm.getWindow().getDecorView(), R.id.contentTv));
        confirm.findViewById(R.id.rightTv).performClick();
        waitFor(roll::isFinishing);
        assertEquals("点名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(roll).getResultCode());
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(103, 1);
        expected.put(104, 2);
        assertEquals(expected, signs(9));
        // Totals fetched with lesson 10's id must give the first student 2 present and 0 absent
        // and the second 0 and 2, the same figures the record screen shows below.
        JsonElement counts = post("Type", "054", "MemberToken", "seed-token-1", "CourseId", "10").get("Data");
        assertEquals("[2, 0, 0, 2]", Arrays.toString(new int[]{
                counts.getAsJsonArray().get(0).getAsJsonObject().get("Chuqin").getAsInt(), counts.getAsJsonArray().get(0).getAsJsonObject().get("Kuangke").getAsInt(),
                counts.getAsJsonArray().get(1).getAsJsonObject().get("Chuqin").getAsInt(), counts.getAsJsonArray().get(1).getAsJsonObject().get("Kuangke").getAsInt()}));

        LessonDetailActivity detail = open(LessonDetailActivity.class, 9);
        // The detail reloads from the backend, so its roll-call line is polled until it shows the
        // stored counts.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.calloverTv).equals("已点名：出勤1人，旷课1人"));
        detail.findViewById(R.id.calloverTv).performClick();
        CallOverDetailActivity record = (CallOverDetailActivity) follow(detail);
        RecyclerView rows = students(record, 2);
        assertEquals("出勤：2次  旷课：0次", text(row(rows, 0), R.id.descTv));
        assertEquals("出勤：0次  旷课：2次", text(row(rows, 1), R.id.descTv));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.chuqinImg).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.kuangkeImg).getVisibility());
    }

    @Test
    public void j32CommentStoredAsChosenThenHomeworkSet() {
        loginSeedMember();
        CommentLessonActivity c = commentScreen(4, false);
        // An unsatisfied comment asks whether to post anonymously before sending; nimingTv answers
        // yes, stored as Anonymous 1 with both ticked labels as an array.
        comment(c, "迟到了十分钟", "迟到", "作业未完成");
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("是否匿名评价？", text(choice.getWindow().getDecorView(), R.id.contentTv));
        choice.findViewById(R.id.nimingTv).performClick();
        waitFor(c::isFinishing);
        JsonObject stored = lesson(4).getAsJsonObject("Comment");
        assertEquals("不满意", stored.get("CommentState").getAsString());
        assertEquals("[\"迟到\",\"作业未完成\"]", stored.get("CommentLable").toString());
        assertEquals("迟到了十分钟", stored.get("CommentValue").getAsString());
        assertEquals(1, stored.get("Anonymous").getAsInt());

        // Homework is set from the same lesson's detail once its button reads 布置作业.
        SettingHomeWorkActivity work = (SettingHomeWorkActivity) fromDetail(4, R.id.settingWorkBtn, "布置作业");
        ((EditText) work.findViewById(R.id.et)).setText("每天练习C大调音阶二十分钟");
        work.findViewById(R.id.okbtn).performClick();
        waitFor(work::isFinishing);
        assertEquals("布置作业成功", ShadowToast.getTextOfLatestToast());
        assertEquals("每天练习C大调音阶二十分钟", lesson(4).get("Task").getAsString());
    }

    // ---- the rules these jobs rest on ----

    /** A lone student, or one of several, left unmarked stops the submit before any dialog or request. */
    @Test
    public void rollCallWithAStudentUnmarkedIsRefused() {
        loginSeedMember();
        CallOverActivity lone = open(CallOverActivity.class, 5);
        students(lone, 1);
        // cancelRb clears the preset marks, leaving lesson 5's lone student unmarked, so the
        // submit is refused with a toast and no CallOverDialog.
        lone.findViewById(R.id.cancelRb).performClick();
        lone.findViewById(R.id.okBtn).performClick();
        assertEquals("请确认所有人的出勤情况", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CallOverDialog && ShadowDialog.getLatestDialog().isShowing());

        CallOverActivity roll = open(CallOverActivity.class, 9);
        RecyclerView rv = students(roll, 2);
        roll.findViewById(R.id.cancelRb).performClick();
        // Marking only row 0 leaves the second student unmarked; settle then gives any stray
        // request time to land before checking that nothing was stored and the screen stayed open.
        row(rv, 0).findViewById(R.id.chuqinLl).performClick();
        roll.findViewById(R.id.okBtn).performClick();
        assertEquals("请确认所有人的出勤情况", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CallOverDialog && ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertTrue(signs(9).isEmpty());
        assertFalse(roll.isFinishing());
    }

    /** Real name is stored as not anonymous; a satisfied comment goes without asking, not anonymous. */
    @Test
    public void commentAnonymityFollowsTheChoice() {
        loginSeedMember();
        CommentLessonActivity named = commentScreen(14, false);
        // An empty text with one label is accepted; shimingTv picks the named option, stored as
        // Anonymous 0.
        comment(named, "", "课堂纪律差");
        ShadowDialog.getLatestDialog().findViewById(R.id.shimingTv).performClick();
        waitFor(named::isFinishing);
        assertEquals(0, lesson(14).getAsJsonObject("Comment").get("Anonymous").getAsInt());

        CommentLessonActivity satisfied = commentScreen(11, true);
        // A satisfied comment is sent and finishes without any dialog.
        comment(satisfied, "画得很认真", "认真听讲");
        waitFor(satisfied::isFinishing);
        JsonObject stored = lesson(11).getAsJsonObject("Comment");
        assertEquals("满意", stored.get("CommentState").getAsString());
        assertEquals(0, stored.get("Anonymous").getAsInt());
    }

    /** Homework under 10 characters is refused on the screen; 10 characters are stored. */
    @Test
    public void homeworkNeedsTenCharacters() {
        loginSeedMember();
        SettingHomeWorkActivity work = open(SettingHomeWorkActivity.class, 9);
        EditText et = (EditText) work.findViewById(R.id.et);
        // Nine characters are refused on the screen before any request, so Task stays empty; one
        // more character makes ten, the least accepted.
        et.setText("临摹三幅静物素描作");
        work.findViewById(R.id.okbtn).performClick();
        assertEquals("不能少于10个数", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("", lesson(9).get("Task").getAsString());
        assertFalse(work.isFinishing());
        et.setText("临摹三幅静物素描作品");
        work.findViewById(R.id.okbtn).performClick();
        waitFor(work::isFinishing);
        assertEquals("临摹三幅静物素描作品", lesson(9).get("Task").getAsString());
    }
}
