/*
 * Drives the member's order screens through Robolectric, from the order list on home to one order,
 * its search, the inbox and the lesson record. Every test logs in the seed member first and then
 * works against the backend store's data. The helpers lay out lists so their rows exist, read row
 * texts, and tap tabs at positions worked out from the tab view's own fields, which are read by
 * reflection. Replies arrive asynchronously, so the tests wait on adapter counts or texts rather
 * than asserting at once. The record helper sends its own type 039 request, so the totals the
 * lesson record screen must show are not hard-coded.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelix.timebaby.activity.AdjustLessonActivity;
import com.elvelix.timebaby.activity.ArrangeLessonActivity;
import com.elvelix.timebaby.activity.EmailActivity;
import com.elvelix.timebaby.activity.LessonRecordActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.MyLessonsActivity;
import com.elvelix.timebaby.activity.MyLessonsListActivity;
import com.elvelix.timebaby.activity.SearchLessonActivity;
import com.elvelix.timebaby.fragment.MyFragment;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.google.gson.JsonObject;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.view.TabWeightView;
import com.valmeren.viewlib.view.listener.OnTabItemClickListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J28-J30: my orders and their search, one order, the lesson record. */
public class OrderJobsTest extends JobTestSupport {

    /** Logs in, opens home and taps its "my lessons" entry. */
    private MyLessonsListActivity myOrders() {
        // Each test that starts from the order list comes through here, so the member is logged in
        // before home is launched. The cast on follow's result fails the test if the tap opened
        // any other screen.
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.classTv).performClick();
        return (MyLessonsListActivity) follow(main);
    }

    private static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    private static View row(RecyclerView rv, int i) {
        // The list is measured and laid out before a holder is asked for, because
        // findViewHolderForAdapterPosition only finds rows that have been laid out. The width is
        // an exact 1080 px and the height may reach 10000 px, which leaves room for every row of a
        // short list. A position that still has no holder gives null, and reading itemView then
        // throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The course names of the list's rows. */
    private static List<String> courses(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The loop bound is the adapter's item count, not the number of laid-out children, so
        // every item is read. Each read goes through row, which lays the list out again.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(R.id.classNmTv)).getText().toString());
        }
        return out;
    }

    /** Opens a filter tab's drop-down and picks its row. */
    private static void pick(MyLessonsListActivity a, int tab, int position) {
        // The tab click opens a drop-down whose list has id rv. The first settle lets that list
        // appear before its row is laid out and tapped, and the second settle lets the pick take
        // effect before the caller waits on the result.
        a.findViewById(tab).performClick();
        settle();
        row(list(a, R.id.rv), position).performClick();
        settle();
    }

    private static void tapTab(TabWeightView tabs, int index) {
        // Rebuilds a tab's left edge from the view's own fields. The first tab starts after one
        // text padding, and each earlier tab adds its text width, the padding on both sides and
        // half the divider line. For example, with widths 100 and 120, padding 10 and line width
        // 4, index 2 starts at 10 + 122 + 142 = 274.
        List<Float> widths = ReflectionHelpers.getField(tabs, "tabWidths");
        float pad = ReflectionHelpers.getField(tabs, "textPadding");
        float x = pad;
        for (int i = 0; i < index; i++) {
            x += widths.get(i) + pad * 2 + (float) ReflectionHelpers.getField(tabs, "lineWidth") / 2;
        }
        // A down and an up 10 ms apart, 2 px inside the tab's left edge and 5 px from the top, go
        // through the view's own touch handling rather than performClick.
        long t = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, 5, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x + 2, 5, 0));
        settle();
    }

    private static List<String> tabTitles(TabWeightView tabs) {
        List<String> out = new ArrayList<>();
        // The titles are read from the view's tabItems field, so they include the counts exactly
        // as the view holds them.
        for (OnTabItemClickListener.TabItem item : ReflectionHelpers.<List<OnTabItemClickListener.TabItem>>getField(tabs, "tabItems")) {
            out.add(item.title);
        }
        return out;
    }

    /** Adds orders of organisation 1 for member 1 (beside the seed's four). */
    private void addOrders(int n) {
        for (int i = 0; i < n; i++) {
            // Ids start at 100 and each course name is the base name plus the index, so for n = 9
            // the orders are 100 to 108 with names ending 0 to 8. All of them belong to member 1
            // at organisation 1 and list student 102.
            backend.store().insert("orders", Json.obj("OrderId", 100 + i, "MemberId", 1, "CoreId", 1, "CourseName", "乐理" + i,
                    "CourseTime", 60, "TotalNum", 4, "StudyForm", "一对一", "StudentIds", Json.tree(Arrays.asList(102))));
        }
    }

    @Test
    public void j28MyOrdersPageAndNarrowByOrganisationAndState() {
        // The nine added orders plus the seed's four make 13. The list first shows 10 of them, and
        // scrolling to the end loads the other 3.
        addOrders(9);
        MyLessonsListActivity orders = myOrders();
        RecyclerView rv = list(orders, R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("全部机构", ((TextView) orders.findViewById(R.id.leftTv)).getText().toString());
        // A scroll far beyond the list's height reaches the last row, and only after it does the
        // wait expect all 13 orders.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        // Row 2 is picked in each drop-down. The organisation filter leaves two courses, the state
        // filter then narrows them to one, and that row's state label is checked.
        pick(orders, R.id.leftTv, 2);
        waitFor(() -> courses(rv).equals(Arrays.asList("少儿素描", "水彩入门")));
        pick(orders, R.id.rightTv, 2);
        waitFor(() -> courses(rv).equals(Arrays.asList("水彩入门")));
        assertEquals("已完成", ((TextView) row(rv, 0).findViewById(R.id.orderStateTv)).getText().toString());
    }

    @Test
    public void j29OrderShowsHeaderTabsWithCountsAndGoesToArranging() {
        MyLessonsListActivity orders = myOrders();
        RecyclerView rv = list(orders, R.id.recyclerView);
        // The seed member has four orders, and the order in row 0 carries the tab counts checked
        // below.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        row(rv, 0).performClick();
        MyLessonsActivity order = (MyLessonsActivity) follow(orders);
        TabWeightView tabs = (TabWeightView) order.findViewById(R.id.tabView);
        waitFor(() -> tabTitles(tabs).equals(Arrays.asList("未排课(7)", "待上课(3)", "已完成(2)")));
        assertTrue(texts(order).containsAll(Arrays.asList("李小明", "钢琴一对一", "星光艺术中心", "进行中")));
        RecyclerView lessons = list(order, R.id.recyclerView);
        // This is read straight after the titles arrive. The list holds 3 lessons, the count in
        // the second tab's title, and the taps below show that the third tab lists 2 and the
        // second tab lists 3 again.
        assertEquals(3, lessons.getAdapter().getItemCount());
        tapTab(tabs, 2);
        waitFor(() -> lessons.getAdapter().getItemCount() == 2);
        tapTab(tabs, 1);
        waitFor(() -> lessons.getAdapter().getItemCount() == 3);
        // The button bar is shown on the second tab. Its first button starts ArrangeLessonActivity
        // with extras id 1 and type 2.
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnLl).getVisibility());
        order.findViewById(R.id.btnLl).findViewById(R.id.btn1).performClick();
        // getNextStartedActivity takes the recorded intent without running it, so the screen it
        // names is never created.
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(ArrangeLessonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", 0));
        assertEquals(2, next.getIntExtra("type", 0));
    }

    /** The me tab's lesson record: this month's done lessons and total, another organisation, the month before. */
    @Test
    public void j30LessonRecordByMonthAndOrganisation() {
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        // The me tab is selected on home, and settle lets its fragment attach before the fragments
        // are searched.
        main.findViewById(R.id.myRb).performClick();
        settle();
        View tab = null;
        // The loop keeps the view of the last MyFragment it finds. If none is attached, tab stays
        // null and the click below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MyFragment ? f.getView() : tab;
        }
        tab.findViewById(R.id.lessonRecordRl).performClick();
        settle();
        LessonRecordActivity record = (LessonRecordActivity) follow(main);
        // Both months come from the backend store's today, so they are the same months the backend
        // answers for.
        LocalDate today = backend.store().today();
        LocalDate last = today.minusMonths(1);
        // These lessons are inserted after the record screen has opened, and they fall in last
        // month. The first figure, for this month, does not include them, but the later request
        // for last month at organisation 2 does.
        for (int d = 1; d <= 3; d++) {   // three lessons given at organisation 2 last month
            backend.store().insert("lessons", Json.obj("CourseId", 200 + d, "OrderId", 3, "MemberId", 1, "CoreId", 2, "CourseName", "少儿素描",
                    "Date", last.withDayOfMonth(d).toString(), "BeginTime", "13:00", "EndTime", "14:30", "State", 2));
        }
        // The expected total comes from a separate 039 request rather than a fixed number. The
        // organisation -1 goes with the screen's default title for all organisations.
        JsonObject now = record(today, -1);
        TextView count = (TextView) record.findViewById(R.id.classCountTv);
        waitFor(() -> count.getText().toString().equals(now.get("TotalCount").getAsInt() + "节课"));
        // The month label is the year followed by a month padded to two digits, so month 3 prints
        // as 03.
        assertEquals(String.format("%d年%02d月", today.getYear(), today.getMonthValue()),
                ((TextView) record.findViewById(R.id.timeTv)).getText().toString());
        assertEquals("全部机构", ((TextView) record.findViewById(R.id.titleTv)).getText().toString());
        record.findViewById(R.id.titleTv).performClick();
        settle();
        // Choosing an organisation opens a chooser for a result. The chooser's result code and
        // intent are handed back to the record screen explicitly with receiveResult, and row 2 of
        // the chooser is organisation 2.
        Activity choose = follow(record);
        row(list(choose, R.id.rv), 2).performClick();
        shadowOf(record).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        settle();
        // The left arrow moves the screen to the previous month, and its count must then match
        // last month's total at the picked organisation.
        record.findViewById(R.id.leftImg).performClick();
        int expected = record(last, 2).get("TotalCount").getAsInt();
        // The total must be at least 3, the lessons inserted above.
        assertTrue(expected >= 3);
        waitFor(() -> count.getText().toString().equals(expected + "节课"));
        assertEquals("启明美术学校", ((TextView) record.findViewById(R.id.titleTv)).getText().toString());
        // The list is capped at 10 rows, so a total of 12 would show 10 and a total of 4 would
        // show 4.
        assertEquals(Math.min(expected, 10), list(record, R.id.recyclerView).getAdapter().getItemCount());
    }

    /** 039 as a second client asks it for a month and organisation: the PageInfo. */
    private static JsonObject record(LocalDate month, int core) {
        // Sends type 039 with the seed member's token, the organisation as a string, and the
        // month's first and last day. lengthOfMonth gives the last day, so February in a leap year
        // ends on the 29th. Only the PageInfo object under Data is returned.
        return post("Type", "039", "MemberToken", "seed-token-1", "CoreId", String.valueOf(core),
                "BeginTime", month.withDayOfMonth(1).toString(), "EndTime", month.withDayOfMonth(month.lengthOfMonth()).toString())
                .getAsJsonObject("Data").getAsJsonObject("PageInfo");
    }

    // ---- the rules these jobs rest on ----

    /** The search icon opens the search; the keyboard's search key shows only the matching orders, or none. */
    @Test
    public void searchShowsOnlyMatchingOrdersAndAnEmptyListForNoMatch() {
        MyLessonsListActivity orders = myOrders();
        // The first right-hand title icon opens the search screen, and follow's result must be
        // SearchLessonActivity.
        orders.findViewById(R.id.titleRightIb1).performClick();
        SearchLessonActivity search = (SearchLessonActivity) follow(orders);
        EditText text = (EditText) search.findViewById(R.id.searchEt);
        RecyclerView rv = list(search, R.id.recyclerView);
        text.setText("素描");
        // Calling onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's
        // search key. A query with no match must leave the list empty and keep the screen open.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> courses(rv).equals(Arrays.asList("少儿素描")));
        text.setText("没有这门课");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertFalse(search.isFinishing());
    }

    /** An order's tab buttons: a course button opens that tab; the unarranged tab shows its hint and goes to adjusting. */
    @Test
    public void courseButtonOpensItsTabAndUnarrangedTabGoesToAdjusting() {
        MyLessonsListActivity orders = myOrders();
        RecyclerView rv = list(orders, R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // Row 0's third button carries the done tab's count, and tapping it opens the order
        // straight on that tab. There the 2 lessons are listed and the button bar is hidden.
        Button done = (Button) row(rv, 0).findViewById(R.id.btn3);
        assertEquals("已完成(2)", done.getText().toString());
        done.performClick();
        MyLessonsActivity order = (MyLessonsActivity) follow(orders);
        waitFor(() -> list(order, R.id.recyclerView).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, order.findViewById(R.id.btnLl).getVisibility());
        // Switching to the first tab shows the hint with the unarranged count of 7 and brings the
        // bar back. The bar's first button now starts AdjustLessonActivity with id 5.
        tapTab((TabWeightView) order.findViewById(R.id.tabView), 0);
        TextView hint = (TextView) order.findViewById(R.id.contentTv);
        waitFor(() -> hint.getText().toString().equals("还有7节课未排课，请尽快排课"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnLl).getVisibility());
        order.findViewById(R.id.btnLl).findViewById(R.id.btn1).performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(AdjustLessonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("id", 0));
    }

    /** A list row rebound to an order without course entries shows none of the buttons of the order before. */
    @Test
    public void orderRowReboundToAnOrderWithoutCoursesHidesTheOldButtons() {
        MyLessonsListActivity orders = myOrders();
        RecyclerView rv = list(orders, R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // This holds the row bound to order 0, whose third button is visible.
        View row = row(rv, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn3).getVisibility());
        ItemAdapter adapter = (ItemAdapter) rv.getAdapter();
        ((OrderInfoModel) adapter.getItem(1)).CourseInfo = new ArrayList<>();
        adapter.onBindViewHolder(rv.getChildViewHolder(row), 1);
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
    }

    /** An order reply without its tab titles still fills the rest of the screen. */
    @Test
    public void orderReplyWithoutTabTitlesStillShowsTheUnarrangedHint() throws Exception {
        loginSeedMember();
        OrderInfoModel model = new OrderInfoModel();
        model.Id = 1;
        // Builds the screen with only an order id in the model and order type 1. The reply is then
        // fed in by hand through onSuccess, so the test controls the payload.
        MyLessonsActivity order = Robolectric.buildActivity(MyLessonsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyLessonsActivity.class).putExtra("model", model).putExtra("orderType", 1)).create().start().get();
        // The payload comes from a separate type 010 request for order 1, and CourseTitleInfo is
        // removed before the screen sees it. The hint must still show the unarranged count of 7.
        JsonObject data = post("Type", "010", "MemberToken", "seed-token-1", "OrderId", "1", "OrderType", "1").getAsJsonObject("Data");
        data.remove("CourseTitleInfo");
        order.onSuccess(HttpUri.GetMyOrderInfo, new ResponseBean(data.toString(), new JSONObject(data.toString()), ""));
        assertEquals("还有7节课未排课，请尽快排课", ((TextView) order.findViewById(R.id.contentTv)).getText().toString());
    }

    /** An arrangement waiting in the untreated list opens its order. */
    @Test
    public void untreatedArrangementOpensItsOrder() {
        loginSeedMember();
        EmailActivity inbox = launch(EmailActivity.class);
        // The inbox's second tab holds one untreated arrangement. Its OK button opens the order,
        // and that order's second tab title appears once the order has loaded.
        tapTab((TabWeightView) inbox.findViewById(R.id.tabView), 1);
        RecyclerView rv = list(inbox, R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.okBtn).performClick();
        MyLessonsActivity order = (MyLessonsActivity) follow(inbox);
        TabWeightView tabs = (TabWeightView) order.findViewById(R.id.tabView);
        waitFor(() -> tabTitles(tabs).get(1).startsWith("待上课("));
        assertTrue(texts(order).contains("小提琴入门"));
    }
}
