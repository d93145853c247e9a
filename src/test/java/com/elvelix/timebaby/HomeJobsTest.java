/*
 * Drives the member's home screen and the screens it opens, checking each result both on screen
 * and in the backend's stored rows. Every test starts from home(), which logs the seed member in
 * and waits until the list holds more than its header row. The helpers then find rows by lesson id
 * through the ItemAdapter, force a 480×800 layout so RecyclerView binds them, tap a row button by
 * its visible label, confirm the latest alert dialog and wait for a toast. Replies arrive on other
 * threads, so each step that sends a request is followed by settle or waitFor before asserting.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvelix.timebaby.activity.AdjustLessonActivity;
import com.elvelix.timebaby.activity.CallOverDetailActivity;
import com.elvelix.timebaby.activity.CompliteLessonActivity;
import com.elvelix.timebaby.activity.LessonDetailActivity;
import com.elvelix.timebaby.activity.LoginActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.MyLessonsListActivity;
import com.elvelix.timebaby.activity.TodayActivity;
import com.elvelix.timebaby.activity.UntreatedActivity;
import com.elvelix.timebaby.activity.WebViewActivity;
import com.elvelix.timebaby.activity.WeekActivity;
import com.elvelix.timebaby.dialog.LeaveDialog;
import com.elvelix.timebaby.dialog.TipDialog;
import com.elvelix.timebaby.model.MainModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.view.CustomBannerView;
import com.valmeren.viewlib.view.DotNumberView;
import com.valmeren.viewlib.view.RedPointView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J8-J12: home list, lesson actions, quick entries, lesson detail, completed lessons (issue 6). */
public class HomeJobsTest extends JobTestSupport {

    private MainActivity home() {
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        // Position 0 is the header row that holds compliteRl and mailRl, so a count of 1 means no
        // lessons have arrived yet.
        waitFor(() -> list(main).getAdapter().getItemCount() > 1);
        return main;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerView);
    }

    private static void layout(View v) {
        // RecyclerView creates and binds view holders only during layout, which Robolectric does
        // not run by itself; an exact 480×800 measure and layout give a fixed viewport so
        // findViewHolderForAdapterPosition can return rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** The bound row at an adapter position. */
    private static View row(RecyclerView rv, int pos) {
        // Scrolling first brings the position into the 800 px viewport; without it a row far down
        // would have no holder after layout and itemView would be read from null.
        rv.scrollToPosition(pos);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The list row of a lesson. */
    private static View lessonRow(RecyclerView rv, int courseId) {
        // Searches the adapter's data rather than its views, so it finds rows not yet laid out;
        // items that are not MainModel, such as the header, are skipped, and only the row found is
        // bound.
        ItemAdapter adapter = (ItemAdapter) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MainModel && ((MainModel) item).Id == courseId) {
                return row(rv, i);
            }
        }
        throw new AssertionError("no row for lesson " + courseId);
    }

    private static void tap(RecyclerView rv, int courseId, String button) {
        View r = lessonRow(rv, courseId);
        // Row buttons change their labels with the lesson's state, so the button is chosen by its
        // visible text rather than by id; a hidden button never matches even when its text does,
        // and on no match the failure lists the row's visible texts.
        for (int id : new int[]{R.id.btn1, R.id.btn2}) {
            Button b = (Button) r.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && button.equals(b.getText().toString())) {
                b.performClick();
                settle();
                return;
            }
        }
        fail("lesson " + courseId + " has no button " + button + ": " + texts(r));
    }

    private static void confirm() {
        // Presses the positive button of the most recently shown AlertDialog, then settles so the
        // request it sends can return.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void toast(String text) {
        // Polls because the toast appears only when the backend's reply is handled on the main
        // looper.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent started(Activity a, Class<?> cls) {
        // Consumes the next queued start, so two calls in a row check two successive starts; tests
        // clear the queue first so starts left from launching home are not taken for the one under
        // test.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first, parent before children: the root itself is returned when it matches, and
        // null when nothing below it does.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static JsonObject feed(String page) {
        // Page 1 of request type 008 with the seed member's token, fetched directly so the screen
        // can be compared with what the backend returns for the same query.
        return post("Type", "008", "MemberToken", "seed-token-1", "Page", page).getAsJsonObject("Data");
    }

    @Test
    public void j8HomeListShowsTheMembersLessonsPagesOnScrollAndTheBannerOpensItsLink() {
        MainActivity main = home();
        RecyclerView rv = list(main);
        JsonArray page1 = feed("1").getAsJsonArray("courseData");
        // The header plus one item per lesson of the first page, so row 1 is the first lesson.
        assertEquals(page1.size() + 1, rv.getAdapter().getItemCount());
        JsonObject first = page1.get(0).getAsJsonObject();
        View r = row(rv, 1);
        assertEquals(first.get("DescribeTxt").getAsString(), ((TextView) r.findViewById(R.id.stateTv)).getText().toString());
        assertEquals(first.get("CourseTime").getAsString(), ((TextView) r.findViewById(R.id.timeTv)).getText().toString());

        // Scrolling far past the end makes the list load further pages; waiting for TotalCount + 1
        // items shows every page was appended once, e.g. a TotalCount of 20 must end at 21 items.
        rv.scrollBy(0, 100000);
        int total = feed("1").getAsJsonObject("PageInfo").get("TotalCount").getAsInt();
        waitFor(() -> rv.getAdapter().getItemCount() == total + 1);

        CustomBannerView banner = (CustomBannerView) main.findViewById(R.id.cbv);
        ViewPager pager = find(banner, ViewPager.class);
        // Laying the banner out makes the ViewPager create its page views; child 0 is then taken
        // as the first banner, whose Link must arrive as the url extra of WebViewActivity.
        layout(banner);
        pager.getChildAt(0).performClick();
        Intent web = started(main, WebViewActivity.class);
        assertEquals(feed("1").getAsJsonArray("bannerData").get(0).getAsJsonObject().get("Link").getAsString(),
                web.getStringExtra("url"));
    }

    @Test
    public void j9EachButtonKindActsOnTheLessonOnTheStandIn() {
        MainActivity main = home();
        RecyclerView rv = list(main);

        // Each block taps one button kind on a different seeded lesson and checks the backend row
        // it should change: agreeing sets lesson 2 to State 2, a leave reason sets lesson 10 to 4,
        // refusing a move sets the request's Result to 3, checking in sets CheckedIn, and
        // adjusting opens AdjustLessonActivity with the id.
        tap(rv, 2, "同意排课");
        confirm();
        toast("已同意排课");
        assertEquals(2, lesson(2).get("State").getAsInt());

        tap(rv, 10, "请假");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LeaveDialog);
        RecyclerView options = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        layout(options);
        // Clicking option 0 of the leave dialog submits that leave reason with no further confirm.
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        toast("事假已提交，已通知学员，课时将保留");
        assertEquals(4, lesson(10).get("State").getAsInt());

        tap(rv, 1, "拒绝换课");
        confirm();
        toast("已拒绝换课请求");
        assertEquals(3, backend.store().find("adjustRequests", "CourseId", 1).get("Result").getAsInt());

        tap(rv, 5, "签到");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        // Check-in asks first in a TipDialog; rightTv goes ahead with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        waitFor(() -> lesson(5).get("CheckedIn").getAsBoolean());

        // Clears earlier starts so the wait below only sees the one from the 调课 button.
        shadowOf(main).clearNextStartedActivities();
        tap(rv, 12, "调课");
        // The start may come after the click rather than during it, so the test peeks until one is
        // queued before consuming it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(12, started(main, AdjustLessonActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void j10QuickEntriesOpenTheirScreensOrLogin() {
        MainActivity main = home();
        shadowOf(main).clearNextStartedActivities();
        // Each started call consumes one start, so the taps must come in the same order as the
        // checks.
        main.findViewById(R.id.todayTv).performClick();
        started(main, TodayActivity.class);
        main.findViewById(R.id.weekTv).performClick();
        started(main, WeekActivity.class);
        main.findViewById(R.id.classTv).performClick();
        started(main, MyLessonsListActivity.class);
        View header = row(list(main), 0);
        header.findViewById(R.id.compliteRl).performClick();
        started(main, CompliteLessonActivity.class);
        header.findViewById(R.id.mailRl).performClick();
        started(main, UntreatedActivity.class);

        // With the session flag off, the week entry and the mail entry of the earlier header row
        // both start LoginActivity instead of their screens.
        LoginHelper.setLoggedIn(false);
        main.findViewById(R.id.weekTv).performClick();
        started(main, LoginActivity.class);
        header.findViewById(R.id.mailRl).performClick();
        started(main, LoginActivity.class);
    }

    @Test
    public void j11LessonDetailShowsItsSectionsAndItsButtonsAct() {
        MainActivity main = home();
        shadowOf(main).clearNextStartedActivities();
        // Lesson 3 is a seeded completed lesson: its detail shows the done state, its task, its
        // comment line and a roll-call line that opens CallOverDetailActivity for the same id.
        lessonRow(list(main), 3).performClick();
        Activity detail = follow(main);
        assertTrue(detail instanceof LessonDetailActivity);
        assertTrue(((TextView) detail.findViewById(R.id.contentTv)).getText().toString().startsWith("课程状态：已完成"));
        assertTrue(texts(detail).contains(lesson(3).get("Task").getAsString()));
        assertTrue(texts(detail).contains("满意 · 认真听讲 · 进步明显\n音阶练习进步很大。"));
        TextView checkin = (TextView) detail.findViewById(R.id.calloverTv);
        assertTrue(checkin.getText().toString().startsWith("已点名"));
        checkin.performClick();
        assertEquals(3, started(detail, CallOverDetailActivity.class).getIntExtra("id", 0));

        // Lesson 2 awaits the member's agreement, so the detail offers 同意排课 and 不同意; disagreeing
        // and confirming finishes the screen and stores State 5.
        lessonRow(list(main), 2).performClick();
        detail = follow(main);
        assertEquals("同意排课", ((Button) detail.findViewById(R.id.btn1)).getText().toString());
        Button disagree = (Button) detail.findViewById(R.id.btn2);
        assertEquals("不同意", disagree.getText().toString());
        disagree.performClick();
        confirm();
        // An effectively final copy, since the lambda cannot capture the reassigned detail
        // variable.
        Activity d = detail;
        waitFor(d::isFinishing);
        assertEquals(5, lesson(2).get("State").getAsInt());
    }

    @Test
    public void j12CompletedLessonsListsOnlyDoneLessonsNewestFirst() {
        MainActivity main = home();
        shadowOf(main).clearNextStartedActivities();
        row(list(main), 0).findViewById(R.id.compliteRl).performClick();
        Activity done = follow(main);
        RecyclerView rv = list(done);
        // The completed list has no header, so each position is read as a MainModel once at least
        // one item has arrived.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            ids.add(((MainModel) ((ItemAdapter) rv.getAdapter()).getItem(i)).Id);
        }
        // The expected ids come from the seed data: only completed lessons, newest first.
        assertEquals(Arrays.asList(3, 7, 11, 4, 14, 13), ids);
        assertTrue(texts(lessonRow(rv, 3)).toString().contains("已完成"));
        lessonRow(rv, 3).performClick();
        assertEquals(3, started(done, LessonDetailActivity.class).getIntExtra("id", 0));
    }

    /** A row tapped after the list's listener was cleared does nothing. */
    @Test
    public void rowTapAfterTheListenerIsClearedDoesNothing() {
        MainActivity main = home();
        shadowOf(main).clearNextStartedActivities();
        View r = lessonRow(list(main), 3);
        ((ItemAdapter) list(main).getAdapter()).setOnItemClickListener(null);
        r.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A sideways swipe that starts on a banner image turns the page instead of tapping it. */
    @Test
    public void bannerSwipeFromItsImageTurnsThePage() {
        MainActivity main = home();
        shadowOf(main).clearNextStartedActivities();
        ViewPager pager = find(main.findViewById(R.id.cbv), ViewPager.class);
        layout(pager);
        // The drag begins at x=400 and ends 300 px to the left, so the pager should settle on page
        // 1 with no WebViewActivity start queued.
        dragLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The badge flipped while the banner's page number still flips: both are enabled again after. */
    @Test
    public void overlappingFlipsEachEnableTheirViewAgain() {
        MainActivity main = home();
        ViewPager pager = find(main.findViewById(R.id.cbv), ViewPager.class);
        // Moving to page 1 starts the page-number flip, which disables currentTv while it runs;
        // setting the badge number then starts a second flip on another view before the first
        // ends, and after 2000 ms of looper time both views must be enabled.
        pager.setCurrentItem(1);
        View index = find(main.findViewById(R.id.cbv), DotNumberView.class).findViewById(R.id.currentTv);
        RedPointView badge = (RedPointView) main.findViewById(R.id.rpv);
        badge.setNumber(2);
        assertFalse(index.isEnabled());
        advance(2000);
        assertTrue(badge.isEnabled());
        assertTrue(index.isEnabled());
    }

    @Test
    public void aRefusedActionShowsTheStandInsMessage() {
        MainActivity main = home();
        // Type 023 with State true agrees to lesson 2 directly on the backend, so the list still
        // shows the old state's button; the backend's refusal must reach a toast and State stays
        // 2.
        post("Type", "023", "MemberToken", "seed-token-1", "CourseId", "2", "State", "true");
        tap(list(main), 2, "不同意");
        confirm();
        toast("该课程不是待确认的排课");
        assertEquals(2, lesson(2).get("State").getAsInt());

        // Type 058 checks lesson 5 in beforehand, so the screen's check-in tap gets the backend's
        // refusal as a toast and no TipDialog opens.
        post("Type", "058", "MemberToken", "seed-token-1", "CourseId", "5");
        tap(list(main), 5, "签到");
        toast("该课程已签到");
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialog);
    }

    /** A reply with three state buttons fills all three and the sections after them. */
    @Test
    public void detailTakesThreeStateButtonsAndStillFillsTheOtherSections() throws Exception {
        loginSeedMember();
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class).putExtra("id", 2));
        // Lesson 2 has no roll-call section, so calloverRl starts hidden; lesson 5's reply is then
        // fetched directly, padded with two copies of its first state button, and fed to onSuccess
        // as if the request had returned it.
        assertEquals(View.GONE, detail.findViewById(R.id.calloverRl).getVisibility());
        JsonObject data = post("Type", "024", "MemberToken", "seed-token-1", "CourseId", "5").getAsJsonObject("Data");
        JsonArray buttons = data.getAsJsonObject("CourseState").getAsJsonArray("StateButton");
        buttons.add(buttons.get(0).deepCopy());
        buttons.add(buttons.get(0).deepCopy());
        ((LessonDetailActivity) detail).onSuccess(HttpUri.GetCourseInfo,
                new ResponseBean(data.toString(), new JSONObject(data.toString()), ""));
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3}) {
            assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
        }
        assertEquals("未签到", ((TextView) detail.findViewById(R.id.calloverTv)).getText().toString());
        assertEquals("签到", ((Button) detail.findViewById(R.id.calloverBtn)).getText().toString());
    }

    /** A refresh with two state buttons (a student asked to move the lesson) after a one-button load no longer shows the old button in the third slot. */
    @Test
    public void detailRefreshDropsTheThirdButtonOfTheLoadBefore() {
        loginSeedMember();
        ActivityController<LessonDetailActivity> c = Robolectric.buildActivity(LessonDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class).putExtra("id", 5)).setup();
        Button first = c.get().findViewById(R.id.btn1), third = c.get().findViewById(R.id.btn3);
        // The first load of lesson 5 shows its one state button, 请假, in the third slot.
        waitFor(() -> third.getVisibility() == View.VISIBLE && "请假".equals(third.getText().toString()));
        // A pending adjust request for lesson 5 changes what the next detail load returns; pause
        // then resume loads it, after which slots one and two are filled and the third must be
        // hidden again.
        backend.store().insert("adjustRequests", Json.obj("AdjustmentCourseId", 5, "MemberId", 1, "CourseId", 5, "Kind", 1, "State", 1));
        c.pause().resume();
        waitFor(() -> first.getVisibility() == View.VISIBLE && "处理调课".equals(first.getText().toString()));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.btn2).getVisibility());
        assertEquals(View.GONE, third.getVisibility());
    }

    /** The help page opens although nothing but the request holds HelpUtil's listener. */
    @Test
    public void detailHelpOpensItsPageEvenAfterACollection() {
        loginSeedMember();
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class).putExtra("id", 3));
        detail.findViewById(R.id.titleRightTv).performClick();
        // Forcing a collection between the tap and the reply means a listener held by nothing else
        // would be lost and no page would open.
        System.gc();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(started(detail, WebViewActivity.class).getStringExtra("url").endsWith("help-detail.html"));
    }

    /** The leave dialog's 调课 choice goes to adjusting the same lesson instead of a leave. */
    @Test
    public void leaveDialogsAdjustChoiceOpensAdjusting() {
        MainActivity main = home();
        shadowOf(main).clearNextStartedActivities();
        tap(list(main), 10, "请假");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LeaveDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView options = (RecyclerView) d.findViewById(R.id.rv);
        layout(options);
        // Option 2 of the leave dialog is the 调课 choice: it opens AdjustLessonActivity for lesson
        // 10, closes the dialog and leaves the lesson at State 2 rather than the leave state 4.
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(10, started(main, AdjustLessonActivity.class).getIntExtra("id", 0));
        assertFalse(d.isShowing());
        assertEquals(2, lesson(10).get("State").getAsInt());
    }
}
