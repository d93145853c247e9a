// Stand-in of the app's backend (the real one can't be had here): the lesson rules shared by the
// lesson, order, adjust, roll-call and work-time codes.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables (seed/lessons.json):
 * - organisations {CoreId, CoreName, CoreAddInfo, Classroom, Color (colour key), MemberIds:[teacher ids]}
 * - students {StudentId, MemberName, MemberLogo}
 * - orders {OrderId, MemberId (teacher), CoreId, CourseName, CourseTime (minutes), TotalNum, StudyForm,
 *   StudentIds:[...]}
 * - lessons {CourseId, OrderId, MemberId (teacher), CoreId, CourseName, Date, BeginTime, EndTime (HH:mm),
 *   State (1 proposed, 2 arranged, 4 on leave, 5 refused), CheckedIn, RollCalled, Task, Comment, Adjusted,
 *   LeaveState}
 * - attendance {CourseId, StudentId, SignState 1 attended / 2 absent}
 * A lesson counts as done when it is arranged and its day has passed or its roll call is stored.
 */
final class Lessons {
    static final int PROPOSED = 1;
    static final int ARRANGED = 2;
    static final int DONE = 3;
    static final int LEAVE = 4;
    static final int REFUSED = 5;

    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{1,2})");
    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};

    private Lessons() {
    }

    // ---- parsing ----

    /**
     * "yyyy-M-d[ H:m]" (padding optional, any separators; the date is the first one in the text, the
     * time the last "H:m" in it); null when it does not parse.
     */
    static LocalDateTime parse(String s) {
        if (s == null) {
            return null;
        }
        Matcher m = DATE.matcher(s);
        if (!m.find()) {
            return null;
        }
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)));
            Matcher t = TIME.matcher(s.substring(m.end()));
            String[] hm = null;
            while (t.find()) {
                hm = new String[]{t.group(1), t.group(2)};
            }
            return hm == null ? d.atStartOfDay() : d.atTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDateTime needTime(Req req, String key, String message) throws ApiError {
        LocalDateTime t = parse(req.need(key, message));
        if (t == null) {
            throw ApiError.fail(message);
        }
        return t;
    }

    static LocalDate needDay(Req req, String key) throws ApiError {
        return needTime(req, key, "日期格式错误").toLocalDate();
    }

    /** "H:mm" → minutes of the day, -1 when it does not parse. */
    static int minutesOf(String hm) {
        try {
            String[] p = hm.trim().split(":");
            int h = Integer.parseInt(p[0]);
            int m = Integer.parseInt(p[1]);
            return h < 0 || h > 24 || m < 0 || m > 59 ? -1 : h * 60 + m;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String hm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    static String minute(LocalDateTime t) {
        return t.format(Store.MINUTE);
    }

    static String weekName(LocalDate d) {
        return "星期" + WEEK[d.getDayOfWeek().getValue() - 1];
    }

    // ---- rows ----

    static LocalDate day(JsonObject lesson) {
        return Store.parseDay(Json.str(lesson, "Date"));
    }

    static LocalDateTime start(JsonObject lesson) {
        return day(lesson).atTime(LocalTime.parse(Json.str(lesson, "BeginTime"), HM));
    }

    static LocalDateTime end(JsonObject lesson) {
        return day(lesson).atTime(LocalTime.parse(Json.str(lesson, "EndTime"), HM));
    }

    static int length(JsonObject lesson) {
        return minutesOf(Json.str(lesson, "EndTime")) - minutesOf(Json.str(lesson, "BeginTime"));
    }

    /** 1 proposed, 2 arranged (to come), 3 done, 4 on leave, 5 refused. */
    static int state(Store s, JsonObject lesson) {
        int st = Json.num(lesson, "State", ARRANGED);
        if (st == ARRANGED && (day(lesson).isBefore(s.today()) || Json.bool(lesson, "RollCalled"))) {
            return DONE;
        }
        return st;
    }

    static String stateName(int state) {
        switch (state) {
            case PROPOSED:
                return "待确认";
            case ARRANGED:
                return "待上课";
            case DONE:
                return "已完成";
            case LEAVE:
                return "已请假";
            default:
                return "已拒绝";
        }
    }

    /** The caller's lessons, by start. */
    static List<JsonObject> ofMember(Store s, int memberId) {
        List<JsonObject> out = s.findAll("lessons", "MemberId", memberId);
        out.sort(Comparator.comparing(Lessons::start));
        return out;
    }

    /** The lesson named by the CourseId param; it must be the caller's. */
    static JsonObject own(Req req) throws ApiError {
        JsonObject lesson = req.store().find("lessons", "CourseId", req.needNum("CourseId", "缺少课程编号"));
        if (lesson == null || Json.num(lesson, "MemberId", 0) != req.memberId()) {
            throw ApiError.fail("课程不存在");
        }
        return lesson;
    }

    static JsonObject order(Store s, JsonObject lesson) {
        return s.find("orders", "OrderId", Json.str(lesson, "OrderId"));
    }

    static JsonObject org(Store s, Object coreId) {
        return s.find("organisations", "CoreId", coreId);
    }

    static List<JsonObject> students(Store s, JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        if (order != null && order.has("StudentIds")) {
            for (JsonElement id : order.getAsJsonArray("StudentIds")) {
                JsonObject st = s.find("students", "StudentId", id.getAsInt());
                if (st != null) {
                    out.add(st);
                }
            }
        }
        return out;
    }

    static boolean hasStudent(JsonObject order, int studentId) {
        if (order != null && order.has("StudentIds")) {
            for (JsonElement id : order.getAsJsonArray("StudentIds")) {
                if (id.getAsInt() == studentId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The organisations the member teaches at. */
    static List<JsonObject> orgsOf(Store s, int memberId) {
        return s.where("organisations", o -> {
            if (!o.has("MemberIds")) {
                return false;
            }
            for (JsonElement id : o.getAsJsonArray("MemberIds")) {
                if (id.getAsInt() == memberId) {
                    return true;
                }
            }
            return false;
        });
    }

    /** [{CoreId, CoreName}], first "全部机构" (-1) when withAll. */
    static JsonArray coreData(Store s, int memberId, boolean withAll) {
        JsonArray a = new JsonArray();
        if (withAll) {
            a.add(Json.obj("CoreId", -1, "CoreName", "全部机构"));
        }
        for (JsonObject o : orgsOf(s, memberId)) {
            a.add(Json.pick(o, "CoreId", "CoreName"));
        }
        return a;
    }

    /** Position of the lesson among its order's proposed/arranged lessons, from 1. */
    static int number(Store s, JsonObject lesson) {
        int n = 1;
        for (JsonObject l : s.findAll("lessons", "OrderId", Json.str(lesson, "OrderId"))) {
            int st = Json.num(l, "State", ARRANGED);
            if (l != lesson && (st == PROPOSED || st == ARRANGED) && start(l).isBefore(start(lesson))) {
                n++;
            }
        }
        return n;
    }

    /** Counts of an order: [unarranged, to come (proposed + arranged), done]. */
    static int[] counts(Store s, JsonObject order) {
        int coming = 0;
        int done = 0;
        for (JsonObject l : s.findAll("lessons", "OrderId", Json.str(order, "OrderId"))) {
            int st = state(s, l);
            if (st == DONE) {
                done++;
            } else if (st == PROPOSED || st == ARRANGED) {
                coming++;
            }
        }
        return new int[]{Math.max(0, Json.num(order, "TotalNum", 0) - coming - done), coming, done};
    }

    static String studentNames(List<JsonObject> students) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject st : students) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(Json.str(st, "MemberName"));
        }
        return sb.toString();
    }

    /** BasePersonModel fields of an order (the students are the party). */
    static JsonObject person(Store s, JsonObject order) {
        List<JsonObject> sts = students(s, order);
        JsonObject org = org(s, Json.str(order, "CoreId"));
        return Json.obj("Id", Json.num(order, "OrderId", 0),
                "PartyId", 2,
                "PartyName", studentNames(sts),
                "PartyLogin", sts.isEmpty() ? "" : Json.str(sts.get(0), "MemberLogo"),
                "CourseName", Json.str(order, "CourseName"),
                "CourseTime", Json.str(order, "CourseTime"),
                "CoreName", org == null ? "" : Json.str(org, "CoreName"),
                "CoreAddInfo", org == null ? "" : Json.str(org, "CoreAddInfo"),
                "ClassBeginTime", "",
                "CourseNum", Json.str(order, "TotalNum"),
                "StudyForm", Json.str(order, "StudyForm"));
    }

    /** BasePersonModel fields of a lesson: CourseTime = its length in minutes. */
    static JsonObject person(Store s, JsonObject order, JsonObject lesson) {
        JsonObject p = person(s, order);
        p.addProperty("CourseTime", String.valueOf(length(lesson)));
        p.addProperty("ClassBeginTime", minute(start(lesson)));
        return p;
    }

    static JsonObject button(int id, String text) {
        return Json.obj("ButId", id, "ButTxt", text, "IsShow", true);
    }

    /** The pending change requests a student asked for this lesson (core's adjustRequests, Kind 1). */
    static List<JsonObject> pendingRequests(Store s, JsonObject lesson) {
        return s.where("adjustRequests", r -> Json.num(r, "CourseId", 0) == Json.num(lesson, "CourseId", -1)
                && Json.num(r, "Kind", 1) == 1 && Json.num(r, "State", 1) == 1);
    }

    /** May the lesson still be moved or be left (to come, not started)? */
    static boolean movable(Store s, JsonObject lesson) {
        return state(s, lesson) == ARRANGED && !Json.bool(lesson, "CheckedIn");
    }

    /** The action buttons (ButId as CourseActionHelper reads them) for the lesson's state. */
    static JsonArray buttons(Store s, JsonObject lesson) {
        JsonArray a = new JsonArray();
        int st = state(s, lesson);
        boolean today = day(lesson).equals(s.today());
        if (st == PROPOSED) {
            a.add(button(2, "同意排课"));
            a.add(button(3, "不同意"));
        } else if (st == ARRANGED) {
            if (!pendingRequests(s, lesson).isEmpty()) {
                a.add(button(4, "处理调课"));
                a.add(button(9, "拒绝换课"));
            } else if (Json.bool(lesson, "CheckedIn")) {
                a.add(button(11, "点名"));
                a.add(button(5, Json.str(lesson, "Task").isEmpty() ? "布置作业" : "修改作业"));
            } else if (today) {
                a.add(button(10, "签到"));
                a.add(button(8, "请假"));
            } else {
                a.add(button(1, "调课"));
                a.add(button(8, "请假"));
            }
        } else if (st == DONE) {
            if (!lesson.has("Comment") || lesson.get("Comment").isJsonNull()) {
                a.add(button(7, "点评"));
            }
            if (Json.str(lesson, "Task").isEmpty()) {
                a.add(button(5, "布置作业"));
            }
            if (a.size() == 0) {
                a.add(button(6, "详情"));
            }
        } else {
            a.add(button(6, "详情"));
        }
        return a;
    }

    /** The colour key of a lesson block. */
    static String color(Store s, JsonObject lesson) {
        int st = state(s, lesson);
        if (st == PROPOSED) {
            return "Pending";
        }
        if (st == DONE) {
            return "Grey";
        }
        if (st == LEAVE || st == REFUSED) {
            return "Rest";
        }
        JsonObject org = org(s, Json.str(lesson, "CoreId"));
        return org == null || Json.str(org, "Color").isEmpty() ? "Blue" : Json.str(org, "Color");
    }

    // ---- time checks ----

    /** Lessons that hold the teacher's time (proposed or arranged; done ones too). */
    static boolean holdsTime(JsonObject lesson) {
        int st = Json.num(lesson, "State", ARRANGED);
        return st == PROPOSED || st == ARRANGED;
    }

    /** Another lesson of the member overlapping [a, b), or null. except = CourseIds not counted. */
    static JsonObject clash(Store s, int memberId, LocalDateTime a, LocalDateTime b, List<Integer> except) {
        for (JsonObject l : s.findAll("lessons", "MemberId", memberId)) {
            if (!holdsTime(l) || except.contains(Json.num(l, "CourseId", 0))) {
                continue;
            }
            if (start(l).isBefore(b) && a.isBefore(end(l))) {
                return l;
            }
        }
        return null;
    }

    /** An enabled holiday of the member overlapping [a, b), or null. */
    static JsonObject holiday(Store s, int memberId, LocalDateTime a, LocalDateTime b) {
        for (JsonObject h : s.findAll("holidays", "MemberId", memberId)) {
            LocalDateTime hb = parse(Json.str(h, "BeginTime"));
            LocalDateTime he = parse(Json.str(h, "EndTime"));
            if (Json.num(h, "ON_OFF", 0) == 1 && hb != null && he != null && hb.isBefore(b) && a.isBefore(he)) {
                return h;
            }
        }
        return null;
    }

    /** The member's work windows at the organisation on that day, as [begin, end] minutes. */
    static List<int[]> workWindows(Store s, int memberId, int coreId, LocalDate day) {
        List<int[]> out = new ArrayList<>();
        int weekDay = day.getDayOfWeek().getValue();
        for (JsonObject w : s.findAll("workTimes", "MemberId", memberId)) {
            if (Json.num(w, "WeekDay", 0) != weekDay || Json.num(w, "AllRest", 0) == 1 || !w.has("TimeInfo")) {
                continue;
            }
            for (JsonElement e : w.getAsJsonArray("TimeInfo")) {
                JsonObject t = e.getAsJsonObject();
                if (Json.num(t, "CoreId", 0) != coreId) {
                    continue;
                }
                List<int[]> parts = new ArrayList<>();
                parts.add(new int[]{minutesOf(Json.str(t, "WorkBeginTime")), minutesOf(Json.str(t, "WorkEndTime"))});
                if (t.has("RestTimeInfo")) {
                    for (JsonElement r : t.getAsJsonArray("RestTimeInfo")) {
                        JsonObject ro = r.getAsJsonObject();
                        parts = cut(parts, minutesOf(Json.str(ro, "BeginTime")), minutesOf(Json.str(ro, "EndTime")));
                    }
                }
                out.addAll(parts);
            }
        }
        return out;
    }

    /** The windows with [b, e) taken out. */
    static List<int[]> cut(List<int[]> windows, int b, int e) {
        List<int[]> out = new ArrayList<>();
        for (int[] w : windows) {
            if (e <= w[0] || b >= w[1]) {
                out.add(w);
                continue;
            }
            if (b > w[0]) {
                out.add(new int[]{w[0], b});
            }
            if (e < w[1]) {
                out.add(new int[]{e, w[1]});
            }
        }
        return out;
    }

    /**
     * Free windows of the member for a lesson at coreId on day: work windows minus other lessons,
     * enabled holidays and the time already past.
     */
    static List<int[]> freeWindows(Store s, int memberId, int coreId, LocalDate day, List<Integer> except) {
        List<int[]> free = workWindows(s, memberId, coreId, day);
        for (JsonObject l : s.findAll("lessons", "MemberId", memberId)) {
            if (holdsTime(l) && !except.contains(Json.num(l, "CourseId", 0)) && day(l).equals(day)) {
                free = cut(free, minutesOf(Json.str(l, "BeginTime")), minutesOf(Json.str(l, "EndTime")));
            }
        }
        for (JsonObject h : s.findAll("holidays", "MemberId", memberId)) {
            LocalDateTime hb = parse(Json.str(h, "BeginTime"));
            LocalDateTime he = parse(Json.str(h, "EndTime"));
            if (Json.num(h, "ON_OFF", 0) != 1 || hb == null || he == null) {
                continue;
            }
            LocalDateTime d0 = day.atStartOfDay();
            LocalDateTime d1 = day.plusDays(1).atStartOfDay();
            if (hb.isBefore(d1) && d0.isBefore(he)) {
                int b = hb.isBefore(d0) ? 0 : hb.getHour() * 60 + hb.getMinute();
                int e = he.isAfter(d1) || he.equals(d1) ? 24 * 60 : he.getHour() * 60 + he.getMinute();
                free = cut(free, b, e);
            }
        }
        LocalDateTime now = LocalDateTime.now();
        if (day.isBefore(now.toLocalDate())) {
            free.clear();
        } else if (day.equals(now.toLocalDate())) {
            free = cut(free, 0, now.getHour() * 60 + now.getMinute() + 1);
        }
        return free;
    }

    /**
     * Sorts a proposed time for the lesson: 1 free (inside a free window), 2 outside the work hours
     * but clashing with nothing, 3 clashing with another lesson or a holiday, or already past.
     */
    static int classify(Store s, JsonObject lesson, LocalDateTime a, LocalDateTime b) {
        int memberId = Json.num(lesson, "MemberId", 0);
        List<Integer> self = new ArrayList<>();
        self.add(Json.num(lesson, "CourseId", 0));
        if (!a.isAfter(LocalDateTime.now()) || !b.isAfter(a) || !a.toLocalDate().equals(b.toLocalDate())
                || clash(s, memberId, a, b, self) != null || holiday(s, memberId, a, b) != null) {
            return 3;
        }
        int from = a.getHour() * 60 + a.getMinute();
        int to = b.getHour() * 60 + b.getMinute();
        for (int[] w : workWindows(s, memberId, Json.num(lesson, "CoreId", 0), a.toLocalDate())) {
            if (w[0] <= from && to <= w[1]) {
                return 1;
            }
        }
        return 2;
    }

    /** Moves the lesson to [a, b); keeps its first time in OriginalTime. */
    static void move(JsonObject lesson, LocalDateTime a, LocalDateTime b) {
        if (!lesson.has("OriginalTime")) {
            lesson.addProperty("OriginalTime", minute(start(lesson)));
        }
        lesson.addProperty("Date", a.toLocalDate().format(Store.DAY));
        lesson.addProperty("BeginTime", a.toLocalTime().format(HM));
        lesson.addProperty("EndTime", b.toLocalTime().format(HM));
        lesson.addProperty("Adjusted", true);
    }
}
