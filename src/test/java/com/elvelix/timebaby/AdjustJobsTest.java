/*
 * Drives the lesson-arranging, lesson-moving and request-answering screens under Robolectric
 * against an in-process backend store, and checks both what the screens show and what the store
 * holds afterwards. Each test first calls login, then opens a screen through an intent or a click
 * that starts one, and steers wheels, time pickers, rows and dialogs through helpers that reach
 * private fields by reflection and settle after each step. Lookups such as freeSlot, requestBlock
 * and shownAlert poll with waitFor, because the screens fill in only as replies arrive. Outcomes
 * are read from widgets, the latest toast and alert dialogs, and the store is checked separately
 * by posting a day-view request through dayLesson.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelix.timebaby.activity.AdjustLessonActivity;
import com.elvelix.timebaby.activity.ArrangeLessonActivity;
import com.elvelix.timebaby.activity.DiyRuleActivity;
import com.elvelix.timebaby.activity.DoAdjustDetailActivity;
import com.elvelix.timebaby.activity.DoAdjustLessonActivity;
import com.elvelix.timebaby.activity.MyLessonsActivity;
import com.elvelix.timebaby.activity.RuleSettingActivity;
import com.elvelix.timebaby.activity.SingleAdjustLessonActivity;
import com.elvelix.timebaby.adapter.ArrangeLessonAdapter;
import com.elvelix.timebaby.model.DoAdjustLessonModel;
import com.elvelix.timebaby.model.HourInfoModel;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.model.TimeModel;
import com.elvelix.timebaby.model.WeekSourceModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.util.ColorRegistry;
import com.elvelix.timebaby.view.AdjustChildView;
import com.elvelix.timebaby.view.DoAdjustChildView;
import com.elvelix.timebaby.view.DoAdjustLessonView;
import com.elvelix.timebaby.view.WeekChildView;
import com.fenbetec.widget.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeren.viewlib.view.RecyclerViewPager;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: arranging (J33), a lesson's adjustable week (J34), moving a lesson (J35), the requests calendar (J36). */
public class AdjustJobsTest extends JobTestSupport {

    // ---- J33: arrange lessons for an order ----

    @Test
    public void arrangingAddsLessonsFromStartTimeRuleAndCount() {
        // Every test logs in first, so that the screens and posts that follow carry the seeded
        // member's session and ColorRegistry already holds the colour table.
        login();
        ArrangeLessonActivity arrange = openArrange(3, 2); // 少儿素描, tab 待上课 → 我要加课
        RecyclerView rv = arrange.findViewById(R.id.rv);
        // Twelve rows is the first preview for this order: ten lessons plus two extra rows.
        // Waiting for them means the first reply has landed before the time panel changes the
        // start.
        waitFor(() -> rv.getAdapter().getItemCount() == 12); // 10 lessons + header + prompts

        arrange.findViewById(R.id.startTimeRl).performClick(); // open the time panel
        // One item forward on the date wheel, which the inline note places on the day after
        // tomorrow at 13:00.
        spin(arrange.findViewById(R.id.dateWv), 1); // the day after tomorrow, 13:00 (lesson 10 is there)
        arrange.findViewById(R.id.startTimeRl).performClick(); // close it: preview again
        // its reply first: two previews in flight come back in either order, the later one shown
        waitFor(() -> backend.store().day(2).equals(((TimeModel) ((ArrangeLessonAdapter) rv.getAdapter()).getItem(1)).Day));
        arrange.findViewById(R.id.addCountRl).performClick();
        // The count wheel goes from 10 down by 7 to 3. The rows become 3 lessons plus the same two
        // extras, which gives 5.
        spin(arrange.findViewById(R.id.countWv), -7); // 3 lessons
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(backend.store().day(2) + " 13:00", text(arrange, R.id.startTimeTv));

        RuleSettingActivity rule = openRule(arrange);
        rule.findViewById(R.id.weekRl).performClick();
        backTo(arrange, rule);
        assertEquals("每周", text(arrange, R.id.reRuleTv));
        // A weekly rule from day(2) gives lessons on days 2, 9 and 16. Waiting for day 16 means
        // the preview under the new rule has replaced the daily one.
        waitFor(() -> texts(rv).contains(backend.store().day(16)));
        List<String> rows = texts(rv);
        // Three lessons are listed and one clashes with the lesson already at day(2) 13:00, so
        // only the ones on days 9 and 16 are free.
        assertTrue(rows.toString(), rows.contains("加课列表 (3)") && rows.contains(backend.store().day(9))
                && rows.contains(backend.store().day(16)) && rows.contains("冲突1节"));

        arrange.findViewById(R.id.btn).performClick();
        waitFor(arrange::isFinishing);
        assertEquals("已排2节课，1节因时间冲突未排，已通知学员", ShadowToast.getTextOfLatestToast());
        // The store is read back through the day view, so the two lessons must really have been
        // written and not merely shown.
        assertEquals("少儿素描", dayLesson(9, "13:00"));
        assertEquals("少儿素描", dayLesson(16, "13:00"));
    }

    @Test
    public void eachPreviewKeepsOneListenerAWheelAndTheRuleScreensWorkFromTheFirstOpen() {
        login();
        ArrangeLessonActivity arrange = openArrange(3, 2);
        RecyclerView rv = arrange.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertTrue(texts(rv).containsAll(List.of(backend.store().day(1), backend.store().day(2)))); // daily from tomorrow
        arrange.findViewById(R.id.addCountRl).performClick();
        // From 10 down by 8 leaves 2 lessons, which makes two more preview replies after the
        // first.
        spin(arrange.findViewById(R.id.countWv), -8); // 2 lessons: a second and a third reply
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // Each preview reply must leave every wheel of the time panel with exactly one scrolling
        // listener. Listeners stacking up across replies would show here as a size greater than 1.
        for (int id : new int[]{R.id.dateWv, R.id.hourWv, R.id.minWv, R.id.countWv}) {
            assertEquals(1, ((List<?>) ReflectionHelpers.getField(arrange.findViewById(id), "scrollingListeners")).size());
        }

        // monthly, then custom: every 1 week on Tuesday and Thursday
        RuleSettingActivity rule = openRule(arrange);
        rule.findViewById(R.id.yearRl).performClick();
        backTo(arrange, rule);
        // A monthly rule puts the second lesson one calendar month after the first one, tomorrow.
        // LocalDate.plusMonths computes the expected date.
        waitFor(() -> texts(rv).contains(java.time.LocalDate.parse(backend.store().day(1)).plusMonths(1).toString()));
        rule = openRule(arrange);
        rule.findViewById(R.id.diyRl).performClick();
        DiyRuleActivity diy = (DiyRuleActivity) follow(rule);
        diy.findViewById(R.id.typeRl).performClick();
        // One item back on the type wheel, from the monthly entry to the weekly one.
        spin(diy.findViewById(R.id.typeWv), -1); // 每月 → 每周
        RecyclerView weekDays = diy.findViewById(R.id.rv);
        // Weekday rows 1 and 3 are tapped. The expected summary text below names the two days that
        // must come out selected.
        clickRow(weekDays, 1, R.id.rl);
        clickRow(weekDays, 3, R.id.rl);
        assertEquals("事件将每1周的星期二、星期四重复一次", text(diy, R.id.diyTv));
        diy.onBackPressed();
        // Robolectric does not pass results between activities, so the custom screen's result
        // intent is handed to the rule screen by hand, as backTo does for the arrange screen.
        shadowOf(rule).receiveResult(new Intent(rule, DiyRuleActivity.class), Activity.RESULT_OK, shadowOf(diy).getResultIntent());
        backTo(arrange, rule);
        assertEquals("事件将每1周的星期二、星期四重复一次", text(arrange, R.id.reRuleTv));
        // Opening the rule screen and leaving it with back, without a choice, must keep the custom
        // rule that was already set.
        backTo(arrange, openRule(arrange)); // reopened and left: the custom rule stays
        assertEquals("事件将每1周的星期二、星期四重复一次", text(arrange, R.id.reRuleTv));
        // Only rows 1 and 2 hold lessons because the count is 2. java.time numbers Tuesday 2 and
        // Thursday 4, so both must fall on one of these days.
        waitFor(() -> {
            for (int i = 1; i <= 2; i++) {
                int weekDay = java.time.LocalDate.parse(((TimeModel) ((ArrangeLessonAdapter) rv.getAdapter()).getItem(i)).Day).getDayOfWeek().getValue();
                if (weekDay != 2 && weekDay != 4) {
                    return false;
                }
            }
            return true;
        });
        // A fresh launch with no extras must show the default summary, which proves the earlier
        // picks came only through the intent and not from shared state.
        assertEquals("事件将每1天的重复一次", text(launch(DiyRuleActivity.class), R.id.diyTv)); // no earlier picks handed in
    }

    // ---- J34 + J35: a lesson's adjustable week, and moving it ----

    @Test
    public void aFreeSlotOfTheWeekOpensTheMoveScreenAndConfirmingMovesTheLesson() {
        login();
        AdjustLessonActivity week = openAdjust(6);
        // The slot tomorrow at 08:00 must be clickable (IsClick). Tapping it starts the move
        // screen, which follow returns.
        tap(freeSlot(week, backend.store().day(1), "08:00"));
        SingleAdjustLessonActivity move = (SingleAdjustLessonActivity) follow(week);
        // Waits until the start reads as HH:mm (five characters) and the status image is set,
        // which means the move screen's replies have arrived.
        waitFor(() -> text(move, R.id.newTimeStartTv).length() == 5 && ((ImageView) move.findViewById(R.id.newImg)).getDrawable() != null);
        assertEquals(backend.store().day(1), text(move, R.id.newDateTv));
        // getCreatedFromResId tells which drawable was loaded, so this asserts the status shows no
        // clash.
        assertEquals(R.drawable.adjust_ok, shadowOf(((ImageView) move.findViewById(R.id.newImg)).getDrawable()).getCreatedFromResId());
        String start = text(move, R.id.newTimeStartTv);

        move.findViewById(R.id.okBtn).performClick();
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(move::isFinishing);
        assertEquals("调课成功，已通知学员", ShadowToast.getTextOfLatestToast());
        // Confirming the move must also close the week screen behind it.
        assertTrue(week.isFinishing());
        assertEquals("钢琴一对一", dayLesson(1, start));
    }

    @Test
    public void theMoveScreenOpenedWithoutASlotOffersATimeOnTheLessonsDay() {
        login();
        // With only the course id and no chosen slot, the screen must offer the lesson's own day,
        // day(8), and still fill a start time.
        SingleAdjustLessonActivity move = launch(new Intent(RuntimeEnvironment.getApplication(), SingleAdjustLessonActivity.class).putExtra("id", 6));
        waitFor(() -> ((ImageView) move.findViewById(R.id.newImg)).getDrawable() != null);
        assertEquals(backend.store().day(8), text(move, R.id.newDateTv));
        assertEquals(5, text(move, R.id.newTimeStartTv).length());
    }

    @Test
    public void aTimeRowTappedBeforeTheWindowWaitsAndATimeTakenMeanwhileShowsAsAClash() {
        login();
        AdjustLessonActivity week = openAdjust(6);
        tap(freeSlot(week, backend.store().day(1), "13:00")); // 13:00-19:00
        Intent next = shadowOf(week).getNextStartedActivity();
        // Built straight from the started intent so that the click below runs at once, before the
        // screen's replies have been waited for.
        SingleAdjustLessonActivity move = Robolectric.buildActivity(SingleAdjustLessonActivity.class, next).setup().get();
        // Tapping the start time before its data has arrived must open nothing. The wait below
        // then lets the data arrive.
        move.findViewById(R.id.newTimeStartTv).performClick(); // 013/040 not arrived yet: nothing opens
        waitFor(() -> ((ImageView) move.findViewById(R.id.newImg)).getDrawable() != null);

        // another client books the rest of the window; the teacher then picks a time in it
        String day = backend.store().day(1);
        // Inserting into the store directly plays another client booking 14:00-18:00 in the same
        // window after the screen has loaded.
        backend.store().insert("lessons", post2Lesson(day));
        move.findViewById(R.id.newTimeStartTv).performClick();
        // In a window that starts at 13:00, hour item 2 is 15:00, which lies inside the newly
        // booked block.
        pick(move, 2, 0); // 15:00, inside the booked 14:00-18:00
        // The status image must turn to adjust_no, so picking a time re-checks clashes against the
        // store and not against the data loaded earlier.
        waitFor(() -> shadowOf(((ImageView) move.findViewById(R.id.newImg)).getDrawable()).getCreatedFromResId() == R.drawable.adjust_no);
        move.findViewById(R.id.okBtn).performClick();
        AlertDialog dialog = shownAlert();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("冲突，不能调课"));
        // The clash dialog hides its positive button, so the move cannot be confirmed. The lesson
        // stays at day 8, 09:00.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals("钢琴一对一", dayLesson(8, "09:00"));
    }

    @Test
    public void leaveFromTheWeekKeepsTheShownWeekOnAdjustAndAFailedLeaveKeepsTheScreen() {
        login();
        AdjustLessonActivity week = openAdjust(6);
        // Used here only to wait until the first week's slots are drawn before the pager moves.
        freeSlot(week, backend.store().day(1), "08:00");
        ((RecyclerViewPager) week.findViewById(R.id.rvp)).scrollToPosition(1); // the next week, as a swipe ends
        freeSlot(week, backend.store().day(8), "08:00");
        week.findViewById(R.id.titleRightTv).performClick(); // 请假
        // The third leave choice, 调课, must be handled on this screen. No new activity starts and
        // the pager keeps showing week 1.
        leaveChoice(week, 3); // 调课: 045 is answered on this screen, no second week screen opens
        assertNull(shadowOf(week).getNextStartedActivity());
        assertEquals(1, ((RecyclerViewPager) week.findViewById(R.id.rvp)).getCurrentPosition());
        // Waits for the shown week to be drawn again after that choice, before the next leave is
        // requested.
        freeSlot(week, backend.store().day(8), "08:00");

        week.findViewById(R.id.titleRightTv).performClick();
        leaveChoice(week, 1); // 事假
        assertEquals("事假已提交，已通知学员，课时将保留", ShadowToast.getTextOfLatestToast());
        week.findViewById(R.id.titleRightTv).performClick();
        // After one leave has gone through, another on the same lesson is refused with a toast,
        // and the screen stays open.
        leaveChoice(week, 2); // a second leave is refused
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("不能调课"));
        assertFalse(week.isFinishing());
    }

    // ---- J36: the requests calendar ----

    @Test
    public void requestsCalendarAcceptsOneRequestAtAnOfferedTimeAndRefusesAnother() {
        login();
        // The date extra sets the week the calendar opens on. Here that is day(2) at 09:00, as the
        // inbox button passes it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DoAdjustLessonActivity.class)
                .putExtra("date", backend.store().day(2) + " 09:00"); // as the inbox's button opens it
        DoAdjustLessonActivity calendar = launch(i);
        tap(requestBlock(calendar, backend.store().day(4), "18:00")); // 张晓雨's second window
        DoAdjustDetailActivity detail = (DoAdjustDetailActivity) follow(calendar);
        RecyclerView days = detail.findViewById(R.id.rv);
        // Two rows in the detail list, and the old time shown below is the request's current
        // lesson time.
        waitFor(() -> days.getAdapter().getItemCount() == 2);
        assertEquals(backend.store().day(1) + " 19:00", text(detail, R.id.oldTimeTv));
        // An id of 0 makes clickRow tap the row itself rather than a child view.
        clickRow(days, 1, 0);
        detail.findViewById(R.id.newStartRl).performClick();
        // Hour item 1 gives 19:00 here, so the new time becomes day(4) 19:00, inside the offered
        // window.
        pick(detail, 1, 0); // 19:00
        assertEquals(backend.store().day(4) + " 19:00", text(detail, R.id.newTimeTv));
        detail.findViewById(R.id.okBtn).performClick();
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("调课成功，已通知张晓雨", ShadowToast.getTextOfLatestToast());
        assertEquals("小提琴入门", dayLesson(4, "19:00"));

        tap(requestBlock(calendar, backend.store().day(2), "10:00")); // 李小明's request
        DoAdjustDetailActivity other = (DoAdjustDetailActivity) follow(calendar);
        other.findViewById(R.id.noBtn).performClick();
        shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(other::isFinishing);
        assertEquals("已拒绝换课请求", ShadowToast.getTextOfLatestToast());
        // Refusing writes Result 3 to the request whose AdjustmentCourseId is 1, and the lesson
        // stays at day(1) 09:00.
        assertEquals(3, backend.store().find("adjustRequests", "AdjustmentCourseId", 1).get("Result").getAsInt());
        assertEquals("钢琴一对一", dayLesson(1, "09:00"));
    }

    @Test
    public void aWeekAnsweredAfterThePagerMovedOnStaysOffTheShownWeek() {
        login();
        // The semaphore starts with no permits, so holdReplies keeps the CalendarWeek reply for
        // this week waiting until release. It returns the client to put back afterwards.
        Semaphore held = new Semaphore(0);
        OkHttpClient client = holdReplies(HttpUri.CalendarWeek, backend.store().day(0), held); // this week's answer comes late
        try {
            DoAdjustLessonActivity calendar = launch(DoAdjustLessonActivity.class);
            ((RecyclerViewPager) calendar.findViewById(R.id.rvp)).scrollToPosition(1);
            // weekSources is keyed by pager position. Once position 1 has its blocks, the late
            // reply for week 0 is released.
            SparseArray<List<WeekSourceModel>> weeks = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "lessonAdapter"), "weekSources");
            waitFor(() -> weeks.get(1) != null);
            held.release();
            settle();
            // The late reply must not land at position 1, which must still hold its single block
            // on day(8).
            assertEquals(1, weeks.get(1).size());
            assertEquals(backend.store().day(8), weeks.get(1).get(0).DayData);
        } finally {
            // Released again in the finally block, so that a failed assertion cannot leave the
            // held reply blocked before the client is restored. An extra permit has no effect once
            // the reply is gone.
            held.release();
            restoreClient(client);
        }

        // lessons set again over a week's blocks keep the blocks
        DoAdjustLessonView view = (DoAdjustLessonView) View.inflate(RuntimeEnvironment.getApplication(),
                R.layout.item_do_adjust_lesson_recycler_viewpager, null).findViewById(R.id.dalv);
        WeekSourceModel block = new WeekSourceModel();
        block.DayData = backend.store().day(1);
        block.BeginTime = "09:00";
        block.EndTime = "10:00";
        block.changeTime();
        view.setWeekView(new ArrayList<>(List.of(block)));
        // setModels is called with no lessons after setWeekView. The view must still hold the one
        // WeekChildView built from the block.
        view.setModels(System.currentTimeMillis(), new ArrayList<>(), new HashMap<>());
        List<View> blocks = new ArrayList<>();
        collect(view, v -> v instanceof WeekChildView, blocks);
        assertEquals(1, blocks.size());
    }

    // ---- helpers ----

    private static ArrangeLessonActivity openArrange(int orderId, int orderType) {
        // Only the order's Id is set. The lessons screen opens with that order and type, and its
        // private button1 is clicked to start the arrange screen.
        OrderInfoModel order = new OrderInfoModel();
        order.Id = orderId;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyLessonsActivity.class)
                .putExtra("model", order).putExtra("orderType", orderType);
        MyLessonsActivity lessons = launch(i);
        ((View) ReflectionHelpers.getField(lessons, "button1")).performClick();
        return (ArrangeLessonActivity) follow(lessons);
    }

    /** Logged in, with the colour table MainActivity loads on start (000). */
    private static void login() {
        loginSeedMember();
        // Each key of ColorList in the 000 reply is stored in ColorRegistry with its string value.
        JsonObject colors = post("Type", "000").getAsJsonObject("Data").getAsJsonObject("ColorList");
        for (String k : colors.keySet()) {
            ColorRegistry.putValue(k, colors.get(k).getAsString());
        }
    }

    private static View requestBlock(Activity calendar, String day, String begin) {
        List<View> found = new ArrayList<>();
        // The list is cleared on every poll, so failed attempts cannot pile up matches. A block is
        // picked by its DoAdjustLessonModel tag's day and begin time.
        waitFor(() -> {
            found.clear();
            collect(calendar.getWindow().getDecorView(), v -> v instanceof DoAdjustChildView
                    && day.equals(((DoAdjustLessonModel) v.getTag()).DayData)
                    && begin.equals(((DoAdjustLessonModel) v.getTag()).BeginTime), found);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void clickRow(RecyclerView rv, int pos, int id) {
        // Measuring 1080 wide and at most 1920 high, then laying out, makes the recycler bind its
        // view holders. Without this layout pass the holder lookup returns null. Rows below 1920
        // pixels stay unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        settle();
    }

    /** Turns the open time picker's wheels to an hour and minute item and confirms. */
    private static void pick(Activity a, int hour, int minute) {
        // The activity's private timePicker holds two wheels, hour and minute, and an okView, all
        // reached by reflection.
        Object picker = ReflectionHelpers.getField(a, "timePicker");
        spin(ReflectionHelpers.getField(picker, "wheel1"), hour);
        spin(ReflectionHelpers.getField(picker, "wheel2"), minute);
        ((View) ReflectionHelpers.getField(picker, "okView")).performClick();
        settle();
    }

    private static RuleSettingActivity openRule(ArrangeLessonActivity arrange) {
        // Tapping the rule row starts the rule screen, which follow returns so that it can be
        // driven.
        arrange.findViewById(R.id.reRuleRl).performClick();
        return (RuleSettingActivity) follow(arrange);
    }

    /** Leaves the rule screen with back, handing its result to the arrange screen. */
    private static void backTo(ArrangeLessonActivity arrange, RuleSettingActivity rule) {
        rule.onBackPressed();
        // The rule screen's result intent is passed to the arrange screen as its activity result,
        // and settle then lets the arrange screen request a new preview.
        shadowOf(arrange).receiveResult(new Intent(RuntimeEnvironment.getApplication(), RuleSettingActivity.class),
                Activity.RESULT_OK, shadowOf(rule).getResultIntent());
        settle();
    }

    /** Picks a button of the leave dialog the week screen shows. */
    private static void leaveChoice(Activity week, int butId) {
        // The leave dialog is a private field of the week screen's viewHelper. butId counts from
        // 1, so the row clicked is butId - 1.
        Dialog leave = ReflectionHelpers.getField(ReflectionHelpers.getField(week, "viewHelper"), "leaveDialog");
        waitFor(leave::isShowing);
        clickRow(leave.findViewById(R.id.rv), butId - 1, 0);
    }

    private static JsonObject post2Lesson(String day) {
        // A lesson for course 99 on the given day from 14:00 to 18:00. It is inserted straight
        // into the store to play a booking made by someone else.
        return com.google.gson.JsonParser.parseString("{\"CourseId\":99,\"OrderId\":2,\"MemberId\":1,\"CoreId\":1,"
                + "\"CourseName\":\"小提琴入门\",\"Date\":\"" + day + "\",\"BeginTime\":\"14:00\",\"EndTime\":\"18:00\","
                + "\"State\":2,\"CheckedIn\":false,\"RollCalled\":false,\"Task\":\"\"}").getAsJsonObject();
    }

    private static AdjustLessonActivity openAdjust(int courseId) {
        // The adjustable week is opened for the course id alone, passed as the "id" extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdjustLessonActivity.class).putExtra("id", courseId);
        return launch(i);
    }

    /** Turns a wheel by n items and ends the scroll there, as a finger's scroll ends. */
    private static void spin(WheelView wheel, int n) {
        // setCurrentItem alone moves the wheel. Calling the private notifyScrollingFinished makes
        // the wheel's listeners react as when a finger scroll ends.
        wheel.setCurrentItem(wheel.getCurrentItem() + n);
        ReflectionHelpers.callInstanceMethod(wheel, "notifyScrollingFinished");
        settle();
    }

    private static AlertDialog shownAlert() {
        // Waits until the latest alert dialog both exists and is showing, because it may appear
        // only after a reply.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void tap(View v) {
        // Down and up share the down time t and come 50 ms apart at point (1, 1), so the view gets
        // a complete tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    private static View freeSlot(Activity week, String day, String begin) {
        List<View> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            // Only clickable slots (IsClick) count, matched by the view's day and the tag's begin
            // time. The list is cleared on each poll.
            collect(week.getWindow().getDecorView(), v -> v instanceof AdjustChildView
                    && ((HourInfoModel) v.getTag()).IsClick && day.equals(((AdjustChildView) v).getDayData())
                    && begin.equals(((HourInfoModel) v.getTag()).BeginTime), found);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /**
     * Walks depth-first from v, root included, and adds every view that passes the predicate,
     * parents before their children.
     */
    private static void collect(View v, Predicate<View> which, List<View> out) {
        if (which.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), which, out);
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The name of the member's lesson at that day (today + n) and start, from the day view (006). */
    private String dayLesson(int n, String start) {
        // Posts the 006 day-view request for day(n) with the seeded token. It takes the first
        // entry of CourseData and scans its CourseInfo for a lesson starting at start.
        String day = backend.store().day(n);
        JsonArray week = post("Type", "006", "MemberToken", "seed-token-1", "MemberId", "1", "CoreId", "-1",
                "dayTime", day).getAsJsonObject("Data").getAsJsonArray("CourseData");
        for (com.google.gson.JsonElement e : week.get(0).getAsJsonObject().getAsJsonArray("CourseInfo")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("BeginTime").getAsString().equals(start)) {
                return l.get("CourseName").getAsString();
            }
        }
        // null means no lesson in that day's first entry starts at that time.
        return null;
    }
}
