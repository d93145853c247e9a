/*
 * Checks the day and week timetables, the weekday picker, the first-visit guides and screens
 * nothing else opens. It also covers the strip, time-line and date helpers these screens rest on.
 * Drags and taps are built from raw MotionEvents, so pagers and strips handle them as touches, and
 * frames and scrolled move simulated time so replies land and snapping scrolls end before anything
 * is read. Lesson views are found by scanning a page's group view for one view type and reading
 * each view's model field by reflection. Tests that change the default time zone or the HTTP
 * client put them back in finally blocks.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelix.timebaby.activity.AdjustLessonActivity;
import com.elvelix.timebaby.activity.EvaluateLessonActivity;
import com.elvelix.timebaby.activity.LessonDetailActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.SelectWeekActivity;
import com.elvelix.timebaby.activity.SetWorkTimeActivity;
import com.elvelix.timebaby.activity.TestActivity;
import com.elvelix.timebaby.activity.TodayActivity;
import com.elvelix.timebaby.activity.WeekActivity;
import com.elvelix.timebaby.activity.WeekStudentDetailActivity;
import com.elvelix.timebaby.activity.WorkTimeActivity_backup;
import com.elvelix.timebaby.model.BaseTimeModel;
import com.elvelix.timebaby.model.OrgTimeModel;
import com.elvelix.timebaby.model.WeekSourceModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.view.DayChildView;
import com.elvelix.timebaby.view.TimeLineView;
import com.elvelix.timebaby.view.WeekChildView;
import com.elvelix.timebaby.view.WeekTopView;
import com.valmeren.viewlib.view.RecyclerViewPager;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J24-J27: the day and week timetables, the weekday picker, the guides, the unopened screens. */
public class TimetableJobsTest extends JobTestSupport {
    /**
     * One day in milliseconds, used to step from now by whole days.
     */
    private static final long DAY = 86400000L;

    /** Lets replies arrive, then runs the frames that lay out what they changed. */
    private static void frames() {
        // Runs settle, then 100 ms of simulated time, then settle again, so work posted while the
        // first replies were handled also runs before the caller reads the views.
        settle();
        advance(100);
        settle();
    }

    /** Drags a pager one page onwards, as a finger would, and lets it snap. */
    private static void swipe(RecyclerView pager) {
        long t = SystemClock.uptimeMillis();
        // The finger starts at 90% of the width and moves left in eight 50 ms steps of 10% each,
        // ending at 10%. It lifts at 1000 ms, and this right-to-left drag brings the next page.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        scrolled(pager);
    }

    /** Lets a pager's scroll run to its end. */
    private static void scrolled(RecyclerView pager) {
        // Steps 20 ms at a time until the pager is idle, for at most 100 steps, or 2 s of
        // simulated time, so a scroll that never settles cannot hang the test.
        for (int i = 0; i < 100 && pager.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            advance(20);
        }
        frames();
    }

    /** A tap at x, y of a view. */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The children of one type inside a page's group view, top to bottom, then left to right. */
    private static <T extends View> List<T> blocks(RecyclerView pager, int page, int groupId, Class<T> type) {
        // The page must already be laid out to have a holder. The group id selects the container
        // inside the page whose direct children are scanned.
        RecyclerView.ViewHolder h = pager.findViewHolderForAdapterPosition(page);
        List<T> out = new ArrayList<>();
        ViewGroup group = h.itemView.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                out.add(type.cast(group.getChildAt(i)));
            }
        }
        // Sorts by left edge first and top edge second, so blocks come column by column and,
        // within a column, from the top down.
        out.sort((a, b) -> a.getLeft() != b.getLeft() ? a.getLeft() - b.getLeft() : a.getTop() - b.getTop());
        return out;
    }

    /** "name HH:mm" of each lesson row a day page shows. */
    private static List<String> day(RecyclerView days, int page) {
        List<String> out = new ArrayList<>();
        for (DayChildView row : blocks(days, page, R.id.dgv, DayChildView.class)) {
            // Each row's lesson is read from its model field by reflection. Day pages hold
            // DaySourceModel, whose CourseName is joined with the begin time.
            BaseTimeModel m = ReflectionHelpers.getField(row, "model");
            out.add(((com.elvelix.timebaby.model.DaySourceModel) m).CourseName + " " + m.BeginTime);
        }
        return out;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.titleTv)).getText().toString();
    }

    private static String date(int days) {
        // Formats now plus a whole number of days, so date(7) is the title expected one week
        // ahead.
        return DateUtils.formatChineseDate(System.currentTimeMillis() + days * DAY);
    }

    /** Picks the organisation at index i of the list the screen hands ChooseOrgzActivity. */
    private static void pickOrganisation(Activity screen, int i) {
        screen.findViewById(R.id.typeTv).performClick();
        // The result request is peeked without being removed, so the same intent can be passed to
        // receiveResult along with the chooser's result.
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity choose = follow(screen);
        RecyclerView list = choose.findViewById(R.id.rv);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(screen).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        frames();
    }

    private static Intent next(Activity a) {
        // Waits until a start has been recorded, then takes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** J24: a day's lessons at their hours; swipe a day and a week; filter; a lesson's button. */
    @Test
    public void dayViewShowsSwipesFiltersAndStartsAdjusting() {
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.todayTv).performClick();
        TodayActivity today = (TodayActivity) follow(main);
        RecyclerViewPager days = today.findViewById(R.id.crv), weeks = today.findViewById(R.id.trv);
        frames();
        assertEquals(date(0), title(today));
        assertEquals(Arrays.asList("少儿素描 13:00", "钢琴一对一 16:00"), day(days, 0));
        List<DayChildView> rows = blocks(days, 0, R.id.dgv, DayChildView.class);
        // An hour of the timetable is one eighth of the screen width tall. Lessons at 13:00 and
        // 16:00 therefore start 3 * hour apart, which is 180 px on a 480 px wide screen.
        int hour = today.getResources().getDisplayMetrics().widthPixels / 8;
        assertEquals(3 * hour, rows.get(1).getTop() - rows.get(0).getTop());

        // A day swipe goes to tomorrow. A week swipe moves the day pager to page 7, date(7), and
        // one more day swipe reaches page 8.
        swipe(days);
        assertEquals(date(1), title(today));
        assertEquals(Arrays.asList("钢琴一对一 09:00", "小提琴入门 19:00"), day(days, 1));
        swipe(weeks);
        assertEquals(7, days.getCurrentPosition());
        assertEquals(date(7), title(today));
        swipe(days);
        assertEquals(date(8), title(today));
        assertEquals(Arrays.asList("钢琴一对一 09:00"), day(days, 8));

        DayChildView row = blocks(days, 8, R.id.dgv, DayChildView.class).get(0);
        float density = today.getResources().getDisplayMetrics().density;
        // The tap lands 4 px inside an 8 dp right margin at half the row's height. It starts
        // AdjustLessonActivity for lesson 6.
        tap(row, row.getWidth() - 8 * density - 4, row.getHeight() / 2f);
        Intent adjust = next(today);
        assertEquals(AdjustLessonActivity.class.getName(), adjust.getComponent().getClassName());
        assertEquals(6, adjust.getIntExtra("id", 0));

        // Organisation 2 has no lesson on day 8. The today button scrolls back to page 0, where
        // only its 13:00 lesson remains.
        pickOrganisation(today, 2);
        assertEquals("启明美术学校", ((TextView) today.findViewById(R.id.typeTv)).getText().toString());
        assertEquals(new ArrayList<String>(), day(days, 8));
        today.findViewById(R.id.todayTv).performClick();
        scrolled(days);
        assertEquals(date(0), title(today));
        assertEquals(Arrays.asList("少儿素描 13:00"), day(days, 0));
    }

    /** J25: the week's blocks in their day columns, the next week, a lesson opened. */
    @Test
    public void weekViewShowsBlocksMovesByWeekAndOpensALesson() {
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.weekTv).performClick();
        WeekActivity week = (WeekActivity) follow(main);
        RecyclerViewPager pager = week.findViewById(R.id.rvp);
        frames();
        // Columns are one eighth of the width and blocks start at column 1, so left / col gives
        // each block's day column: 1 for the first day of the week shown, 2 for the next, and so
        // on.
        int col = week.getResources().getDisplayMetrics().widthPixels / 8;
        List<String> shown = new ArrayList<>();
        for (WeekChildView b : blocks(pager, 0, R.id.wgv, WeekChildView.class)) {
            WeekSourceModel m = ReflectionHelpers.getField(b, "model");
            // The first line of Txt is the course name, listed with the column and begin time.
            shown.add(b.getLeft() / col + " " + m.BeginTime + " " + m.Txt.split("\n")[0]);
        }
        assertEquals(Arrays.asList("1 13:00 少儿素描", "1 16:00 钢琴一对一", "2 09:00 钢琴一对一", "2 19:00 小提琴入门",
                "3 13:00 少儿素描", "4 19:00 小提琴入门", "6 13:00 少儿素描"), shown);

        // After one swipe, the second page holds a single lesson in column 2. Clicking it starts
        // LessonDetailActivity for lesson 6.
        swipe(pager);
        assertEquals(date(7), title(week));
        List<WeekChildView> next = blocks(pager, 1, R.id.wgv, WeekChildView.class);
        assertEquals(1, next.size());
        assertEquals(2 * col, next.get(0).getLeft());
        next.get(0).performClick();
        Intent detail = next(week);
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6, detail.getIntExtra("id", 0));
    }

    /** J26: a weekday picked for SetWorkTimeActivity comes back to it; a guide shows on the first visit only. */
    @Test
    public void pickedWeekdayReturnsAndGuideShowsOnce() {
        loginSeedMember();
        SetWorkTimeActivity caller = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                SetWorkTimeActivity.class).putExtra("day", 1));
        caller.findViewById(R.id.weekRl).performClick();
        // The result request is peeked first so its intent can be passed back together with the
        // picker's result.
        ShadowActivity.IntentForResult asked = shadowOf(caller).peekNextStartedActivityForResult();
        SelectWeekActivity pick = (SelectWeekActivity) follow(caller);
        ((RecyclerView) pick.findViewById(R.id.rv)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(3, shadowOf(pick).getResultIntent().getIntExtra("position", 0));
        shadowOf(caller).receiveResult(asked.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        settle();
        assertEquals("星期三", ((TextView) caller.findViewById(R.id.weekTv)).getText().toString());
        launch(MainActivity.class);

        // On a first visit, content holds the page plus a guide overlay. Clicking the guide's
        // child removes the overlay, a second TodayActivity shows none, and WeekActivity still
        // shows its own guide on its first visit.
        ViewGroup content = launch(TodayActivity.class).findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        View guide = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals(R.drawable.guide_day_class, shadowOf(guide.getBackground()).getCreatedFromResId());
        guide.performClick();
        assertEquals(1, content.getChildCount());
        assertEquals(1, ((ViewGroup) launch(TodayActivity.class).findViewById(android.R.id.content)).getChildCount());
        assertEquals(2, ((ViewGroup) launch(WeekActivity.class).findViewById(android.R.id.content)).getChildCount());
    }

    /** J27: the screens nothing opens show their layouts under the default title. */
    @Test
    public void unopenedScreensShowTheirLayouts() {
        // Each of these screens must have the title layout, exactly two children in its page under
        // content, and must not finish on its own.
        for (Class<? extends Activity> c : Arrays.asList(WeekStudentDetailActivity.class, EvaluateLessonActivity.class, TestActivity.class)) {
            Activity a = launch(c);
            ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            assertNotNull(c.getSimpleName(), a.findViewById(R.id.titleLayout));
            assertEquals(c.getSimpleName(), 2, page.getChildCount());
            assertFalse(a.isFinishing());
        }
        OrgTimeModel model = new OrgTimeModel();
        model.CoreId = "1";
        model.CoreName = "星光艺术中心";
        model.WorkBeginTime = "08:00";
        model.WorkEndTime = "21:00";
        OrgTimeModel other = new OrgTimeModel();
        other.CoreId = "2";
        other.WorkBeginTime = "06:30";
        other.WorkEndTime = "07:00";
        // The backup screen gets organisation 1 working 08:00 to 21:00, a second organisation
        // working 06:30 to 07:00, and a day range of 06:00 to 22:00. Its title, organisation name
        // and work span are then checked.
        Activity backup = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WorkTimeActivity_backup.class)
                .putExtra("model", model).putExtra("orgList", new ArrayList<>(Arrays.asList(model, other)))
                .putExtra("startTime", "06:00").putExtra("endTime", "22:00"));
        assertEquals("工作时间", title(backup));
        assertEquals("星光艺术中心", ((TextView) backup.findViewById(R.id.orgzTv)).getText().toString());
        assertEquals("08:00~21:00", ((TextView) backup.findViewById(R.id.workTv)).getText().toString());
        // Work may start before the other institution's 06:30 or after the day's last work end.
        backup.findViewById(R.id.workTv).performClick();
        // With these extras the hour labels are 6, 21 and 22. Hour 6 is the whole hour from the
        // 06:00 day start before 06:30, and 21 and 22 run from the 21:00 work end to the 22:00 day
        // end.
        assertEquals(Arrays.asList("6点", "21点", "22点"), ReflectionHelpers.getField(ReflectionHelpers.getField(backup, "timePicker"), "hourLabels"));
        // TestActivity's pager must already have an adapter once the screen is launched.
        assertNotNull(((android.support.v4.view.ViewPager) launch(TestActivity.class).findViewById(R.id.vp)).getAdapter());
    }

    /** The week strip reports a day only when tapped: a redraw (every bind sets the index) reports nothing. */
    @Test
    public void weekStripReportsTappedDaysOnly() {
        WeekTopView strip = new WeekTopView(org.robolectric.RuntimeEnvironment.getApplication());
        long start = DateUtils.parseDate("2024-05-20");
        // The strip is laid out at 320 by 60 px, so each of its eight columns is 40 px wide.
        strip.setDay(start);
        strip.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 320, 60);
        List<Long> reported = new ArrayList<>();
        strip.setOnDayClickListener(reported::add);
        // setCheckIndex, which a redraw also calls, must report nothing to the listener.
        strip.setCheckIndex(4);
        assertTrue(reported.isEmpty());
        int col = 320 / 8;
        // A tap at x = 4 * 40 + 20 = 180 and y = 45 hits column 4. It reports the start day plus 3
        // days and sets the checked index to 3. A second tap in the same column at y = 10, near
        // the top, adds no report.
        tap(strip, col * 4 + col / 2f, 45);
        assertEquals(Arrays.asList(start + 3 * DAY), reported);
        assertEquals(3, strip.getCheckIndex());
        tap(strip, col * 4 + col / 2f, 10);
        assertEquals(1, reported.size());
    }

    /** Today keeps to the week it shows when it reloads: on return to it and after an organisation pick. */
    @Test
    public void dayViewReloadsTheWeekItShows() {
        loginSeedMember();
        launch(MainActivity.class);
        // Built through a controller so the screen can be paused and resumed.
        ActivityController<TodayActivity> c = Robolectric.buildActivity(TodayActivity.class).setup();
        TodayActivity today = c.get();
        RecyclerViewPager days = today.findViewById(R.id.crv), weeks = today.findViewById(R.id.trv);
        frames();
        // A week swipe and then a day swipe land on page 8. Both the reload on resume and the
        // reload after picking organisation 1 must keep page 8, its date title and its 09:00
        // lesson.
        swipe(weeks);
        swipe(days);
        assertEquals(Arrays.asList("钢琴一对一 09:00"), day(days, 8));
        c.pause().resume();
        frames();
        assertEquals(Arrays.asList("钢琴一对一 09:00"), day(days, 8));
        pickOrganisation(today, 1);
        assertEquals(8, days.getCurrentPosition());
        assertEquals(date(8), title(today));
        assertEquals(Arrays.asList("钢琴一对一 09:00"), day(days, 8));
    }

    /** A week answered after the strip has moved on fills its own week, not the one shown. */
    @Test
    public void aWeekAnsweredLateStaysInItsOwnWeek() {
        loginSeedMember();
        launch(MainActivity.class);
        // Adds a lesson at organisation 1 on the first day of next week, so that week's reply is
        // not empty.
        backend.store().insert("lessons", com.google.gson.JsonParser.parseString("{\"CourseId\":99,\"OrderId\":2,\"MemberId\":1,\"CoreId\":1,"
                + "\"CourseName\":\"小提琴入门\",\"Date\":\"" + backend.store().day(7) + "\",\"BeginTime\":\"19:00\",\"EndTime\":\"20:00\","
                + "\"State\":2,\"CheckedIn\":false,\"RollCalled\":false,\"Task\":\"\"}").getAsJsonObject()); // next week's first day
        Semaphore held = new Semaphore(0);
        // next week's answer comes late
        OkHttpClient client = holdReplies(HttpUri.CalendarDay, DateUtils.formatDate(System.currentTimeMillis() + 7 * DAY), held);
        try {
            TodayActivity today = launch(TodayActivity.class);
            RecyclerViewPager days = today.findViewById(R.id.crv), weeks = today.findViewById(R.id.trv);
            frames();
            swipe(weeks);
            swipe(weeks);
            // Releasing the semaphore lets the late reply land. Day 14 must stay empty, because
            // the lesson belongs to day 7.
            held.release();
            frames();
            assertEquals(date(14), title(today));
            assertEquals(new ArrayList<String>(), day(days, 14));
        } finally {
            // Released again in finally so a held reply is not left waiting if an assertion fails,
            // and the client is restored.
            held.release();
            restoreClient(client);
        }
    }

    /** The hour line of the timetables takes the height of a new hour range once laid out. */
    @Test
    public void timeLineTakesTheHeightOfANewRange() {
        // A bare activity hosts the view at full width with a wrapped height.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TimeLineView line = new TimeLineView(a);
        a.setContentView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frames();
        line.setTimeRange(8, 20);
        frames();
        // The range 8 to 20 covers 12 hours, each width / 8 tall, so a 480 px wide screen gives 60
        // * 12 = 720 px.
        assertEquals((int) (a.getResources().getDisplayMetrics().widthPixels / 8f * 12), line.getHeight());
    }

    /** Day arithmetic the timetables place lessons by: whole calendar days across month, year and clock changes. */
    @Test
    public void dayArithmeticHoldsAcrossMonthYearAndClockChanges() {
        TimeZone saved = TimeZone.getDefault();
        // The zone is switched to one with daylight saving time and restored in finally, because
        // the default zone is shared by the whole process.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            long evening = DateUtils.parseDateTime("2024-03-28 23:30");
            // From 23:30 to the midnight four dates later is only about 71.5 elapsed hours when
            // the clocks spring forward in between, yet daysBetween counts 4 calendar days.
            // Swapping the arguments gives -4, and the span across the new year is also 4.
            assertEquals(4, DateUtils.daysBetween(evening, DateUtils.parseDate("2024-04-01")));
            assertEquals(-4, DateUtils.daysBetween(DateUtils.parseDate("2024-04-01"), evening));
            assertEquals(4, DateUtils.daysBetween(DateUtils.parseDate("2024-12-29"), DateUtils.parseDate("2025-01-02")));
            // The week's day numbers start at the evening's own date and wrap from 31 to 1, and
            // the names start at that date's weekday.
            assertArrayEquals(new String[]{"28", "29", "30", "31", "1", "2", "3"}, DateUtils.getWeekDayNumbers(evening));
            assertArrayEquals(new String[]{"四", "五", "六", "日", "一", "二", "三"}, DateUtils.getWeekDayNames(evening));
            assertEquals("2024年03月28日", DateUtils.formatChineseDate(evening));
            WeekSourceModel m = new WeekSourceModel();
            m.BeginTime = "13:30";
            m.EndTime = "15:00";
            m.DayData = "2024-03-31";
            m.changeTime();
            // changeTime splits both times into hour and minute, and its length of 90 is 15:00
            // minus 13:30 on the clock.
            assertEquals(Arrays.asList(13, 30, 15, 0, 90), Arrays.asList(m.startHour, m.startMinute, m.endHour, m.endMinute, m.minute));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
