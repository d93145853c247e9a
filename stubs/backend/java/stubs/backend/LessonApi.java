// Stand-in of the app's backend (the real one can't be had here): the timetable, home feed, lesson
// detail, comment, homework and lesson-record codes.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** 006, 007, 008, 023, 024, 025, 026, 027, 039. */
final class LessonApi {
    private LessonApi() {
    }

    static void register(Registry r) {
        r.add("006", true, LessonApi::calendarDay);
        r.add("007", true, LessonApi::calendarWeek);
        r.add("008", false, LessonApi::indexInfo);   // the home feed shows banners to a guest too
        r.add("023", true, LessonApi::isAgreeArrange);
        r.add("024", true, LessonApi::getCourseInfo);
        r.add("025", true, LessonApi::getCommentLable);
        r.add("026", true, LessonApi::insertComment);
        r.add("027", true, LessonApi::arrangeTask);
        r.add("039", true, LessonApi::courseStatistics);
    }

    /** The caller's lessons on the 7 days from dayTime at one organisation (-1 all); refused ones left out. */
    private static List<JsonObject> week(Req req, LocalDate first) {
        int core = req.num("CoreId", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : Lessons.ofMember(req.store(), req.memberId())) {
            LocalDate d = Lessons.day(l);
            if ((core == -1 || Json.num(l, "CoreId", 0) == core) && !d.isBefore(first) && d.isBefore(first.plusDays(7))
                    && Json.num(l, "State", 2) != Lessons.REFUSED) {
                out.add(l);
            }
        }
        return out;
    }

    private static float opacity(Store s, JsonObject l) {
        int st = Lessons.state(s, l);
        return st == Lessons.DONE || st == Lessons.LEAVE ? 0.5f : 1f;
    }

    /** 006: seven {Day, CourseInfo:[DaySourceModel]} from dayTime, the organisation filter. */
    static Object calendarDay(Req req) throws ApiError {
        Store s = req.store();
        LocalDate first = Lessons.needDay(req, "dayTime");
        List<JsonObject> lessons = week(req, first);
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate d = first.plusDays(i);
            JsonArray items = new JsonArray();
            for (JsonObject l : lessons) {
                if (!Lessons.day(l).equals(d)) {
                    continue;
                }
                JsonObject order = Lessons.order(s, l);
                boolean movable = Lessons.movable(s, l);
                int st = Lessons.state(s, l);
                items.add(Json.obj("CourseId", Json.num(l, "CourseId", 0),
                        "CourseName", Json.str(l, "CourseName"),
                        "CourseNum", "第" + Lessons.number(s, l) + "节",
                        "PartyName", Lessons.studentNames(Lessons.students(s, order)),
                        "Color", Lessons.color(s, l),
                        "BeginTime", Json.str(l, "BeginTime"),
                        "EndTime", Json.str(l, "EndTime"),
                        "DayData", Json.str(l, "Date"),
                        "Opacity", opacity(s, l),
                        "ButtonTxt", "调课",
                        "ClickTxt", movable ? "" : st == Lessons.ARRANGED ? "已签到的课程不能调课"
                                : "该课程" + Lessons.stateName(st) + "，不能调课",
                        "ButtonColor", movable ? "Orange" : "Grey",
                        "ButtonEnabled", movable));
            }
            days.add(Json.obj("Day", d.format(Store.DAY), "CourseInfo", items));
        }
        return Json.obj("BgColor", "Bg", "CourseData", days, "CoreData", Lessons.coreData(s, req.memberId(), true));
    }

    /** 007: the lessons of the 7 days from dayTime as week blocks. */
    static Object calendarWeek(Req req) throws ApiError {
        Store s = req.store();
        JsonArray items = new JsonArray();
        for (JsonObject l : week(req, Lessons.needDay(req, "dayTime"))) {
            JsonObject order = Lessons.order(s, l);
            items.add(Json.obj("CourseId", Json.num(l, "CourseId", 0),
                    "Color", Lessons.color(s, l),
                    "TxtColor", "TextLight",
                    "Txt", Json.str(l, "CourseName") + "\n" + Lessons.studentNames(Lessons.students(s, order)),
                    "Opacity", opacity(s, l),
                    "DayData", Json.str(l, "Date"),
                    "BeginTime", Json.str(l, "BeginTime"),
                    "EndTime", Json.str(l, "EndTime")));
        }
        return Json.obj("BgColor", "Bg", "courseData", items, "coreData", Lessons.coreData(s, req.memberId(), true));
    }

    /** A MainModel row. */
    static JsonObject mainModel(Store s, JsonObject l) {
        JsonObject order = Lessons.order(s, l);
        JsonObject person = Lessons.person(s, order, l);
        JsonObject org = Lessons.org(s, Json.str(l, "CoreId"));
        LocalDate d = Lessons.day(l);
        return Json.obj("Id", Json.num(l, "CourseId", 0),
                "PartyId", 2,
                "PartyName", Json.str(person, "PartyName"),
                "PartyLogin", Json.str(person, "PartyLogin"),
                "CourseTime", d.format(java.time.format.DateTimeFormatter.ofPattern("MM-dd")) + " "
                        + Lessons.weekName(d) + " " + Json.str(l, "BeginTime") + "-" + Json.str(l, "EndTime"),
                "DescribeTxt", Json.str(l, "CourseName") + " · " + (org == null ? "" : Json.str(org, "CoreName")) + " · "
                        + Lessons.stateName(Lessons.state(s, l)),
                "ButtonList", Lessons.buttons(s, l));
    }

    /**
     * 008: the home feed. Lessons to come (proposed or arranged, from today) by time, then the done
     * lessons of the last 7 days, newest first; banners and the two unread counters.
     * With MemberId sent once (CompliteLessonActivity; the home feed puts it on top of ApiClient's
     * own), only the done lessons, all of them, newest first.
     */
    static Object indexInfo(Req req) {
        Store s = req.store();
        int mid = req.memberId();
        boolean completed = req.get("MemberId") != null && !req.repeated.contains("MemberId");
        List<JsonObject> coming = new ArrayList<>();
        List<JsonObject> done = new ArrayList<>();
        for (JsonObject l : Lessons.ofMember(s, mid)) {
            int st = Lessons.state(s, l);
            if (st == Lessons.PROPOSED || st == Lessons.ARRANGED) {
                if (!completed) {
                    coming.add(l);
                }
            } else if (st == Lessons.DONE && (completed || !Lessons.day(l).isBefore(s.today().minusDays(7)))) {
                done.add(0, l);
            }
        }
        List<JsonObject> feed = new ArrayList<>();
        for (JsonObject l : coming) {
            feed.add(mainModel(s, l));
        }
        for (JsonObject l : done) {
            feed.add(mainModel(s, l));
        }
        Paging.Page p = Paging.page(req, feed);
        JsonArray banners = new JsonArray();
        for (JsonObject b : s.findAll("banners", "Place", "home")) {
            banners.add(Json.pick(b, "PicUrl", "Link"));
        }
        int notices = s.where("notices", n -> Json.num(n, "MemberId", 0) == mid && !Json.bool(n, "IsRead")).size();
        int inbox = s.where("adjustRequests", a -> Json.num(a, "MemberId", 0) == mid && Json.num(a, "State", 1) == 1).size();
        return Json.obj("NoiceNum", notices, "MessageNum", inbox, "bannerData", banners,
                "courseData", p.items, "PageInfo", p.info);
    }

    /** 023: agree (State true) or refuse a proposed arrangement of the lesson. */
    static Object isAgreeArrange(Req req) throws ApiError {
        JsonObject l = Lessons.own(req);
        if (Lessons.state(req.store(), l) != Lessons.PROPOSED) {
            throw ApiError.fail("该课程不是待确认的排课");
        }
        String state = req.need("State", "缺少确认状态");
        if (!"true".equalsIgnoreCase(state) && !"false".equalsIgnoreCase(state)) {
            throw ApiError.fail("确认状态错误");
        }
        boolean agree = "true".equalsIgnoreCase(state);
        l.addProperty("State", agree ? Lessons.ARRANGED : Lessons.REFUSED);
        for (JsonObject r : req.store().findAll("adjustRequests", "CourseId", Json.str(l, "CourseId"))) {
            if (Json.num(r, "Kind", 1) == 2 && Json.num(r, "State", 1) == 1) {
                r.addProperty("State", 2);
                r.addProperty("Result", agree ? 1 : 2);
            }
        }
        return Reply.message(agree ? "已同意排课" : "已拒绝排课");
    }

    private static JsonObject section(boolean show, String text, boolean msgClick, JsonArray buttons) {
        return Json.obj("IsShow", show, "StateTxt", text, "IsMsgClick", msgClick, "StateButton", buttons);
    }

    /** 024: one lesson with its state, comment, homework and check-in sections. */
    static Object getCourseInfo(Req req) throws ApiError {
        Store s = req.store();
        JsonObject l = Lessons.own(req);
        int st = Lessons.state(s, l);
        JsonObject data = Lessons.person(s, Lessons.order(s, l), l);
        boolean held = st == Lessons.DONE || (st == Lessons.ARRANGED && Json.bool(l, "CheckedIn"));

        JsonArray stateButtons = new JsonArray();
        if (st == Lessons.PROPOSED || (st == Lessons.ARRANGED && !Json.bool(l, "CheckedIn"))) {
            for (JsonElement b : Lessons.buttons(s, l)) {
                int id = Json.num(b.getAsJsonObject(), "ButId", 0);
                if (id != 10) {
                    stateButtons.add(b);
                }
            }
        }
        String text = "课程状态：" + Lessons.stateName(st);
        if (st == Lessons.PROPOSED) {
            text += "（机构已排课，请确认）";
        } else if (Json.bool(l, "Adjusted")) {
            text += "（原时间 " + Json.str(l, "OriginalTime") + "）";
        }
        data.add("CourseState", section(true, text, false, stateButtons));

        JsonObject c = l.has("Comment") && l.get("Comment").isJsonObject() ? l.getAsJsonObject("Comment") : null;
        JsonArray commentButtons = new JsonArray();
        String commentText = "";
        if (c == null) {
            commentButtons.add(Lessons.button(7, "点评"));
        } else {
            StringBuilder sb = new StringBuilder(Json.str(c, "CommentState"));
            for (JsonElement lab : c.getAsJsonArray("CommentLable")) {
                sb.append(" · ").append(lab.getAsString());
            }
            if (!Json.str(c, "CommentValue").isEmpty()) {
                sb.append("\n").append(Json.str(c, "CommentValue"));
            }
            commentText = sb.toString();
        }
        data.add("CommentState", section(st == Lessons.DONE, commentText, false, commentButtons));

        JsonArray taskButtons = new JsonArray();
        taskButtons.add(Lessons.button(5, Json.str(l, "Task").isEmpty() ? "布置作业" : "修改作业"));
        data.add("TaskState", section(held, Json.str(l, "Task"), false, taskButtons));

        JsonArray checkButtons = new JsonArray();
        String checkText;
        boolean rolled = Json.bool(l, "RollCalled");
        if (rolled) {
            int in = 0;
            int out = 0;
            for (JsonObject a : s.findAll("attendance", "CourseId", Json.str(l, "CourseId"))) {
                if (Json.num(a, "SignState", 0) == 1) {
                    in++;
                } else {
                    out++;
                }
            }
            checkText = "已点名：出勤" + in + "人，旷课" + out + "人";
            if (st == Lessons.ARRANGED) {
                checkButtons.add(Lessons.button(11, "重新点名"));
            }
        } else if (Json.bool(l, "CheckedIn")) {
            checkText = "已签到，未点名";
            checkButtons.add(Lessons.button(11, "点名"));
        } else if (st == Lessons.ARRANGED && Lessons.day(l).equals(s.today())) {
            checkText = "未签到";
            checkButtons.add(Lessons.button(10, "签到"));
        } else {
            checkText = st == Lessons.DONE ? "未签到" : "";
        }
        data.add("CheckinState", section(st == Lessons.ARRANGED || st == Lessons.DONE, checkText, rolled, checkButtons));
        return data;
    }

    /** 025: the label vocabulary of a rating ("满意" / "不满意"). */
    static Object getCommentLable(Req req) throws ApiError {
        JsonObject row = req.store().find("commentLabels", "CommentState", req.need("CommentState", "缺少评价类型"));
        if (row == null) {
            throw ApiError.fail("评价类型错误");
        }
        return Json.obj("LableList", row.get("LableList").deepCopy(), "TipsTxt", Json.str(row, "TipsTxt"));
    }

    /** 026: stores the teacher's review of a done lesson. */
    static Object insertComment(Req req) throws ApiError {
        Store s = req.store();
        JsonObject l = Lessons.own(req);
        if (Lessons.state(s, l) != Lessons.DONE) {
            throw ApiError.fail("课程结束后才能点评");
        }
        if (l.has("Comment") && l.get("Comment").isJsonObject()) {
            throw ApiError.fail("该课程已点评");
        }
        String state = req.need("CommentState", "请选择满意或不满意");
        JsonObject vocab = s.find("commentLabels", "CommentState", state);
        if (vocab == null) {
            throw ApiError.fail("评价类型错误");
        }
        JsonArray labels;
        try {
            labels = JsonParser.parseString(req.str("CommentLable", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw ApiError.fail("评价标签格式错误");
        }
        for (JsonElement lab : labels) {
            if (!lab.isJsonPrimitive() || !vocab.getAsJsonArray("LableList").contains(lab)) {
                throw ApiError.fail("评价标签无效：" + (lab.isJsonPrimitive() ? lab.getAsString() : lab.toString()));
            }
        }
        String value = req.str("CommentValue", "");
        if (labels.size() == 0 && value.trim().isEmpty()) {
            throw ApiError.fail("请选择标签或填写点评内容");
        }
        l.add("Comment", Json.obj("CommentState", state, "CommentLable", labels, "CommentValue", value,
                "Anonymous", req.num("Anonymous", 0) == 1 ? 1 : 0, "AddTime", Store.now()));
        return Reply.message("评论成功");
    }

    /** 027: attaches homework to a held or coming lesson. */
    static Object arrangeTask(Req req) throws ApiError {
        JsonObject l = Lessons.own(req);
        int st = Lessons.state(req.store(), l);
        if (st != Lessons.ARRANGED && st != Lessons.DONE) {
            throw ApiError.fail("该课程" + Lessons.stateName(st) + "，不能布置作业");
        }
        String task = req.need("Task", "请输入作业内容").trim();
        l.addProperty("Task", task);
        l.addProperty("TaskTime", Store.now());
        return Reply.message("作业已布置");
    }

    /** 039: done lessons in [BeginTime, EndTime] at one organisation (all when absent or -1), paged. */
    static Object courseStatistics(Req req) throws ApiError {
        Store s = req.store();
        LocalDate from = Lessons.needDay(req, "BeginTime");
        LocalDate to = Lessons.needDay(req, "EndTime");
        if (to.isBefore(from)) {
            throw ApiError.fail("结束日期不能早于开始日期");
        }
        int core = req.num("CoreId", -1);
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> lessons = Lessons.ofMember(s, req.memberId());
        lessons.sort(Comparator.comparing(Lessons::start).reversed());
        for (JsonObject l : lessons) {
            LocalDate d = Lessons.day(l);
            if (Lessons.state(s, l) == Lessons.DONE && !d.isBefore(from) && !d.isAfter(to)
                    && (core == -1 || Json.num(l, "CoreId", 0) == core)) {
                JsonObject p = Lessons.person(s, Lessons.order(s, l), l);
                p.addProperty("Id", Json.num(l, "CourseId", 0));
                p.addProperty("CourseTime", Json.str(l, "Date") + " " + Json.str(l, "BeginTime") + "-" + Json.str(l, "EndTime"));
                rows.add(p);
            }
        }
        Paging.Page p = Paging.page(req, rows);
        return Json.obj("PageInfo", p.info, "CourseData", p.items, "CoreData", Lessons.coreData(s, req.memberId(), true));
    }
}
