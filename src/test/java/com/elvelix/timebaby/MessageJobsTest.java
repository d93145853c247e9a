/*
 * Exercises the messages tab, push messages, the inbox of adjustment requests and EmailActivity
 * under Robolectric, comparing screens with the backend store. Tests tap notices, push dialogs or
 * inbox rows, then read what was started through started. Because started removes the next
 * recorded intent, its calls must follow the order the screens were launched. Expected counts are
 * worked out from the store, such as unread notices or requests in a given state, and the app's
 * changes are checked by reading rows back through request and lesson. Row helpers find items by
 * model id, not position, and scroll each one into view so its holder exists.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelix.timebaby.activity.DoAdjustDetailActivity;
import com.elvelix.timebaby.activity.DoAdjustLessonActivity;
import com.elvelix.timebaby.activity.EmailActivity;
import com.elvelix.timebaby.activity.LessonDetailActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.MyLessonsActivity;
import com.elvelix.timebaby.activity.UntreatedActivity;
import com.elvelix.timebaby.fragment.MessageFragment;
import com.elvelix.timebaby.model.DoAdjustDialogModel;
import com.elvelix.timebaby.model.EmailAdjustModel;
import com.elvelix.timebaby.model.MessageModel;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.model.UntreatedAdjustModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.view.TabWeightView;
import com.valmeren.viewlib.view.listener.OnTabItemClickListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: notices (J13), push (J14), the inbox of requests (J15) and EmailActivity (J16). */
public class MessageJobsTest extends JobTestSupport {

    // ---- J13: the messages tab ----

    @Test
    public void messagesTabListsNoticesAndTappingOneMarksItReadAndOpensItsOrder() {
        loginSeedMember();
        // The notices are captured before launch, so later counts compare against the store before
        // any read request.
        JsonObject before = notices();
        int unread = before.get("NoiceNum").getAsInt();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.msgRb).performClick();
        RecyclerView list = noticeList(main);
        // The wait ends only when the list holds every notice that page 1 returned.
        waitFor(() -> list.getAdapter().getItemCount() == before.getAsJsonArray("NoticeInfoData").size());
        assertEquals(unread, badge(main));
        assertTrue(texts(list).contains("李小明购买了钢琴一对一课程，请尽快排课。"));

        // Tapping an unread notice sends a read request, so both the badge and the stored NoiceNum
        // drop by one.
        tapNotice(list, 1); // unread, ClickType 1: the order
        waitFor(() -> badge(main) == unread - 1);
        assertEquals(unread - 1, notices().get("NoiceNum").getAsInt());
        // The order screen gets an OrderInfoModel as a Serializable "model" extra whose Id is the
        // notice's order.
        assertEquals(1, ((OrderInfoModel) started(main, MyLessonsActivity.class).getSerializableExtra("model")).Id);
    }

    @Test
    public void eachClickTypeOpensItsScreenAndClickTxtOnlyToasts() {
        loginSeedMember();
        int unread = notices().get("NoiceNum").getAsInt();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.msgRb).performClick();
        RecyclerView list = noticeList(main);
        // Notices 1 to 5 are tapped below, so at least five must be listed.
        waitFor(() -> list.getAdapter().getItemCount() >= 5);

        tapNotice(list, 2); // ClickType 2: the lesson
        assertEquals(1, started(main, LessonDetailActivity.class).getIntExtra("id", 0));
        tapNotice(list, 3); // ClickType 3: the adjustment, by AdjustmentId and CourseId
        // The notice's adjustment id fills both adjustment fields of the model, and its course id
        // fills CourseId.
        DoAdjustDialogModel model = started(main, DoAdjustDetailActivity.class).getParcelableExtra("model");
        assertEquals(1, model.AdjustmentCourseId);
        assertEquals(1, model.AdjustmentCourseInfoId);
        assertEquals(1, model.CourseId);
        tapNotice(list, 4); // ClickType 4, already read: the inbox, no read request
        started(main, UntreatedActivity.class);
        tapNotice(list, 5); // a ClickTxt is toasted and opens nothing
        assertEquals("点评已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Across the four taps the count must fall by exactly two.
        waitFor(() -> badge(main) == unread - 2);
        // Settling after the wait lets any late read request finish, so the second check shows the
        // count has stopped moving.
        settle();
        assertEquals(unread - 2, badge(main));
        assertEquals(unread - 2, notices().get("NoiceNum").getAsInt());
    }

    // ---- J14: a push while the app is open ----

    @Test
    public void pushShowsDialogAndConfirmOpensTheInbox() {
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        // MessageType 4 carries no ids because the inbox needs none.
        push("{\"Title\":\"排课确认\",\"Body\":\"张晓雨的排课等待您确认。\",\"MessageType\":4}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("张晓雨的排课等待您确认。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Activity inbox = follow(main);
        assertTrue(inbox instanceof UntreatedActivity);
    }

    @Test
    public void eachMessageTypeOpensItsScreenAndCancelOpensNothing() {
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        // This shared tail closes each JSON payload. MessageType 1 reads OrderId 7, type 2 reads
        // CourseId 8, and type 3 reads AdjustmentId 9 together with CourseId 8.
        String ids = ",\"OrderId\":7,\"CourseId\":8,\"AdjustmentId\":9}";
        push("{\"Title\":\"a\",\"Body\":\"b\",\"MessageType\":1" + ids);
        confirmPush();
        assertEquals(7, ((OrderInfoModel) started(main, MyLessonsActivity.class).getSerializableExtra("model")).Id);
        push("{\"Title\":\"a\",\"Body\":\"b\",\"MessageType\":2" + ids);
        confirmPush();
        assertEquals(8, started(main, LessonDetailActivity.class).getIntExtra("id", 0));
        push("{\"Title\":\"a\",\"Body\":\"b\",\"MessageType\":3" + ids);
        confirmPush();
        DoAdjustDialogModel model = started(main, DoAdjustDetailActivity.class).getParcelableExtra("model");
        assertEquals(9, model.AdjustmentCourseId);
        assertEquals(9, model.AdjustmentCourseInfoId);
        assertEquals(8, model.CourseId);
        push("{\"Title\":\"a\",\"Body\":\"b\",\"MessageType\":4}");
        // The negative button closes the dialog without starting anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- J15: the inbox of requests ----

    @Test
    public void inboxListsRequestsWithCountsAndApproveAndRefuseChangeThem() {
        loginSeedMember();
        // State 1 counts member 1's pending requests and state 2 the completed ones, both taken
        // from the store.
        int pending = requests(1), done = requests(2);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.msgRb).performClick();
        RecyclerView notices = noticeList(main);
        waitFor(() -> notices.getAdapter().getItemCount() >= 4);
        tapNotice(notices, 4); // 排课确认 opens the inbox
        UntreatedActivity inbox = (UntreatedActivity) follow(main);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == pending);
        // Each tab title puts its count in parentheses; with 3 pending, for example, the first tab
        // reads 待处理(3).
        assertEquals("待处理(" + pending + ")", tabTitle(inbox, 0));
        assertEquals("已完成(" + done + ")", tabTitle(inbox, 1));

        rowView(list, 2, R.id.okBtn).performClick(); // 同意 the arrangement
        // Approving an arrangement asks in the app's own dialog, whose rightTv confirms.
        assertEquals("是否同意排课?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTv)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == pending - 1);
        // Approval records Result 1 on request 2 and moves lesson 2 to State 2.
        assertEquals(1, request(2).get("Result").getAsInt());
        assertEquals(2, lesson(2).get("State").getAsInt()); // arranged

        rowView(list, 1, R.id.noBtn).performClick(); // 拒绝换课
        // Refusing a change uses a standard AlertDialog instead, where the positive button
        // confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == pending - 2);
        assertEquals(3, request(1).get("Result").getAsInt());
        // Both handled requests move to the done tab, raising its count by two.
        assertEquals("已完成(" + (done + 2) + ")", tabTitle(inbox, 1));
    }

    @Test
    public void rejectAndTheCalendarButtonAndTheDoneTab() {
        loginSeedMember();
        int pending = requests(1);
        UntreatedActivity inbox = launch(UntreatedActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == pending);

        rowView(list, 1, R.id.okBtn).performClick(); // 去处理: the adjust calendar at the asked time
        // The okBtn of request 1 opens the adjust calendar with the requested slot as the "date"
        // extra: store day 2 at 10:00.
        assertEquals(backend.store().day(2) + " 10:00",
                started(inbox, DoAdjustLessonActivity.class).getStringExtra("date"));
        rowView(list, 2, R.id.noBtn).performClick(); // 拒绝 the arrangement
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTv).performClick();
        // The wait is on the stored State, because Result and the lesson change are checked only
        // once the request is done.
        waitFor(() -> request(2).get("State").getAsInt() == 2);
        assertEquals(2, request(2).get("Result").getAsInt());
        assertEquals(5, lesson(2).get("State").getAsInt()); // refused

        waitFor(() -> list.getAdapter().getItemCount() == pending - 1);
        ((TabWeightView) inbox.findViewById(R.id.tabView)).setCheckIndex(1);
        // The empty LastTime on the first item tells the reloaded done list apart from the pending
        // list that may still be shown.
        waitFor(() -> list.getAdapter().getItemCount() == requests(2)
                && ((EmailAdjustModel) ((ItemAdapter) list.getAdapter()).getItem(0)).LastTime.isEmpty());
        assertEquals("已拒绝", ((TextView) rowView(list, 2, R.id.openTv)).getText());
        // A refused row shows its status text and hides its button bar.
        assertEquals(View.GONE, rowView(list, 2, R.id.btnRl).getVisibility());
    }

    @Test
    public void countdownRunsToLastTimeAndReloadsAtZero() {
        loginSeedMember();
        int pending = requests(1);
        UntreatedActivity inbox = launch(UntreatedActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == pending);
        // The deadline is set five seconds ahead, in the pattern the app parses, and onCompleted
        // reloads the list so the new value is used.
        request(1).addProperty("LastTime", LocalDateTime.now().plusSeconds(5)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        inbox.onCompleted(); // pull down to refresh
        // Request 2 keeps its seeded deadline, while request 1 now counts down from under a
        // minute.
        waitFor(() -> ((TextView) rowView(list, 2, R.id.timeTv)).getText().toString().startsWith("确认倒计时28"));
        waitFor(() -> ((TextView) rowView(list, 1, R.id.timeTv)).getText().toString().startsWith("确认倒计时0:"));
        // The app is not told of this change, so the list shrinks only if it reloads when request
        // 1's countdown reaches zero.
        request(2).addProperty("State", 2); // done elsewhere: only a reload shows it
        // The loop advances the clock one second at a time and fails after 30 seconds of real time
        // without a reload.
        long end = System.currentTimeMillis() + 30000;
        while (list.getAdapter().getItemCount() != pending - 1) {
            assertTrue("no reload at zero", System.currentTimeMillis() < end);
            advance(1000);
            settle();
        }
    }

    /** An inbox row rebound to a done item with one button keeps neither the countdown nor the second button of the row before. */
    @Test
    public void aReboundInboxRowKeepsNothingOfTheRowBefore() {
        loginSeedMember();
        UntreatedActivity inbox = launch(UntreatedActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == requests(1));
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        EmailAdjustModel timed = (EmailAdjustModel) adapter.getItem(0);
        // A Gson round trip gives an independent copy, so emptying its LastTime and cutting its
        // buttons leaves the timed item untouched.
        EmailAdjustModel done = new Gson().fromJson(new Gson().toJson(timed), EmailAdjustModel.class);
        done.LastTime = "";
        done.ButtonList = done.ButtonList.subList(0, 1);
        adapter.setItems(Arrays.asList(timed, done));
        View row = holderView(list, 0);
        TextView countdown = row.findViewById(R.id.timeTv);
        waitFor(() -> countdown.getText().toString().startsWith("确认倒计时"));
        // Binding position 1 into the holder that showed position 0 imitates RecyclerView reusing
        // a row.
        adapter.onBindViewHolder(list.getChildViewHolder(row), 1);
        // After one tick, any countdown left over from the earlier item would have written to
        // timeTv again.
        advance(1000);
        settle();
        assertEquals("", countdown.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.okBtn).getVisibility());
    }

    /** A tab row wider than the room its parent allows keeps to that room and scrolls. */
    @Test
    public void tabRowWiderThanItsRoomKeepsToIt() {
        loginSeedMember();
        UntreatedActivity inbox = launch(UntreatedActivity.class);
        TabWeightView tabs = inbox.findViewById(R.id.tabView);
        for (int i = 0; i < 6; i++) {
            tabs.addTab("已完成的请求");
        }
        // Six long titles need more than 480 pixels, and AT_MOST caps the measured width at
        // exactly 480.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(480, tabs.getMeasuredWidth());
    }

    // ---- J16: EmailActivity, opened by no screen ----

    @Test
    public void emailActivityOpensAndListsBothKinds() {
        loginSeedMember();
        EmailActivity email = launch(EmailActivity.class);
        RecyclerView list = email.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && texts(list).contains("李小明"));
        assertTrue(texts(list).contains(backend.store().day(2) + " 10:00-11:00"));
        // The adapter's order is not fixed, so the index of request 4 is chosen from item 0's id.
        int four = ((UntreatedAdjustModel) ((ItemAdapter) list.getAdapter()).getItem(0)).AdjustmentCourseId == 4 ? 0 : 1;
        TextView open = holderView(list, four).findViewById(R.id.openTv);
        assertEquals("展开", open.getText().toString());
        // Expanding shows every offered time, joined with newlines.
        open.performClick();
        assertEquals(backend.store().day(2) + " 09:00-12:00\n" + backend.store().day(4) + " 18:00-21:00",
                ((TextView) holderView(list, four).findViewById(R.id.newTimeTv)).getText().toString());
        // With the offered times emptied, the refresh must hide the expand control and clear the
        // time text.
        request(4).add("AdjustmentTimeList", new JsonArray()); // the offered times withdrawn
        email.onCompleted();
        waitFor(() -> holderView(list, four).findViewById(R.id.openTv).getVisibility() == View.GONE);
        assertEquals("", ((TextView) holderView(list, four).findViewById(R.id.newTimeTv)).getText().toString());

        ((TabWeightView) email.findViewById(R.id.tabView)).setCheckIndex(1);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && texts(list).contains("小提琴入门"));
        View row = holderView(list, 0);
        // The lesson count shows as plain text.
        assertEquals("10", ((TextView) row.findViewById(R.id.lessonTv)).getText().toString());
        assertEquals("北京市海淀区中关村大街18号", ((TextView) row.findViewById(R.id.addressTv)).getText().toString());
    }

    // ---- helpers ----

    private static RecyclerView noticeList(MainActivity main) {
        // Settling first lets the tab click's fragment transaction finish before the search.
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no messages tab");
    }

    private static int badge(MainActivity main) {
        View badge = main.findViewById(R.id.rpv);
        // The badge number is read from a private field; a hidden badge counts as 0.
        int n = ReflectionHelpers.getField(badge, "number");
        return badge.getVisibility() == View.VISIBLE ? n : 0;
    }

    private static View holderView(RecyclerView list, int position) {
        // RecyclerView only has holders for rows laid out on screen, so the list scrolls and
        // settles before the lookup, which would otherwise return null.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * id is the notice's Id, not its position in the list; an id that is not listed fails the
     * test.
     */
    private static void tapNotice(RecyclerView list, int id) {
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((MessageModel) adapter.getItem(i)).Id == id) {
                holderView(list, i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no notice " + id);
    }

    /** A view of the inbox row of request id. */
    private static View rowView(RecyclerView list, int id, int viewId) {
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are matched on AdjustmentCourseId, the same key request uses in the store.
            if (((EmailAdjustModel) adapter.getItem(i)).AdjustmentCourseId == id) {
                return holderView(list, i).findViewById(viewId);
            }
        }
        throw new AssertionError("no row of request " + id);
    }

    private static Intent started(Activity from, Class<?> cls) {
        // Removes the next recorded intent, so each call consumes one start. When nothing was
        // started, the null result fails with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String tabTitle(Activity activity, int index) {
        List<OnTabItemClickListener.TabItem> items =
                ReflectionHelpers.getField(activity.findViewById(R.id.tabView), "tabItems");
        return items.get(index).title;
    }

    private int requests(int state) {
        // Counts only member 1's requests in the given state.
        return backend.store().where("adjustRequests", r -> r.get("MemberId").getAsInt() == 1
                && r.get("State").getAsInt() == state).size();
    }

    private JsonObject request(int id) {
        return backend.store().find("adjustRequests", "AdjustmentCourseId", id);
    }

    private static JsonObject notices() {
        // Type 015 returns page 1 for the seeded token; its Data holds NoiceNum and
        // NoticeInfoData.
        return post("Type", "015", "MemberToken", "seed-token-1", "Page", "1").getAsJsonObject("Data");
    }

    /** A pass-through message as the Getui SDK hands it to the app's receiver. */
    private static void push(String payload) {
        // setPackage limits delivery to this app's receivers, and the payload travels as bytes
        // along with task and message ids.
        Intent intent = new Intent("com.igexin.sdk.action.timebaby")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes())
                .putExtra("taskid", "task-1").putExtra("messageid", "msg-1");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Settling lets the receiver run and show its dialog before the caller looks for it.
        settle();
    }

    private static void confirmPush() {
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The dialog must close after confirmation, so the next push opens a fresh one.
        assertFalse(dialog.isShowing());
    }
}
