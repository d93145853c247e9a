// Stand-in of the app's backend (the real one can't be had here): the order list, one order, and
// arranging lessons for an order.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** 009, 010, 021, 022. */
final class OrderApi {
    private static final String[] TABS = {"未排课", "待上课", "已完成"};

    private OrderApi() {
    }

    static void register(Registry r) {
        r.add("009", true, OrderApi::getMyOrder);
        r.add("010", true, OrderApi::getMyOrderInfo);
        r.add("021", true, req -> arrange(req, false));
        r.add("022", true, req -> arrange(req, true));
    }

    /** The caller's order by id. */
    private static JsonObject own(Req req, int orderId) throws ApiError {
        JsonObject o = req.store().find("orders", "OrderId", orderId);
        if (o == null || Json.num(o, "MemberId", 0) != req.memberId()) {
            throw ApiError.fail("订单不存在");
        }
        return o;
    }

    /** 1 进行中, 2 已完成 (all its lessons held). */
    private static int orderState(Store s, JsonObject order) {
        int[] c = Lessons.counts(s, order);
        return c[2] >= Json.num(order, "TotalNum", 0) ? 2 : 1;
    }

    private static JsonArray tabs(int[] c) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < 3; i++) {
            a.add(Json.obj("Id", i + 1, "Name", TABS[i], "Num", c[i], "IsShow", c[i] > 0));
        }
        return a;
    }

    /** 009: the caller's orders by organisation, order state and search text, paged. */
    static Object getMyOrder(Req req) {
        Store s = req.store();
        int core = req.num("CoreId", -1);
        int state = req.num("StateTypeId", 0);
        String text = req.str("SelectTxt", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.findAll("orders", "MemberId", req.memberId())) {
            JsonObject p = Lessons.person(s, o);
            int st = orderState(s, o);
            if ((core != -1 && Json.num(o, "CoreId", 0) != core) || (state != 0 && st != state)) {
                continue;
            }
            if (!text.isEmpty() && !(Json.str(p, "CourseName") + Json.str(p, "PartyName") + Json.str(p, "CoreName")).contains(text)) {
                continue;
            }
            p.addProperty("OrderState", st == 2 ? "已完成" : "进行中");
            p.add("CourseInfo", tabs(Lessons.counts(s, o)));
            rows.add(p);
        }
        Paging.Page p = Paging.page(req, rows);
        JsonArray states = new JsonArray();
        states.add(Json.obj("StateTypeId", 0, "StateTypeName", "全部状态"));
        states.add(Json.obj("StateTypeId", 1, "StateTypeName", "进行中"));
        states.add(Json.obj("StateTypeId", 2, "StateTypeName", "已完成"));
        return Json.obj("coreData", Lessons.coreData(s, req.memberId(), true), "orderStateData", states,
                "orderInfoData", p.items, "PageInfo", p.info);
    }

    /**
     * 010: the order's header, banner and the lessons of one tab (OrderType 1 unarranged, 2 to come,
     * 3 done). Each CourseInfo row carries the MyLessonTimeModel keys (the lesson) and the
     * CourseInfoModel keys (Id = CourseId, Name, Num = its number, IsShow), so both readers of the key
     * get what they expect.
     */
    static Object getMyOrderInfo(Req req) throws ApiError {
        Store s = req.store();
        JsonObject o = own(req, req.needNum("OrderId", "缺少订单编号"));
        int type = req.num("OrderType", 2);
        if (type < 1 || type > 3) {
            throw ApiError.fail("课程类型错误");
        }
        int[] c = Lessons.counts(s, o);
        List<JsonObject> lessons = s.findAll("lessons", "OrderId", Json.str(o, "OrderId"));
        lessons.sort(Comparator.comparing(Lessons::start));
        JsonArray items = new JsonArray();
        int nextId = 0;
        for (JsonObject l : lessons) {
            int st = Lessons.state(s, l);
            boolean coming = st == Lessons.PROPOSED || st == Lessons.ARRANGED;
            if (coming && nextId == 0) {
                nextId = Json.num(l, "CourseId", 0);
            }
            if ((type == 2 && coming) || (type == 3 && st == Lessons.DONE)) {
                int n = Lessons.number(s, l);
                items.add(Json.obj("CourseId", Json.num(l, "CourseId", 0),
                        "ClassBeginsTime", Lessons.minute(Lessons.start(l)),
                        "DescribeTxt", "第" + n + "节 " + Json.str(l, "BeginTime") + "-" + Json.str(l, "EndTime") + " "
                                + Lessons.stateName(st),
                        "ButtonList", Lessons.buttons(s, l),
                        "Id", Json.num(l, "CourseId", 0),
                        "Name", Json.str(l, "CourseName"),
                        "Num", n,
                        "IsShow", true));
            }
        }
        JsonObject data = Lessons.person(s, o);
        data.addProperty("OrderState", orderState(s, o) == 2 ? "已完成" : "进行中");
        JsonArray banners = new JsonArray();
        for (JsonObject b : s.findAll("banners", "Place", "order")) {
            banners.add(Json.pick(b, "PicUrl", "Link"));
        }
        data.add("bannerData", banners);
        data.add("CourseInfo", items);
        data.add("CourseTitleInfo", tabs(c));
        data.addProperty("CourseInfoId", nextId);
        data.addProperty("CourseInfoBut", c[0] > 0);
        data.addProperty("CourseInfoTxt", c[0] > 0 ? "还有" + c[0] + "节课未排课，请尽快排课" : "课程已全部排完");
        return data;
    }

    /** The dates a repeat rule gives from start: every num days / weeks (on weekdays) / months (on days). */
    static List<LocalDateTime> dates(LocalDateTime start, int type, int num, List<Integer> values, int count) {
        List<LocalDateTime> out = new ArrayList<>();
        num = Math.max(1, num);
        if (count <= 0) {
            return out;
        }
        if (type == 2) {
            List<Integer> days = new ArrayList<>(values);
            if (days.isEmpty() || (days.size() == 1 && days.get(0) == 1)) {
                days.clear();
                days.add(start.getDayOfWeek().getValue());
            }
            LocalDate monday = start.toLocalDate().minusDays(start.getDayOfWeek().getValue() - 1);
            for (int w = 0; out.size() < count && w < 520; w += num) {
                for (int d = 1; d <= 7 && out.size() < count; d++) {
                    LocalDateTime t = monday.plusWeeks(w).plusDays(d - 1).atTime(start.toLocalTime());
                    if (days.contains(d) && !t.isBefore(start)) {
                        out.add(t);
                    }
                }
            }
        } else if (type == 3) {
            List<Integer> days = new ArrayList<>(values);
            if (days.isEmpty() || (days.size() == 1 && days.get(0) == 1)) {
                days.clear();
                days.add(start.getDayOfMonth());
            }
            LocalDate first = start.toLocalDate().withDayOfMonth(1);
            for (int m = 0; out.size() < count && m < 240; m += num) {
                LocalDate month = first.plusMonths(m);
                for (int d = 1; d <= month.lengthOfMonth() && out.size() < count; d++) {
                    LocalDateTime t = month.withDayOfMonth(d).atTime(start.toLocalTime());
                    if (days.contains(d) && !t.isBefore(start)) {
                        out.add(t);
                    }
                }
            }
        } else {
            for (int i = 0; out.size() < count; i++) {
                out.add(start.plusDays((long) i * num));
            }
        }
        return out;
    }

    /**
     * 021 (preview, changes nothing) and 022 (creates the lessons). DataInfo: OrderId, ArrangeType
     * (1 re-arrange the lessons to come, 2 add lessons, 3 arrange the unarranged ones), BeginTime,
     * RepeatRuleType/Num/Value, CourseNum. Each date is 1 free, 2 clashing with another lesson, or 3
     * outside the work hours / in a holiday; 022 skips the clashing ones.
     */
    static Object arrange(Req req, boolean confirm) throws ApiError {
        Store s = req.store();
        JsonObject info = req.dataInfo();
        JsonObject o = own(req, Json.num(info, "OrderId", 0));
        int type = Json.num(info, "ArrangeType", 3);
        if (type < 1 || type > 3) {
            throw ApiError.fail("排课类型错误");
        }
        int mid = req.memberId();
        int minutes = Json.num(o, "CourseTime", 60);
        List<JsonObject> lessons = s.findAll("lessons", "OrderId", Json.str(o, "OrderId"));
        lessons.sort(Comparator.comparing(Lessons::start));
        List<JsonObject> movable = new ArrayList<>();
        for (JsonObject l : lessons) {
            if (Lessons.movable(s, l) && Lessons.start(l).isAfter(LocalDateTime.now())) {
                movable.add(l);
            }
        }
        int max = type == 1 ? movable.size() : type == 2 ? 10 : Lessons.counts(s, o)[0];
        int count = Json.num(info, "CourseNum", 0);
        if (count <= 0 || count > max) {
            count = max;
        }
        LocalDateTime begin = Lessons.parse(Json.str(info, "BeginTime"));
        if (Json.str(info, "BeginTime").trim().isEmpty() || begin == null) {
            String at = lessons.isEmpty() ? "16:00" : Json.str(lessons.get(lessons.size() - 1), "BeginTime");
            begin = s.today().plusDays(1).atTime(java.time.LocalTime.parse(at, Lessons.HM));
        }
        if (!begin.isAfter(LocalDateTime.now())) {
            throw ApiError.fail("开始时间必须晚于现在");
        }
        List<Integer> values = new ArrayList<>();
        if (info.has("RepeatRuleValue") && info.get("RepeatRuleValue").isJsonArray()) {
            for (JsonElement e : info.getAsJsonArray("RepeatRuleValue")) {
                values.add(e.getAsInt());
            }
        }
        List<LocalDateTime> dates = dates(begin, Json.num(info, "RepeatRuleType", 1), Json.num(info, "RepeatRuleNum", 1),
                values, count);
        List<Integer> except = new ArrayList<>();
        if (type == 1) {
            for (JsonObject l : movable.subList(0, Math.min(count, movable.size()))) {
                except.add(Json.num(l, "CourseId", 0));
            }
        }
        JsonObject org = Lessons.org(s, Json.str(o, "CoreId"));
        JsonArray items = new JsonArray();
        int[] tally = new int[4];
        List<int[]> states = new ArrayList<>();
        for (LocalDateTime a : dates) {
            LocalDateTime b = a.plusMinutes(minutes);
            int st;
            if (Lessons.clash(s, mid, a, b, except) != null) {
                st = 2;
            } else {
                st = 3;
                if (Lessons.holiday(s, mid, a, b) == null && a.toLocalDate().equals(b.toLocalDate())) {
                    int from = a.getHour() * 60 + a.getMinute();
                    for (int[] w : Lessons.workWindows(s, mid, Json.num(o, "CoreId", 0), a.toLocalDate())) {
                        if (w[0] <= from && from + minutes <= w[1]) {
                            st = 1;
                        }
                    }
                }
            }
            tally[st]++;
            states.add(new int[]{st});
            items.add(Json.obj("Day", a.toLocalDate().format(Store.DAY), "Time", a.toLocalTime().format(Lessons.HM),
                    "ClassRoom", org == null ? "" : Json.str(org, "Classroom"),
                    "CourseColor", st == 1 ? "Blue" : st == 2 ? "Grey" : "Rest", "CourseState", st));
        }
        if (!confirm) {
            JsonObject data = Lessons.person(s, o);
            data.addProperty("ClassBeginTime", Lessons.minute(begin));
            data.add("CourseInfo", items);
            data.addProperty("MaxCourseNum", max);
            JsonArray prompt = new JsonArray();
            prompt.add(Json.obj("Txt", "可排" + tally[1] + "节", "Color", "3"));
            prompt.add(Json.obj("Txt", "冲突" + tally[2] + "节", "Color", "4"));
            prompt.add(Json.obj("Txt", "非工作时间" + tally[3] + "节", "Color", "1"));
            data.add("Prompt", prompt);
            return data;
        }
        if (dates.isEmpty()) {
            throw ApiError.fail(max == 0 ? "没有需要排的课" : "请选择排课数量");
        }
        if (tally[1] + tally[3] == 0) {
            throw ApiError.fail("所选时间都与已有课程冲突，请调整开始时间或重复规则");
        }
        int made = 0;
        int next = s.nextId("lessons", "CourseId");
        for (int i = 0; i < dates.size(); i++) {
            if (states.get(i)[0] == 2) {
                continue;
            }
            LocalDateTime a = dates.get(i);
            LocalDateTime b = a.plusMinutes(minutes);
            if (type == 1) {
                Lessons.move(movable.get(i), a, b);
            } else {
                s.insert("lessons", Json.obj("CourseId", next++, "OrderId", Json.num(o, "OrderId", 0), "MemberId", mid,
                        "CoreId", Json.num(o, "CoreId", 0), "CourseName", Json.str(o, "CourseName"),
                        "Date", a.toLocalDate().format(Store.DAY), "BeginTime", a.toLocalTime().format(Lessons.HM),
                        "EndTime", b.toLocalTime().format(Lessons.HM), "State", Lessons.ARRANGED,
                        "CheckedIn", false, "RollCalled", false, "Task", ""));
            }
            made++;
        }
        if (type == 2) {
            o.addProperty("TotalNum", Json.num(o, "TotalNum", 0) + made);
        }
        String skipped = tally[2] > 0 ? "，" + tally[2] + "节因时间冲突未排" : "";
        return Reply.message((type == 1 ? "已重新安排" : "已排") + made + "节课" + skipped + "，已通知学员");
    }
}
