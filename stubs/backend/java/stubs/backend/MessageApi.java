// Stand-in of the app's backend (the real one can't be had here): notices and the inbox.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

/**
 * 015 GetNoticeList, 043 ReadMessage, 028 GetMyMessage, 062 CourseApprovel, 012 Leave.
 * Tables: notices, adjustRequests (State 1 pending / 2 done; Result 1 approved, 2 rejected,
 * 3 exchange refused; Kind 1 a student's exchange/adjust request, 2 an arrangement to approve),
 * lessons (of another module; 012 LeaveType 1 marks LeaveState 1 on it).
 */
final class MessageApi {
    static final String[] NOTICE = {"Id", "NoticeType", "ClickType", "ObjectId", "CourseId", "OrderId",
            "AdjustmentId", "PartyId", "PartyLogin", "PartyName", "Title", "NoticeContent", "ClickTxt",
            "AddTime", "IsRead"};
    static final String[] INBOX = {"PartyId", "PartyName", "PartyLogo", "CourseName", "CourseTime", "CoreName",
            "LastTime", "LableTips", "AdjustmentTime", "CourseId", "BeginTime", "ClassNo", "ClassbeginsTime",
            "OrderId", "AdjustmentCourseId", "type"};

    private MessageApi() {
    }

    static void register(Registry r) {
        r.add("015", true, MessageApi::noticeList);
        r.add("043", true, MessageApi::readMessage);
        r.add("028", true, MessageApi::myMessage);
        r.add("062", true, MessageApi::courseApprovel);
        r.add("012", true, MessageApi::leave);
    }

    /** The member's unread notices (the message-tab badge; 008 IndexInfo's NoiceNum too). */
    static int unreadNotices(Store store, int memberId) {
        int n = 0;
        for (JsonObject row : store.findAll("notices", "MemberId", memberId)) {
            if (!Json.bool(row, "IsRead")) {
                n++;
            }
        }
        return n;
    }

    /** The member's pending inbox requests (008 IndexInfo's MessageNum). */
    static int pendingRequests(Store store, int memberId) {
        return store.where("adjustRequests", row -> Json.num(row, "MemberId", 0) == memberId
                && Json.num(row, "State", 0) == 1).size();
    }

    static Object noticeList(Req req) {
        Store store = req.store();
        List<JsonObject> rows = store.findAll("notices", "MemberId", req.memberId());
        rows.sort(Comparator.comparing((JsonObject row) -> Json.str(row, "AddTime")).reversed()
                .thenComparing(row -> -Json.num(row, "Id", 0)));
        List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonObject row : rows) {
            items.add(Json.pick(row, NOTICE));
        }
        Paging.Page page = Paging.page(req, items);
        return Json.obj("NoiceNum", unreadNotices(store, req.memberId()), "NoticeInfoData", page.items,
                "PageInfo", page.info);
    }

    static Object readMessage(Req req) throws ApiError {
        int id = req.needNum("MessageId", "消息不存在");
        JsonObject notice = req.store().find("notices", "Id", id);
        if (notice == null || Json.num(notice, "MemberId", 0) != req.memberId()) {
            throw ApiError.fail("消息不存在");
        }
        notice.addProperty("IsRead", true);
        return Reply.of(Json.obj("NoiceNum", unreadNotices(req.store(), req.memberId())), "已读");
    }

    /**
     * CourseType 1 = pending requests, 2 = done ones (UntreatedActivity), soonest deadline first.
     * CourseData rows are EmailAdjustModel; OrderData holds the same page's arrangement requests
     * (Kind 2) as UntreatedArrangeModel rows.
     * EmailActivity (no screen opens it) reads an older shape: CourseType 1 = pending exchange
     * requests with AdjustmentTime as a list, 2 = pending arrangements in OrderData. It adds
     * MemberId itself on top of the one ApiClient sends, so its request carries MemberId twice.
     */
    static Object myMessage(Req req) {
        Store store = req.store();
        int memberId = req.memberId();
        int state = req.num("CourseType", 1) == 2 ? 2 : 1;
        if (req.repeated.contains("MemberId")) {
            return emailMessage(store, memberId, state, req);
        }
        List<JsonObject> rows = store.where("adjustRequests", row -> Json.num(row, "MemberId", 0) == memberId
                && Json.num(row, "State", 0) == state);
        rows.sort(Comparator.comparing((JsonObject row) -> Json.str(row, "LastTime"))
                .thenComparing(row -> Json.num(row, "AdjustmentCourseId", 0)));
        Paging.Page page = Paging.page(req, rows);
        JsonArray courseData = new JsonArray();
        JsonArray orderData = new JsonArray();
        for (int i = 0; i < page.items.size(); i++) {
            JsonObject row = page.items.get(i).getAsJsonObject();
            JsonObject item = Json.pick(row, INBOX);
            item.addProperty("CourseId", Json.str(row, "CourseId"));
            item.addProperty("CourseState", stateText(row));
            item.add("ButtonList", buttons(row));
            courseData.add(item);
            if (Json.num(row, "Kind", 0) == 2) {
                orderData.add(Json.pick(row, "PartyId", "PartyName", "CourseName", "CourseTime", "CoreName",
                        "ClassbeginsTime", "LastTime", "OrderId"));
            }
        }
        int done = store.where("adjustRequests", row -> Json.num(row, "MemberId", 0) == memberId
                && Json.num(row, "State", 0) == 2).size();
        return Json.obj("CourseType1NoiceNum", pendingRequests(store, memberId), "CourseType2NoiceNum", done,
                "CourseData", courseData, "OrderData", orderData, "PageInfo", page.info);
    }

    /** EmailActivity's shape: kind 1 (exchange requests) or 2 (arrangements), pending only. */
    private static Object emailMessage(Store store, int memberId, int kind, Req req) {
        List<JsonObject> rows = store.where("adjustRequests", row -> Json.num(row, "MemberId", 0) == memberId
                && Json.num(row, "State", 0) == 1 && Json.num(row, "Kind", 0) == kind);
        rows.sort(Comparator.comparing((JsonObject row) -> Json.str(row, "LastTime")));
        Paging.Page page = Paging.page(req, rows);
        JsonArray items = new JsonArray();
        for (int i = 0; i < page.items.size(); i++) {
            JsonObject row = page.items.get(i).getAsJsonObject();
            JsonObject item = Json.pick(row, "PartyId", "PartyName", "PartyLogo", "CourseName", "CourseTime",
                    "CoreName", "LastTime", "CourseId", "OrderId", "AdjustmentCourseId");
            item.addProperty("PartyLogin", Json.str(row, "PartyLogo"));
            JsonObject person = Lessons.person(store, Lessons.order(store, row));
            for (String key : new String[]{"CourseNum", "CoreAddInfo", "StudyForm"}) {
                item.add(key, person.get(key));
            }
            JsonArray times = new JsonArray();
            for (LocalDateTime[] w : AdjustApi.windows(store, row)) {
                times.add(Lessons.minute(w[0]) + "-" + w[1].toLocalTime().format(Lessons.HM));
            }
            item.add("AdjustmentTime", times);
            items.add(item);
        }
        return Json.obj(kind == 2 ? "OrderData" : "CourseData", items, "PageInfo", page.info);
    }

    private static String stateText(JsonObject row) {
        if (Json.num(row, "State", 0) == 1) {
            return Json.num(row, "Kind", 0) == 2 ? "待确认排课" : "待处理调课";
        }
        switch (Json.num(row, "Result", 0)) {
            case 1:
                return "已同意";
            case 2:
                return "已拒绝";
            case 3:
                return "已拒绝换课";
            default:
                return "已处理";
        }
    }

    /** Pending Kind 1: 1 refuse exchange, 2 handle in the calendar; pending Kind 2: 3 reject, 4 approve. */
    private static JsonArray buttons(JsonObject row) {
        JsonArray list = new JsonArray();
        if (Json.num(row, "State", 0) != 1) {
            return list;
        }
        if (Json.num(row, "Kind", 0) == 2) {
            list.add(button(3, "拒绝"));
            list.add(button(4, "同意"));
        } else {
            list.add(button(1, "拒绝换课"));
            list.add(button(2, "去处理"));
        }
        return list;
    }

    static JsonObject button(int id, String text) {
        return Json.obj("ButId", id, "ButTxt", text, "IsShow", true);
    }

    /** Approves (ApprovelStatus 1) or rejects (0) a pending request of the member; an arrangement's proposed lesson follows, as with 023. */
    static Object courseApprovel(Req req) throws ApiError {
        int id = req.needNum("AdjustmentCourseId", "请求不存在");
        JsonObject row = req.store().find("adjustRequests", "AdjustmentCourseId", id);
        if (row == null || Json.num(row, "MemberId", 0) != req.memberId()) {
            throw ApiError.fail("请求不存在");
        }
        if (Json.num(row, "State", 0) != 1) {
            throw ApiError.fail("该请求已处理");
        }
        boolean approved = req.num("ApprovelStatus", 0) == 1;
        JsonObject lesson = Json.num(row, "Kind", 0) == 2 ? req.store().find("lessons", "CourseId", Json.str(row, "CourseId")) : null;
        if (lesson != null && Lessons.state(req.store(), lesson) == Lessons.PROPOSED) {
            lesson.addProperty("State", approved ? Lessons.ARRANGED : Lessons.REFUSED);
        }
        row.addProperty("State", 2);
        row.addProperty("Result", approved ? 1 : 2);
        row.addProperty("LastTime", "");
        return Reply.message(approved ? "已同意排课" : "已拒绝排课");
    }

    /**
     * LeaveType 1: asks to leave a lesson (sets LeaveState 1 on it) and answers the Leave dialog;
     * LeaveType 2: refuses the pending exchange request of CourseId.
     */
    static Object leave(Req req) throws ApiError {
        int courseId = req.needNum("CourseId", "课程不存在");
        Store store = req.store();
        int type = req.num("LeaveType", 1);
        if (type == 2) {
            JsonObject found = null;
            for (JsonObject row : store.findAll("adjustRequests", "CourseId", courseId)) {
                if (Json.num(row, "MemberId", 0) == req.memberId() && Json.num(row, "State", 0) == 1
                        && Json.num(row, "Kind", 0) == 1) {
                    found = row;
                }
            }
            if (found == null) {
                throw ApiError.fail("没有待处理的换课请求");
            }
            found.addProperty("State", 2);
            found.addProperty("Result", 3);
            found.addProperty("LastTime", "");
            return Reply.message("已拒绝换课请求");
        }
        String what = "本节课";
        if (store.hasTable("lessons")) {
            JsonObject lesson = store.need("lessons", "CourseId", courseId, "课程不存在");
            lesson.addProperty("LeaveState", 1);
            String day = Json.str(lesson, "DayData").isEmpty() ? Json.str(lesson, "Date") : Json.str(lesson, "DayData");
            String name = Json.str(lesson, "CourseName");
            what = ((name.isEmpty() ? "" : "「" + name + "」") + " " + day + " " + Json.str(lesson, "BeginTime")).trim();
            if (what.isEmpty()) {
                what = "本节课";
            }
        }
        JsonArray buttons = new JsonArray();
        buttons.add(button(1, "事假"));
        buttons.add(button(2, "病假"));
        buttons.add(button(3, "调课"));
        return Json.obj("Title", "请假", "Content", "确定为" + what + "请假吗？请选择请假类型，或改为调课。",
                "ButtonList", buttons);
    }
}
