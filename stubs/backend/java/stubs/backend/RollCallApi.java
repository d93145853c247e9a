// Stand-in of the app's backend (the real one can't be had here): check-in and roll call.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** 054, 055, 056, 057, 058. */
final class RollCallApi {
    private RollCallApi() {
    }

    static void register(Registry r) {
        r.add("054", true, RollCallApi::getCourseStudentList);
        r.add("055", true, RollCallApi::getCourseStudentListInfo);
        r.add("056", true, RollCallApi::rollCallSubmit);
        r.add("057", true, RollCallApi::confirmCheckin);
        r.add("058", true, RollCallApi::determineCheckin);
    }

    /** A student row with the attendance counts over the lessons of that order. */
    private static JsonObject student(Store s, JsonObject st, JsonObject order) {
        int in = 0;
        int out = 0;
        int id = Json.num(st, "StudentId", 0);
        for (JsonObject a : s.findAll("attendance", "StudentId", id)) {
            JsonObject l = s.find("lessons", "CourseId", Json.str(a, "CourseId"));
            if (l != null && Json.str(l, "OrderId").equals(Json.str(order, "OrderId"))) {
                if (Json.num(a, "SignState", 0) == 1) {
                    in++;
                } else {
                    out++;
                }
            }
        }
        return Json.obj("MemberName", Json.str(st, "MemberName"), "MemberLogo", Json.str(st, "MemberLogo"),
                "Chuqin", in, "Kuangke", out, "MemberId", id);
    }

    /** 054: the lesson's students with their counts. */
    static Object getCourseStudentList(Req req) throws ApiError {
        Store s = req.store();
        JsonObject l = Lessons.own(req);
        JsonObject order = Lessons.order(s, l);
        JsonArray a = new JsonArray();
        for (JsonObject st : Lessons.students(s, order)) {
            a.add(student(s, st, order));
        }
        return a;
    }

    /** 055: the students recorded in the lesson's roll call. */
    static Object getCourseStudentListInfo(Req req) throws ApiError {
        Store s = req.store();
        JsonObject l = Lessons.own(req);
        JsonObject order = Lessons.order(s, l);
        JsonArray a = new JsonArray();
        for (JsonObject rec : s.findAll("attendance", "CourseId", Json.str(l, "CourseId"))) {
            JsonObject st = s.find("students", "StudentId", Json.str(rec, "StudentId"));
            if (st != null) {
                JsonObject row = student(s, st, order);
                row.addProperty("TeacherSignState", 1);
                row.addProperty("SignState", Json.num(rec, "SignState", 0));
                a.add(row);
            }
        }
        return a;
    }

    /** 056: DataInfo {CourseId, Students:[{StudentId, SignState 1/2}]} replaces the lesson's roll call. */
    static Object rollCallSubmit(Req req) throws ApiError {
        Store s = req.store();
        JsonObject info = req.dataInfo();
        JsonObject l = s.find("lessons", "CourseId", Json.num(info, "CourseId", 0));
        if (l == null || Json.num(l, "MemberId", 0) != req.memberId()) {
            throw ApiError.fail("课程不存在");
        }
        int st = Lessons.state(s, l);
        if (st != Lessons.ARRANGED && st != Lessons.DONE) {
            throw ApiError.fail("该课程" + Lessons.stateName(st) + "，不能点名");
        }
        if (st == Lessons.ARRANGED && !Json.bool(l, "CheckedIn")) {
            throw ApiError.fail("请先签到再点名");
        }
        JsonObject order = Lessons.order(s, l);
        if (!info.has("Students") || !info.get("Students").isJsonArray() || info.getAsJsonArray("Students").size() == 0) {
            throw ApiError.fail("没有学员");
        }
        List<JsonObject> rows = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (JsonElement e : info.getAsJsonArray("Students")) {
            JsonObject x = e.getAsJsonObject();
            int id = Json.num(x, "StudentId", 0);
            int sign = Json.num(x, "SignState", 0);
            if (!Lessons.hasStudent(order, id) || seen.contains(id)) {
                throw ApiError.fail("学员不在该课程中");
            }
            if (sign != 1 && sign != 2) {
                throw ApiError.fail("请选择学员的出勤状态");
            }
            seen.add(id);
            rows.add(Json.obj("CourseId", Json.num(l, "CourseId", 0), "StudentId", id, "SignState", sign, "AddTime", Store.now()));
        }
        for (JsonObject old : s.findAll("attendance", "CourseId", Json.str(l, "CourseId"))) {
            s.remove("attendance", old);
        }
        for (JsonObject row : rows) {
            s.insert("attendance", row);
        }
        l.addProperty("RollCalled", true);
        return Reply.message("点名成功");
    }

    /**
     * 057: the check-in confirmation of the lesson CourseId (refused as 058 would refuse it); without
     * CourseId it names the caller's lessons to check in today.
     */
    static Object confirmCheckin(Req req) throws ApiError {
        Store s = req.store();
        JsonObject only = req.get("CourseId") == null ? null : checkable(req);
        StringBuilder names = new StringBuilder();
        for (JsonObject l : Lessons.ofMember(s, req.memberId())) {
            if ((only == null || Json.num(l, "CourseId", 0) == Json.num(only, "CourseId", -1))
                    && Lessons.state(s, l) == Lessons.ARRANGED && Lessons.day(l).equals(s.today()) && !Json.bool(l, "CheckedIn")) {
                names.append("\n").append(Json.str(l, "BeginTime")).append(" ").append(Json.str(l, "CourseName"));
            }
        }
        JsonArray buttons = new JsonArray();
        String content;
        if (names.length() == 0) {
            content = "今天没有待签到的课程";
            buttons.add(Json.obj("ButId", 2, "ButTxt", "知道了"));
        } else {
            content = "确认开始上课并签到吗？签到后将通知学员家长。今日待签到：" + names;
            buttons.add(Json.obj("ButId", 1, "ButTxt", "确认签到"));
            buttons.add(Json.obj("ButId", 2, "ButTxt", "取消"));
        }
        return Json.obj("Title", "上课签到", "Content", content, "ButtonList", buttons);
    }

    /** 058: checks the teacher in for a lesson of today. */
    static Object determineCheckin(Req req) throws ApiError {
        JsonObject l = checkable(req);
        l.addProperty("CheckedIn", true);
        l.addProperty("CheckinTime", Store.now());
        return Reply.message("签到成功");
    }

    /** The caller's lesson CourseId, which must be arranged for today and not checked in yet. */
    private static JsonObject checkable(Req req) throws ApiError {
        Store s = req.store();
        JsonObject l = Lessons.own(req);
        int st = Lessons.state(s, l);
        if (st != Lessons.ARRANGED) {
            throw ApiError.fail("该课程" + Lessons.stateName(st) + "，不能签到");
        }
        if (!Lessons.day(l).equals(s.today())) {
            throw ApiError.fail("只能在上课当天签到");
        }
        if (Json.bool(l, "CheckedIn")) {
            throw ApiError.fail("该课程已签到");
        }
        return l;
    }
}
