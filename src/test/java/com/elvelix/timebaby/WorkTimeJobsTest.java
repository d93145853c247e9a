/*
 * Robolectric tests drive the app's weekly timetable screens and holiday screens through real
 * clicks, then check both what each screen shows and the JSON records held by the test backend.
 * Private helpers tap views, read their text, start the screen the previous one launched, turn
 * hour pickers and date wheels through fields read by reflection, and flatten the grid and lists
 * into strings for comparison. Timetable tests reach the grid through the main screen's me tab,
 * open a weekday's editor by clicking one of that weekday's blocks, and read back member 1's
 * workTimes record. Holiday tests go through the holiday list and look records up by Title.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelix.timebaby.activity.HolidayListActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.RestSettingActivity;
import com.elvelix.timebaby.activity.SetHolidayActivity;
import com.elvelix.timebaby.activity.SetWorkTimeActivity;
import com.elvelix.timebaby.activity.TodayActivity;
import com.elvelix.timebaby.dialog.HourPickerDialog;
import com.elvelix.timebaby.model.RestSettingModel;
import com.elvelix.timebaby.view.RestSettingView;
import com.fenbetec.widget.view.WheelScroller;
import com.fenbetec.widget.view.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeren.viewlib.ResourceIds;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J37-J38: the weekly work/rest timetable and a weekday's times; holidays. */
public class WorkTimeJobsTest extends JobTestSupport {

    /**
     * Every tap in these tests goes through here, so each click is followed by settle() before the
     * next lookup or assertion.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * The cast means the id must name a TextView or a subclass; EditText qualifies, which is how
     * titleEt is read.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts (and keeps the controller of) the screen the given one started last. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Takes the next queued start intent from the shadow; if nothing was started it is null
        // and getComponent throws, failing the test just as the class-name check would.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the captured intent keeps its extras, and setup() takes the screen through
        // to resumed; the controller is returned so tests can later pause and resume it to make
        // the screen load again.
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        settle();
        return c;
    }

    /** Turns the open hour picker to "HH:mm" and confirms. */
    private static void pick(Activity a, String hm) {
        // Both the dialog and its label lists are private fields read by reflection, and the
        // showing check makes the test fail at the tap that should have opened it.
        HourPickerDialog p = ReflectionHelpers.getField(a, "timePicker");
        assertTrue(p.isShowing());
        List<String> hours = ReflectionHelpers.getField(p, "hourLabels");
        List<List<String>> minutes = ReflectionHelpers.getField(p, "minuteLabels");
        // "06:30" gives substring "06", parsed to 6, label "6点"; the minute label "30分" is looked
        // up in minutes.get(h), because each hour has its own minute list. A label that is not
        // offered gives index -1.
        int h = hours.indexOf(Integer.parseInt(hm.substring(0, 2)) + "点");
        p.setSelectOptions(h, minutes.get(h).indexOf(Integer.parseInt(hm.substring(3)) + "分"));
        // The confirm button sits in the dialog's content view; the two picks in a row for one
        // field rely on the dialog coming back for the end time.
        p.getContentView().findViewById(ResourceIds.Id.okView).performClick();
        settle();
    }

    /** The hour choices of the open hour picker. */
    private static List<String> hours(Activity a) {
        HourPickerDialog p = ReflectionHelpers.getField(a, "timePicker");
        assertTrue(p.isShowing());
        return ReflectionHelpers.getField(p, "hourLabels");
    }

    /** The grid's blocks as "weekday begin~end colour", checking each sits in its weekday's column. */
    private static List<String> grid(RestSettingActivity rest) {
        // models and views are parallel lists, so entry i of one describes entry i of the other.
        RestSettingView rsv = rest.findViewById(R.id.rsv);
        List<RestSettingModel> models = ReflectionHelpers.getField(rsv, "models");
        List<View> views = ReflectionHelpers.getField(rsv, "views");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            RestSettingModel m = models.get(i);
            // Each block's left edge must be one eighth of the grid's width per weekday number,
            // truncated to int: an 800-pixel grid puts a Wednesday (3) block at 300.
            assertEquals((int) (rsv.getWidth() / 8f * m.WeekDay), views.get(i).getLeft());
            out.add(m.WeekDay + " " + m.BeginTime + "~" + m.EndTime + " " + m.Color);
        }
        return out;
    }

    private JsonObject storedDay(int day) {
        // Scans only member 1's workTimes records and returns the first with the weekday; null
        // when none exists, so callers that read fields from it would throw.
        for (JsonObject w : backend.store().findAll("workTimes", "MemberId", 1)) {
            if (w.get("WeekDay").getAsInt() == day) {
                return w;
            }
        }
        return null;
    }

    /** Logs in, opens the me tab and its 作息时间 row. */
    private ActivityController<RestSettingActivity> restSetting() {
        // The me tab must be selected before the 作息时间 row is tapped, and open then asserts that
        // RestSettingActivity was the screen started.
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        tap(main, R.id.myRb);
        tap(main, R.id.restSettingRl);
        return open(main, RestSettingActivity.class);
    }

    /** Taps the first block of the weekday and opens that weekday's editor. */
    private SetWorkTimeActivity weekday(RestSettingActivity rest, int day) {
        RestSettingView rsv = rest.findViewById(R.id.rsv);
        List<RestSettingModel> models = ReflectionHelpers.getField(rsv, "models");
        // The first model with a matching WeekDay wins; its view at the same index is clicked, and
        // the wait on a non-empty wake-up text makes the editor's loaded values readable before
        // returning.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).WeekDay == day) {
                ((List<View>) ReflectionHelpers.getField(rsv, "views")).get(i).performClick();
                SetWorkTimeActivity set = (SetWorkTimeActivity) follow(rest);
                waitFor(() -> text(set, R.id.wakeUpTv).length() > 0);
                return set;
            }
        }
        // Reached only when no block on the grid has that weekday.
        throw new AssertionError("no block on day " + day);
    }

    private static View row(ListView list, int i) {
        // Under test the list has no size until measured: 1080 pixels wide and unbounded height,
        // then laid out, so that getChildAt can return rows counted from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    @Test
    public void j37WeekGridShowsStoredBlocksAndAWeekdayIsSavedAndShownAgain() {
        // The seeded member's week holds 28 blocks; the wait on that count keeps the grid
        // assertions from running before it has loaded.
        ActivityController<RestSettingActivity> c = restSetting();
        RestSettingActivity rest = c.get();
        waitFor(() -> grid(rest).size() == 28);
        assertTrue(grid(rest).containsAll(Arrays.asList("3 08:00~21:00 Blue", "3 08:00~18:00 Purple", "3 12:00~13:00 Rest")));

        // Wednesday: wake-up 06:30, bed 22:30; 启明美术学校 removed and added back for 21:00~22:00 with two breaks.
        SetWorkTimeActivity set = weekday(rest, 3);
        // The editor's title names the weekday of the clicked block.
        assertEquals("星期三", text(set, R.id.weekTv));
        tap(set, R.id.wakeUpRl);
        pick(set, "06:30");
        tap(set, R.id.goBedRl);
        pick(set, "22:30");
        ListView list = set.findViewById(R.id.listView);
        // Row 1 is 启明美术学校's period; deleting it leaves one row, and the later add puts that
        // institution back as TimeInfo entry 1.
        row(list, 1).findViewById(R.id.deleteTv).performClick();
        assertEquals(1, list.getAdapter().getCount());
        tap(set, R.id.addTv);
        answer(set, work -> {
            tap(work, R.id.orgzRl);
            answer(work, orgs -> {
                RecyclerView rv = orgs.findViewById(R.id.rv);
                // Adapter position 1 of the institution list is 启明美术学校, as the next assertion
                // checks.
                rv.findViewHolderForAdapterPosition(1).itemView.performClick();
            });
            assertEquals("启明美术学校", text(work, R.id.orgzTv));
            tap(work, R.id.workTv);
            // With wake-up moved to 06:30, the work-start hours begin at 6点, and 9点 is absent from
            // the choices.
            assertEquals("6点", hours(work).get(0));
            assertFalse(hours(work).contains("9点"));
            pick(work, "21:00");
            // Between the start and end picks the same dialog stays up, now titled for the end
            // time.
            assertEquals("请选择结束时间", ((HourPickerDialog) ReflectionHelpers.getField(work, "timePicker")).titleView.getText().toString());
            pick(work, "22:00");
            tap(work, R.id.workTv1);
            // Each break takes two picks, begin then end, both inside 21:00~22:00.
            pick(work, "21:30");
            pick(work, "21:45");
            tap(work, R.id.workTv2);
            pick(work, "21:50");
            pick(work, "21:55");
            tap(work, R.id.okBtn);
        });
        // The save button's id is spelled savaBtn in the layout.
        tap(set, R.id.savaBtn);
        waitFor(set::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject day3 = storedDay(3);
        assertEquals("06:30", day3.get("RestBeginTime").getAsString());
        assertEquals("22:30", day3.get("RestEndTime").getAsString());
        // The stored period keeps the chosen CoreId and name, its work span, and both breaks in
        // the order they were set.
        assertEquals("{\"CoreId\":2,\"CoreName\":\"启明美术学校\",\"WorkBeginTime\":\"21:00\",\"WorkEndTime\":\"22:00\","
                        + "\"RestTimeInfo\":[{\"BeginTime\":\"21:30\",\"EndTime\":\"21:45\"},{\"BeginTime\":\"21:50\",\"EndTime\":\"21:55\"}]}",
                day3.getAsJsonArray("TimeInfo").get(1).toString());

        // Monday (the ＋ button): all-day rest.
        tap(rest, R.id.titleRightTv);
        // The ＋ button opens Monday's editor.
        SetWorkTimeActivity monday = (SetWorkTimeActivity) follow(rest);
        assertEquals("星期一", text(monday, R.id.weekTv));
        // Toggling the switch marks the whole day as rest, which is stored as AllRest 1.
        tap(monday, R.id.switchImg);
        tap(monday, R.id.savaBtn);
        waitFor(monday::isFinishing);
        assertEquals(1, storedDay(1).get("AllRest").getAsInt());

        // Back on the grid, both days show what was stored; reopening shows the saved values.
        c.pause().resume();
        // The pause and resume cycle lets the grid load again; settle() runs before the blocks are
        // read.
        settle();
        List<String> g = grid(rest);
        // An all-rest Monday is drawn as one 00:00~23:59 Rest block and nothing else.
        assertEquals(Arrays.asList("1 00:00~23:59 Rest"), g.stream().filter(b -> b.startsWith("1 ")).collect(Collectors.toList()));
        assertTrue(g.containsAll(Arrays.asList("3 21:00~22:00 Purple", "3 21:30~21:45 Rest", "3 21:50~21:55 Rest")));
        // The old 08:00~18:00 period is gone because its row was deleted before saving.
        assertFalse(g.contains("3 08:00~18:00 Purple"));
        SetWorkTimeActivity again = weekday(rest, 3);
        assertEquals("06:30", text(again, R.id.wakeUpTv));
        assertEquals("22:30", text(again, R.id.goBedTv));
        assertTrue(texts(row(again.findViewById(R.id.listView), 1)).contains("工作时间：21:00~22:00"));
        // Clicking the row opens that institution's editor with the saved work span and both
        // breaks.
        row(again.findViewById(R.id.listView), 1).findViewById(R.id.rl).performClick();
        Activity work = follow(again);
        assertEquals("21:00~22:00", text(work, R.id.workTv));
        assertEquals("21:30~21:45", text(work, R.id.workTv1));
        assertEquals("21:50~21:55", text(work, R.id.workTv2));
        SetWorkTimeActivity mondayAgain = weekday(rest, 1);
        // The switch on Monday's editor is drawn from R.drawable.switch2 once AllRest has been
        // stored.
        assertEquals(R.drawable.switch2, shadowOf(((ImageView) mondayAgain.findViewById(R.id.switchImg)).getDrawable()).getCreatedFromResId());
    }

    /** Sets the open date popup to the time and confirms. */
    private static void date(SetHolidayActivity set, LocalDateTime t) {
        // The popup is a private DatePicker; its five wheels are year, month, day, hour and
        // minute.
        View pop = ((com.fenbetec.widget.datepicker.DatePicker) ReflectionHelpers.getField(set, "wheelPicker")).getContentView();
        int[] ids = {ResourceIds.Id.wv1, ResourceIds.Id.wv2, ResourceIds.Id.wv3, ResourceIds.Id.wv4, ResourceIds.Id.wv5};
        // Indices assume the year wheel starts at the current year and the month and day wheels at
        // 1: 09:05 on the 7th of the third month this year gives {0, 2, 6, 9, 5}. A date in the
        // next year gives year index 1.
        int[] at = {t.getYear() - LocalDateTime.now().getYear(), t.getMonthValue() - 1, t.getDayOfMonth() - 1, t.getHour(), t.getMinute()};
        for (int i = 0; i < ids.length; i++) {
            ((WheelView) pop.findViewById(ids[i])).setCurrentItem(at[i]);
        }
        pop.findViewById(ResourceIds.Id.okView).performClick();
    }

    /** "yyyy-M-d H:m", as the popup writes it. */
    private static String shown(LocalDateTime t) {
        // No zero padding, so 09:05 shows as "9:5"; minute() gives the padded form that the
        // backend stores.
        return t.getYear() + "-" + t.getMonthValue() + "-" + t.getDayOfMonth() + " " + t.getHour() + ":" + t.getMinute();
    }

    private static List<String> rows(HolidayListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv);
        List<String> out = new ArrayList<>();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so every
        // row must already be bound.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(String.join(" ", texts(rv.findViewHolderForAdapterPosition(i).itemView)));
        }
        return out;
    }

    private JsonObject holiday(String title) {
        // Returns null when no holiday has the title, which the rename and delete checks rely on.
        return backend.store().find("holidays", "Title", title);
    }

    @Test
    public void j38HolidayCreatedListedEditedAndDeleted() {
        loginSeedMember();
        // The back button on TodayActivity opens the holiday list.
        TodayActivity today = launch(TodayActivity.class);
        tap(today, R.id.backIb);
        ActivityController<HolidayListActivity> c = open(today, HolidayListActivity.class);
        HolidayListActivity list = c.get();
        waitFor(() -> rows(list).size() == 2);
        // Two holidays are seeded, and the first row shows 外出培训 as on with its start at the day
        // from day(30), 00:00.
        assertTrue(rows(list).get(0).startsWith("外出培训 已开启 开始：" + backend.store().day(30) + " 00:00"));

        // Three days ahead at 09:05, so both the start and the end lie in the future.
        LocalDateTime b = LocalDateTime.now().plusDays(3).withHour(9).withMinute(5);
        tap(list, R.id.addBtn);
        SetHolidayActivity add = (SetHolidayActivity) follow(list);
        assertEquals("新增休假时间", text(add, R.id.titleTv));
        ((EditText) add.findViewById(R.id.titleEt)).setText("教研会议");
        // The switch has to be on before the date rows open the picker, as the last test shows.
        tap(add, R.id.switchImg);
        tap(add, R.id.startRl);
        date(add, b);
        tap(add, R.id.endRl);
        date(add, b.plusDays(1));
        // The screen shows the unpadded form while the stored BeginTime is the padded one.
        assertEquals(shown(b), text(add, R.id.startTv));
        tap(add, R.id.savaBtn);
        waitFor(add::isFinishing);
        assertEquals("设置休假时间成功", ShadowToast.getTextOfLatestToast());
        assertEquals(minute(b), holiday("教研会议").get("BeginTime").getAsString());

        c.pause().resume();
        waitFor(() -> rows(list).size() == 3);
        // After the reload the new holiday is the first row.
        assertTrue(rows(list).get(0).startsWith("教研会议 已开启 开始：" + minute(b)));

        // Edit: an end before the start is refused on the screen; a later end is saved.
        ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.leftLl).performClick();
        // An existing holiday opens with the title 休假时间 rather than 新增休假时间, and its title field is
        // filled in.
        SetHolidayActivity edit = (SetHolidayActivity) follow(list);
        assertEquals("休假时间", text(edit, R.id.titleTv));
        assertEquals("教研会议", text(edit, R.id.titleEt));
        ((EditText) edit.findViewById(R.id.titleEt)).setText("教研会议（延期）");
        tap(edit, R.id.endRl);
        // An end one hour before the start must be refused with a toast while the screen stays
        // open.
        date(edit, b.minusHours(1));
        tap(edit, R.id.savaBtn);
        assertEquals("结束日期不能小于开始日期", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        tap(edit, R.id.endRl);
        date(edit, b.plusDays(2));
        tap(edit, R.id.savaBtn);
        waitFor(edit::isFinishing);
        assertEquals("修改休假时间成功", ShadowToast.getTextOfLatestToast());
        // No record is left under the old title, and the renamed one carries the new end.
        assertNull(holiday("教研会议"));
        assertEquals(minute(b.plusDays(2)), holiday("教研会议（延期）").get("EndTime").getAsString());

        c.pause().resume();
        waitFor(() -> rows(list).get(0).startsWith("教研会议（延期）"));
        ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteTv).performClick();
        // Deleting asks for confirmation; rightTv in the latest dialog confirms, after which the
        // list is back to two rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        waitFor(() -> rows(list).size() == 2);
        assertNull(holiday("教研会议（延期）"));
    }

    @Test
    public void dayWheelDraggedPastItsFirstDayKeepsShowingItsDays() {
        // Switches dates on, opens the start picker and puts the day wheel on its first day.
        loginSeedMember();
        SetHolidayActivity set = launch(SetHolidayActivity.class);
        tap(set, R.id.switchImg);
        tap(set, R.id.startRl);
        View pop = ((com.fenbetec.widget.datepicker.DatePicker) ReflectionHelpers.getField(set, "wheelPicker")).getContentView();
        WheelView day = pop.findViewById(ResourceIds.Id.wv3);
        day.setCurrentItem(0);
        // Measuring and laying out gives the wheel's items real heights, which the scroll distance
        // below is built from.
        day.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        day.layout(0, 0, 200, day.getMeasuredHeight());
        ViewGroup items = ReflectionHelpers.getField(day, "itemsLayout");
        // With items 40 pixels high, the drag below is 40 * 5 / 2 = 100 pixels, integer arithmetic
        // truncating any half pixel.
        int item = items.getChildAt(0).getHeight();
        // A drag down by two and a half days past the first one.
        ((WheelScroller.ScrollListener) ReflectionHelpers.getField(day, "scrollListener")).onScroll(item * 5 / 2);
        // Drawing into a bitmap lets the wheel rebuild its item views after the drag, before their
        // texts are read.
        day.draw(new Canvas(Bitmap.createBitmap(day.getWidth(), day.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(texts(items).contains("1日"));
    }

    private static String minute(LocalDateTime t) {
        // Zero-padded, as the backend stores BeginTime and EndTime: 9:05 becomes "09:05".
        return t.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    @Test
    public void emptyWakeUpOrBedTimeOpensThePickerOrAsksForWakeUpFirst() {
        // Both times are blanked after loading, so the screen sees a weekday with neither set.
        SetWorkTimeActivity set = weekday(restSetting().get(), 3);
        // As before 036 has answered: both times empty.
        ((TextView) set.findViewById(R.id.wakeUpTv)).setText("");
        ((TextView) set.findViewById(R.id.goBedTv)).setText("");
        tap(set, R.id.goBedRl);
        // Bedtime cannot be chosen before wake-up; the toast asks for it and the row stays
        // enabled.
        assertEquals("请先选择起床时间", ShadowToast.getTextOfLatestToast());
        assertTrue(set.findViewById(R.id.goBedRl).isEnabled());
        tap(set, R.id.wakeUpRl);
        pick(set, "07:10");
        assertEquals("07:10", text(set, R.id.wakeUpTv));
        tap(set, R.id.goBedRl);
        pick(set, "23:00");
        assertEquals("23:00", text(set, R.id.goBedTv));
    }

    @Test
    public void wakeUpEndsAtFirstWorkAndBedStartsAtLastWorkEnd() {
        SetWorkTimeActivity set = weekday(restSetting().get(), 3);
        tap(set, R.id.wakeUpRl);
        // Wake-up hours run from 0点 to 8点, the hour the day's first work begins, 08:00.
        assertEquals("0点", hours(set).get(0));
        assertEquals("8点", hours(set).get(hours(set).size() - 1));
        pick(set, "07:30");
        tap(set, R.id.goBedRl);
        // Once wake-up is picked, bedtime hours run from 21点, the hour the last work ends at
        // 21:00, to 23点.
        assertEquals("21点", hours(set).get(0));
        assertEquals("23点", hours(set).get(hours(set).size() - 1));
    }

    @Test
    public void institutionHoursNeedTheInstitutionAndWorkBeforeBreaksAndABreakIsCleared() {
        SetWorkTimeActivity set = weekday(restSetting().get(), 3);
        tap(set, R.id.addTv);
        answer(set, work -> {
            // A break cannot be chosen before the work span, and confirming needs an institution.
            tap(work, R.id.workTv1);
            assertEquals("请选择工作时间", ShadowToast.getTextOfLatestToast());
            tap(work, R.id.okBtn);
            assertEquals("请选择机构", ShadowToast.getTextOfLatestToast());
            tap(work, R.id.orgzRl);
            // Position 0 is an institution already on Wednesday, so choosing it loads its saved
            // hours.
            answer(work, orgs -> ((RecyclerView) orgs.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick());
            // An institution already set for the day brings its saved hours.
            assertEquals("08:00~21:00", text(work, R.id.workTv));
            assertEquals("12:00~13:00", text(work, R.id.workTv1));
            tap(work, R.id.workTv1);
            // The clear button empties break one, after which break two is refused until break one
            // is set again.
            tap(work, R.id.clearImg1);
            assertEquals("", text(work, R.id.workTv1));
            tap(work, R.id.workTv2);
            assertEquals("请选择工间时间一", ShadowToast.getTextOfLatestToast());
            tap(work, R.id.okBtn);
        });
        tap(set, R.id.savaBtn);
        waitFor(set::isFinishing);
        for (JsonElement e : storedDay(3).getAsJsonArray("TimeInfo")) {
            JsonObject t = e.getAsJsonObject();
            // Institution 1 keeps 08:00~21:00 with an empty break list.
            if (t.get("CoreId").getAsInt() == 1) {
                assertEquals("08:00~21:00", t.get("WorkBeginTime").getAsString() + "~" + t.get("WorkEndTime").getAsString());
                assertEquals(0, t.getAsJsonArray("RestTimeInfo").size());
            }
        }
        // Still two entries: picking an institution already on the day did not add a third.
        assertEquals(2, storedDay(3).getAsJsonArray("TimeInfo").size());
    }

    @Test
    public void noWorkStartIsOfferedInsideAnotherInstitutionsHours() {
        // The stored day lies wholly inside 星光艺术中心's 08:00~21:00.
        storedDay(3).addProperty("RestBeginTime", "09:00");
        // With rest from 09:00 to 17:30 wholly inside 08:00~21:00, no free start time remains.
        storedDay(3).addProperty("RestEndTime", "17:30");
        SetWorkTimeActivity set = weekday(restSetting().get(), 3);
        tap(set, R.id.addTv);
        Activity work = follow(set);
        tap(work, R.id.workTv);
        // With no free period the screen only shows a toast and the picker stays closed.
        assertEquals("没有空闲时间段可选择", ShadowToast.getTextOfLatestToast());
        assertFalse(((HourPickerDialog) ReflectionHelpers.getField(work, "timePicker")).isShowing());
    }

    @Test
    public void editingOneOfTwoPeriodsOfAnInstitutionKeepsTheOther() {
        // A second period for CoreId 1 is appended to Wednesday's stored list, so the editor lists
        // three rows.
        storedDay(3).getAsJsonArray("TimeInfo").add(JsonParser.parseString("{\"CoreId\":1,\"CoreName\":\"星光艺术中心\","
                + "\"WorkBeginTime\":\"21:00\",\"WorkEndTime\":\"21:30\",\"RestTimeInfo\":[]}"));
        SetWorkTimeActivity set = weekday(restSetting().get(), 3);
        // Row 2 is the appended 21:00 period; it is confirmed without changes.
        row(set.findViewById(R.id.listView), 2).findViewById(R.id.rl).performClick();
        answer(set, work -> tap(work, R.id.okBtn));
        tap(set, R.id.savaBtn);
        waitFor(set::isFinishing);
        List<String> saved = new ArrayList<>();
        for (JsonElement e : storedDay(3).getAsJsonArray("TimeInfo")) {
            saved.add(e.getAsJsonObject().get("CoreId") + " " + e.getAsJsonObject().get("WorkBeginTime").getAsString());
        }
        // Both periods of institution 1 survive in their original order, and the edited one is not
        // merged into the other.
        assertEquals(Arrays.asList("1 08:00", "2 08:00", "1 21:00"), saved);
    }

    @Test
    public void holidayNeedsDatesAndTitleOpensDatesOnlyWhenOnAndTakesEqualStartAndEnd() {
        loginSeedMember();
        SetHolidayActivity set = launch(SetHolidayActivity.class);
        // Saving with nothing set asks for a start date first.
        tap(set, R.id.savaBtn);
        assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
        tap(set, R.id.startRl);
        // Until the switch is on, tapping the start row leaves the date picker closed.
        assertFalse(((com.fenbetec.widget.datepicker.DatePicker) ReflectionHelpers.getField(set, "wheelPicker")).isShowing());
        tap(set, R.id.switchImg);
        LocalDateTime t = LocalDateTime.now().plusDays(5).withHour(14).withMinute(0);
        tap(set, R.id.startRl);
        // A tap on the dimmed background keeps the popup; 取消 closes it without a date.
        com.fenbetec.widget.datepicker.DatePicker picker = ReflectionHelpers.getField(set, "wheelPicker");
        // A click on the content view is not a cancel; only noView closes the popup, and the start
        // text stays empty.
        picker.getContentView().performClick();
        assertTrue(picker.isShowing());
        picker.getContentView().findViewById(ResourceIds.Id.noView).performClick();
        assertFalse(picker.isShowing());
        assertEquals("", text(set, R.id.startTv));
        tap(set, R.id.startRl);
        date(set, t);
        tap(set, R.id.savaBtn);
        assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
        tap(set, R.id.endRl);
        // The end is set equal to the start, and the next refusal is about the missing title, not
        // the dates.
        date(set, t);
        tap(set, R.id.savaBtn);
        assertEquals("请设置标题", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.titleEt)).setText("体检");
        tap(set, R.id.savaBtn);
        waitFor(set::isFinishing);
        assertEquals(minute(t), holiday("体检").get("BeginTime").getAsString());
        assertEquals(minute(t), holiday("体检").get("EndTime").getAsString());
        // Turning the switch on is stored as ON_OFF 1, and equal begin and end times are both
        // kept.
        assertEquals(1, holiday("体检").get("ON_OFF").getAsInt());
    }
}
