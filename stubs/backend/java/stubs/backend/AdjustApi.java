// Stand-in of the app's backend (the real one can't be had here): moving a lesson, leave, and the
// students' change requests.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 011, 013, 014, 016, 017, 018, 019, 040, 041, 044, 045, 046. */
final class AdjustApi {
    private AdjustApi() {
    }

    static void register(Registry r) {
        r.add("011", true, AdjustApi::getAdjustmentCouseTime);
        r.add("013", true, AdjustApi::getAdjustmentCouseInfo);
        r.add("014", true, req -> adjust(req, false));
        r.add("016", true, AdjustApi::handleAdjustmentCouseTime);
        r.add("017", true, AdjustApi::handleAdjustmentCouse);
        r.add("018", true, AdjustApi::handleAdjustmentCouseInfo);
        r.add("019", true, AdjustApi::determineAdjustment);
        r.add("040", true, AdjustApi::getCourseTime);
        r.add("041", true, AdjustApi::getCourseColor);
        r.add("044", true, AdjustApi::leaveInfo);
        r.add("045", true, AdjustApi::getAdjustmentCouseFront);
        r.add("046", true, req -> adjust(req, true));
    }

    /** The prompt colours of 013, in the order the screen reads them: free, warning, clash. */
    private static final String[] PROMPT = {"3", "2", "4"};

    private static List<Integer> self(JsonObject lesson) {
        return Collections.singletonList(Json.num(lesson, "CourseId", 0));
    }

    /** The caller's lesson, which must still be movable. */
    private static JsonObject movable(Req req) throws ApiError {
        JsonObject l = Lessons.own(req);
        if (!Lessons.movable(req.store(), l)) {
            throw ApiError.fail("该课程" + (Json.bool(l, "CheckedIn") ? "已签到" : Lessons.stateName(Lessons.state(req.store(), l)))
                    + "，不能调课");
        }
        return l;
    }

    /** 045: may the lesson be moved? Answers the first day of the adjustable range (today). */
    static Object getAdjustmentCouseFront(Req req) throws ApiError {
        movable(req);
        return Json.obj("CalendarDay", req.store().today().format(Store.DAY));
    }

    private static JsonObject slot(String day, int b, int e, String color, int type, boolean click, float opacity) {
        return Json.obj("DayData", day, "BeginTime", Lessons.hm(b), "EndTime", Lessons.hm(e), "Color", color,
                "TimeType", type, "IsClick", click, "Opacity", opacity);
    }

    /** 011: the 7 days from dayTime: free windows (clickable), the member's other lessons and this one. */
    static Object getAdjustmentCouseTime(Req req) throws ApiError {
        Store s = req.store();
        JsonObject l = Lessons.own(req);
        LocalDate first = Lessons.needDay(req, "dayTime");
        int mid = req.memberId();
        int len = Lessons.length(l);
        boolean movable = Lessons.movable(s, l);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate d = first.plusDays(i);
            String day = d.format(Store.DAY);
            List<JsonObject> slots = new ArrayList<>();
            if (movable) {
                List<int[]> free = Lessons.freeWindows(s, mid, Json.num(l, "CoreId", 0), d, self(l));
                if (Lessons.day(l).equals(d)) {
                    free = Lessons.cut(free, Lessons.minutesOf(Json.str(l, "BeginTime")), Lessons.minutesOf(Json.str(l, "EndTime")));
                }
                for (int[] w : free) {
                    boolean fits = w[1] - w[0] >= len;
                    slots.add(slot(day, w[0], w[1], fits ? "Green" : "Rest", 1, fits, fits ? 0.8f : 0.5f));
                }
            }
            for (JsonObject o : s.findAll("lessons", "MemberId", mid)) {
                if (Lessons.holdsTime(o) && Lessons.day(o).equals(d)) {
                    boolean me = Json.num(o, "CourseId", 0) == Json.num(l, "CourseId", -1);
                    slots.add(slot(day, Lessons.minutesOf(Json.str(o, "BeginTime")), Lessons.minutesOf(Json.str(o, "EndTime")),
                            me ? "Orange" : "Grey", me ? 2 : 3, false, 1f));
                }
            }
            slots.sort((a, b) -> Json.str(a, "BeginTime").compareTo(Json.str(b, "BeginTime")));
            days.add(Json.obj("DayData", day, "TimeInfo", Json.arr(slots)));
        }
        JsonObject order = Lessons.order(s, l);
        return Json.obj("TopPrompt", "调课：" + Json.str(l, "CourseName"),
                "BottomPrompt", "原上课时间 " + Lessons.minute(Lessons.start(l)) + "（" + Lessons.studentNames(Lessons.students(s, order))
                        + "），点击绿色空闲时间调课",
                "TimeList", days,
                "IsShowBut", movable);
    }

    /** 013: the lesson being moved. */
    static Object getAdjustmentCouseInfo(Req req) throws ApiError {
        Store s = req.store();
        JsonObject l = movable(req);
        JsonObject data = Lessons.person(s, Lessons.order(s, l), l);
        JsonObject org = Lessons.org(s, Json.str(l, "CoreId"));
        data.addProperty("OriginalTime", Lessons.minute(Lessons.start(l)));
        data.addProperty("OriginalTimeClassroom", org == null ? "" : Json.str(org, "Classroom"));
        data.addProperty("IsChangeCourse", false);
        data.addProperty("ChangeCourseFirTitleMsg", "原上课时间");
        data.addProperty("ChangeCourseSecTitleMsg", "调整为");
        JsonArray prompts = new JsonArray();
        prompts.add(Json.obj("Txt", "空闲时间，可以调课", "Color", PROMPT[0]));
        prompts.add(Json.obj("Txt", "超出工作时间", "Color", PROMPT[1]));
        prompts.add(Json.obj("Txt", "与其他课程冲突，不能调课", "Color", PROMPT[2]));
        data.add("PromptList", prompts);
        return data;
    }

    /** 040: the free window around the tapped time (CourseTime) and a proposed start in it. */
    static Object getCourseTime(Req req) throws ApiError {
        Store s = req.store();
        JsonObject l = movable(req);
        LocalDateTime t = Lessons.needTime(req, "CourseTime", "时间格式错误");
        int at = t.getHour() * 60 + t.getMinute();
        int len = Lessons.length(l);
        for (int[] w : Lessons.freeWindows(s, req.memberId(), Json.num(l, "CoreId", 0), t.toLocalDate(), self(l))) {
            if (w[0] <= at && at <= w[1]) {
                int start = Math.max(w[0], Math.min(at - at % 5, w[1] - len));
                LocalDate d = t.toLocalDate();
                return Json.obj("BeginTime", Lessons.minute(d.atStartOfDay().plusMinutes(w[0])),
                        "EndTime", Lessons.minute(d.atStartOfDay().plusMinutes(w[1])),
                        "DefaultTime", Lessons.minute(d.atStartOfDay().plusMinutes(start)));
            }
        }
        throw ApiError.fail("该时间不是空闲时间，请重新选择");
    }

    /** 041: sorts a proposed start (CourseTime): ColorType 1 free / 2 outside work hours / 3 clash. */
    static Object getCourseColor(Req req) throws ApiError {
        JsonObject l = movable(req);
        LocalDateTime a = Lessons.needTime(req, "CourseTime", "时间格式错误");
        int type = Lessons.classify(req.store(), l, a, a.plusMinutes(Lessons.length(l)));
        return Json.obj("ColorType", type, "Color", PROMPT[type - 1]);
    }

    /** 014 (the confirm dialog; changes nothing) and 046 (moves the lesson to BeginTime–EndTime). */
    static Object adjust(Req req, boolean commit) throws ApiError {
        Store s = req.store();
        JsonObject l = movable(req);
        LocalDateTime a = Lessons.needTime(req, "BeginTime", "请选择开始时间");
        LocalDateTime b = Lessons.needTime(req, "EndTime", "请选择结束时间");
        if (!b.isAfter(a) || !a.toLocalDate().equals(b.toLocalDate())) {
            throw ApiError.fail("结束时间必须晚于开始时间且在同一天");
        }
        int type = Lessons.classify(s, l, a, b);
        JsonObject clash = Lessons.clash(s, req.memberId(), a, b, self(l));
        String why = !a.isAfter(LocalDateTime.now()) ? "该时间已过去"
                : clash != null ? "该时间与" + Json.str(clash, "CourseName") + "（" + Json.str(clash, "BeginTime") + "-"
                + Json.str(clash, "EndTime") + "）冲突" : "该时间在您的休假时间内";
        if (commit) {
            if (type == 3) {
                throw ApiError.fail(why + "，不能调课");
            }
            Lessons.move(l, a, b);
            return Reply.message("调课成功，已通知学员");
        }
        String content = Json.str(l, "CourseName") + "\n原时间：" + Lessons.minute(Lessons.start(l)) + "-" + Json.str(l, "EndTime")
                + "\n新时间：" + Lessons.minute(a) + "-" + b.toLocalTime().format(Lessons.HM);
        JsonArray buttons = new JsonArray();
        if (type == 3) {
            content += "\n" + why + "，不能调课";
            buttons.add(Json.obj("ButId", 2, "ButTxt", "知道了", "IsShow", true));
        } else {
            if (type == 2) {
                content += "\n该时间超出您的工作时间";
            }
            buttons.add(Json.obj("ButId", 1, "ButTxt", "确认调课", "IsShow", true));
            buttons.add(Json.obj("ButId", 2, "ButTxt", "取消", "IsShow", true));
        }
        return Json.obj("Title", "调课确认", "Content", content, "ButtonList", buttons);
    }

    /** 044: carries out a leave (LeaveType 1 事假 / 2 病假) for a lesson to come. */
    static Object leaveInfo(Req req) throws ApiError {
        JsonObject l = movable(req);
        int type = req.num("LeaveType", 0);
        if (type != 1 && type != 2) {
            throw ApiError.fail("请假类型错误");
        }
        l.addProperty("State", Lessons.LEAVE);
        l.addProperty("LeaveState", 2);
        l.addProperty("LeaveType", type);
        for (JsonObject r : Lessons.pendingRequests(req.store(), l)) {
            r.addProperty("State", 2);
            r.addProperty("Result", 3);
        }
        return Reply.message((type == 1 ? "事假" : "病假") + "已提交，已通知学员，课时将保留");
    }

    // ---- students' change requests (core's adjustRequests, Kind 1, State 1) ----

    /** The request's windows: its AdjustmentTimeList, else the asked time for the lesson's length. */
    static List<LocalDateTime[]> windows(Store s, JsonObject r) {
        List<LocalDateTime[]> out = new ArrayList<>();
        if (r.has("AdjustmentTimeList") && r.get("AdjustmentTimeList").isJsonArray()) {
            for (JsonElement e : r.getAsJsonArray("AdjustmentTimeList")) {
                JsonObject w = e.getAsJsonObject();
                String day = Json.str(w, w.has("Date") ? "Date" : "DayData");
                LocalDateTime a = Lessons.parse(day + " " + Json.str(w, "BeginTime"));
                LocalDateTime b = Lessons.parse(day + " " + Json.str(w, "EndTime"));
                if (a != null && b != null) {
                    out.add(new LocalDateTime[]{a, b});
                }
            }
        } else {
            LocalDateTime a = Lessons.parse(Json.str(r, "AdjustmentTime"));
            JsonObject l = s.find("lessons", "CourseId", Json.str(r, "CourseId"));
            if (a != null && Json.str(r, "AdjustmentTime").contains(":")) {
                out.add(new LocalDateTime[]{a, a.plusMinutes(l == null ? 60 : Lessons.length(l))});
            }
        }
        return out;
    }

    private static List<JsonObject> pending(Req req) {
        return req.store().where("adjustRequests", r -> Json.num(r, "MemberId", 0) == req.memberId()
                && Json.num(r, "Kind", 1) == 1 && Json.num(r, "State", 1) == 1
                && req.store().find("lessons", "CourseId", Json.str(r, "CourseId")) != null);
    }

    private static String applyName(JsonObject r) {
        return Json.str(r, r.has("ApplyName") ? "ApplyName" : "PartyName");
    }

    private static int infoId(JsonObject r) {
        return Json.num(r, "AdjustmentCourseInfoId", Json.num(r, "AdjustmentCourseId", 0));
    }

    /** 016: every window of the pending requests; overlapping windows get the "Overlap" colour. */
    static Object handleAdjustmentCouseTime(Req req) {
        Store s = req.store();
        List<JsonObject> rows = pending(req);
        List<Object[]> all = new ArrayList<>();
        for (JsonObject r : rows) {
            for (LocalDateTime[] w : windows(s, r)) {
                all.add(new Object[]{r, w});
            }
        }
        JsonArray list = new JsonArray();
        for (Object[] x : all) {
            LocalDateTime[] w = (LocalDateTime[]) x[1];
            boolean overlap = false;
            for (Object[] y : all) {
                LocalDateTime[] v = (LocalDateTime[]) y[1];
                if (y != x && v[0].isBefore(w[1]) && w[0].isBefore(v[1])) {
                    overlap = true;
                }
            }
            list.add(Json.obj("DayData", w[0].toLocalDate().format(Store.DAY),
                    "BeginTime", w[0].toLocalTime().format(Lessons.HM), "EndTime", w[1].toLocalTime().format(Lessons.HM),
                    "Color", overlap ? "Overlap" : "Blue", "ApplyName", applyName((JsonObject) x[0]),
                    "NonOverlapping", overlap ? "Overlap" : "Blue", "Opacity", 0.8f));
        }
        JsonObject colors = new JsonObject();
        for (JsonObject c : s.table("colors")) {
            colors.addProperty(Json.str(c, "Key"), Json.str(c, "Value"));
        }
        return Json.obj("TimeList", list, "ClolorList", colors);
    }

    private static JsonObject dialogModel(Store s, JsonObject r) {
        JsonObject l = s.find("lessons", "CourseId", Json.str(r, "CourseId"));
        return Json.obj("AdjustmentCourseInfoId", infoId(r), "AdjustmentCourseId", Json.num(r, "AdjustmentCourseId", 0),
                "CourseId", Json.num(r, "CourseId", 0),
                "DescribeTxt", applyName(r) + " 申请调整 " + Json.str(l, "CourseName"),
                "AdjustmentCouseTxt", "原时间 " + Lessons.minute(Lessons.start(l)));
    }

    /** 017: the pending requests whose windows cover DateTime. */
    static Object handleAdjustmentCouse(Req req) throws ApiError {
        Store s = req.store();
        LocalDateTime t = Lessons.needTime(req, "DateTime", "时间格式错误");
        JsonArray list = new JsonArray();
        for (JsonObject r : pending(req)) {
            for (LocalDateTime[] w : windows(s, r)) {
                if (!t.isBefore(w[0]) && !t.isAfter(w[1])) {
                    list.add(dialogModel(s, r));
                    break;
                }
            }
        }
        return Json.obj("PerList", list);
    }

    /** The pending request named by AdjustmentCourseId (and CourseId), the caller's. */
    private static JsonObject request(Req req) throws ApiError {
        JsonObject r = req.store().find("adjustRequests", "AdjustmentCourseId", req.needNum("AdjustmentCourseId", "缺少调课编号"));
        if (r == null || Json.num(r, "MemberId", 0) != req.memberId()
                || Json.num(r, "CourseId", 0) != req.num("CourseId", Json.num(r, "CourseId", 0))
                || req.store().find("lessons", "CourseId", Json.str(r, "CourseId")) == null) {
            throw ApiError.fail("调课申请不存在");
        }
        if (Json.num(r, "State", 1) != 1) {
            throw ApiError.fail("该调课申请已处理");
        }
        return r;
    }

    /** 018: one request with the windows (to come) the teacher may pick from. */
    static Object handleAdjustmentCouseInfo(Req req) throws ApiError {
        Store s = req.store();
        JsonObject r = request(req);
        JsonObject l = s.find("lessons", "CourseId", Json.str(r, "CourseId"));
        JsonObject data = Lessons.person(s, Lessons.order(s, l), l);
        JsonObject org = Lessons.org(s, Json.str(l, "CoreId"));
        data.addProperty("OriginalTime", Lessons.minute(Lessons.start(l)));
        data.addProperty("OriginalTimeClassroom", org == null ? "" : Json.str(org, "Classroom"));
        data.addProperty("AdjustmentClassroom", org == null ? "" : Json.str(org, "Classroom"));
        data.addProperty("AdjustmentCourseId", Json.num(r, "AdjustmentCourseId", 0));
        data.addProperty("CourseId", Json.num(r, "CourseId", 0));
        JsonArray list = new JsonArray();
        for (LocalDateTime[] w : windows(s, r)) {
            if (w[1].isAfter(LocalDateTime.now())) {
                list.add(Json.obj("DayData", w[0].toLocalDate().format(Store.DAY), "BeginTime", w[0].toLocalTime().format(Lessons.HM),
                        "EndTime", w[1].toLocalTime().format(Lessons.HM), "Color", "Green"));
            }
        }
        data.add("AdjustmentTimeList", list);
        return data;
    }

    /** 019: accepts the request at DateTime (inside one of its windows): moves the lesson, closes the request. */
    static Object determineAdjustment(Req req) throws ApiError {
        Store s = req.store();
        JsonObject r = request(req);
        JsonObject l = s.find("lessons", "CourseId", Json.str(r, "CourseId"));
        if (!Lessons.movable(s, l)) {
            throw ApiError.fail("该课程" + Lessons.stateName(Lessons.state(s, l)) + "，不能调课");
        }
        LocalDateTime a = Lessons.needTime(req, "DateTime", "请选择更换时间");
        LocalDateTime b = a.plusMinutes(Lessons.length(l));
        boolean inside = false;
        for (LocalDateTime[] w : windows(s, r)) {
            if (!a.isBefore(w[0]) && !b.isAfter(w[1])) {
                inside = true;
            }
        }
        if (!inside) {
            throw ApiError.fail("所选时间不在学员申请的时间内");
        }
        if (!a.isAfter(LocalDateTime.now())) {
            throw ApiError.fail("所选时间已过去");
        }
        JsonObject clash = Lessons.clash(s, req.memberId(), a, b, self(l));
        if (clash != null) {
            throw ApiError.fail("所选时间与" + Json.str(clash, "CourseName") + "冲突");
        }
        Lessons.move(l, a, b);
        r.addProperty("State", 2);
        r.addProperty("Result", 1);
        return Reply.message("调课成功，已通知" + applyName(r));
    }
}
