package com.elvelix.timebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.timebaby.activity.AdjustLessonActivity;
import com.elvelix.timebaby.activity.ArrangeLessonActivity;
import com.elvelix.timebaby.activity.DoAdjustDetailActivity;
import com.elvelix.timebaby.activity.DoAdjustLessonActivity;
import com.elvelix.timebaby.activity.MyLessonsActivity;
import com.elvelix.timebaby.activity.RuleSettingActivity;
import com.elvelix.timebaby.activity.SingleAdjustLessonActivity;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.view.AdjustChildView;
import com.fenbetec.widget.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: arranging (J33), a lesson's adjustable week (J34), moving a lesson (J35), the requests calendar (J36). */
public class AdjustJobsTest extends JobTestSupport {

    // ---- J33: arrange lessons for an order ----

    @Test
    public void arrangingAddsLessonsFromStartTimeRuleAndCount() {
        loginSeedMember();
        ArrangeLessonActivity arrange = openArrange(3, 2); // 少儿素描, tab 待上课 → 我要加课
        RecyclerView rv = arrange.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 12); // 10 lessons + header + prompts

        arrange.findViewById(R.id.startTimeRl).performClick(); // open the time panel
        spin(arrange.findViewById(R.id.dateWv), 1); // the day after tomorrow, 13:00 (lesson 10 is there)
        arrange.findViewById(R.id.startTimeRl).performClick(); // close it: preview again
        arrange.findViewById(R.id.addCountRl).performClick();
        spin(arrange.findViewById(R.id.countWv), -7); // 3 lessons
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(backend.store().day(2) + " 13:00", text(arrange, R.id.startTimeTv));

        arrange.findViewById(R.id.reRuleRl).performClick();
        RuleSettingActivity rule = (RuleSettingActivity) follow(arrange);
        rule.findViewById(R.id.weekRl).performClick();
        rule.onBackPressed();
        shadowOf(arrange).receiveResult(shadowOf(arrange).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(rule).getResultIntent());
        settle();
        assertEquals("每周", text(arrange, R.id.reRuleTv));
        List<String> rows = texts(rv);
        assertTrue(rows.toString(), rows.contains("加课列表 (3)") && rows.contains(backend.store().day(9))
                && rows.contains(backend.store().day(16)) && rows.contains("冲突1节"));

        arrange.findViewById(R.id.btn).performClick();
        waitFor(arrange::isFinishing);
        assertEquals("已排2节课，1节因时间冲突未排，已通知学员", ShadowToast.getTextOfLatestToast());
        assertEquals("少儿素描", dayLesson(9, "13:00"));
        assertEquals("少儿素描", dayLesson(16, "13:00"));
    }

    // ---- J34 + J35: a lesson's adjustable week, and moving it ----

    @Test
    public void aFreeSlotOfTheWeekOpensTheMoveScreenAndConfirmingMovesTheLesson() {
        loginSeedMember();
        AdjustLessonActivity week = openAdjust(6);
        AdjustChildView slot = freeSlot(week, backend.store().day(1));
        tap(slot);
        SingleAdjustLessonActivity move = (SingleAdjustLessonActivity) follow(week);
        waitFor(() -> text(move, R.id.newTimeStartTv).length() == 5 && ((android.widget.ImageView) move.findViewById(R.id.newImg)).getDrawable() != null);
        assertEquals(backend.store().day(1), text(move, R.id.newDateTv));
        assertEquals(R.drawable.adjust_ok, shadowOf(((android.widget.ImageView) move.findViewById(R.id.newImg)).getDrawable()).getCreatedFromResId());
        String start = text(move, R.id.newTimeStartTv);

        move.findViewById(R.id.okBtn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(move::isFinishing);
        assertEquals("调课成功，已通知学员", ShadowToast.getTextOfLatestToast());
        assertTrue(week.isFinishing());
        assertEquals("钢琴一对一", dayLesson(1, start));
    }

    // ---- J36: the requests calendar ----

    @Test
    public void requestsCalendarAcceptsOneRequestAtAnOfferedTimeAndRefusesAnother() {
        loginSeedMember();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DoAdjustLessonActivity.class);
        DoAdjustLessonActivity calendar = launch(i);
        // TODO
    }

    // ---- helpers ----

    private static ArrangeLessonActivity openArrange(int orderId, int orderType) {
        OrderInfoModel order = new OrderInfoModel();
        order.Id = orderId;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyLessonsActivity.class)
                .putExtra("model", order).putExtra("orderType", orderType);
        MyLessonsActivity lessons = launch(i);
        lessons.findViewById(R.id.btn1).performClick();
        return (ArrangeLessonActivity) follow(lessons);
    }

    private static AdjustLessonActivity openAdjust(int courseId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdjustLessonActivity.class).putExtra("id", courseId);
        return launch(i);
    }

    /** Turns a wheel by n items, as a finger would, and lets the scroll finish. */
    private static void spin(WheelView wheel, int n) {
        wheel.setCurrentItem(wheel.getCurrentItem() + n, true);
        advance(2000);
        settle();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    private static AdjustChildView freeSlot(Activity week, String day) {
        List<AdjustChildView> found = new ArrayList<>();
        waitFor(() -> {
            collectSlots(week.getWindow().getDecorView(), day, found);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void collectSlots(View v, String day, List<AdjustChildView> out) {
        if (v instanceof AdjustChildView && ((com.elvelix.timebaby.model.HourInfoModel) v.getTag()).IsClick
                && day.equals(((com.elvelix.timebaby.model.HourInfoModel) v.getTag()).DayData)) {
            out.add((AdjustChildView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectSlots(((ViewGroup) v).getChildAt(i), day, out);
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The name of the member's lesson at that day (today + n) and start, from the day view (006). */
    private String dayLesson(int n, String start) {
        String day = backend.store().day(n);
        JsonArray week = post("Type", "006", "MemberToken", "seed-token-1", "MemberId", "1", "CoreId", "-1",
                "dayTime", day).getAsJsonObject("Data").getAsJsonArray("CourseData");
        for (com.google.gson.JsonElement e : week.get(0).getAsJsonObject().getAsJsonArray("CourseInfo")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("BeginTime").getAsString().equals(start)) {
                return l.get("CourseName").getAsString();
            }
        }
        return null;
    }
}
