// Stand-in of the app's backend (the real one can't be had here): weekly work/rest times and holidays.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

/**
 * 035, 036, 037, 052, 059, 060, 061. Tables: workTimes {MemberId, WeekDay 1–7, RestBeginTime (wake-up),
 * RestEndTime (bed time), AllRest 0/1, TimeInfo:[{CoreId, CoreName, WorkBeginTime, WorkEndTime,
 * RestTimeInfo:[{BeginTime, EndTime}]}]}; holidays {RestID, MemberId, ON_OFF, Title, BeginTime, EndTime}.
 */
final class WorkTimeApi {
    private WorkTimeApi() {
    }

    static void register(Registry r) {
        r.add("035", true, WorkTimeApi::getTimeArrange);
        r.add("036", true, WorkTimeApi::getTimeArrangeInfo);
        r.add("037", true, WorkTimeApi::timeArrange);
        r.add("052", true, req -> saveRest(req, null));
        r.add("059", true, WorkTimeApi::getMemberRestList);
        r.add("060", true, req -> saveRest(req, ownRest(req)));
        r.add("061", true, WorkTimeApi::removeMemberRest);
    }

    private static JsonObject day(Req req, int weekDay) {
        for (JsonObject w : req.store().findAll("workTimes", "MemberId", req.memberId())) {
            if (Json.num(w, "WeekDay", 0) == weekDay) {
                return w;
            }
        }
        return null;
    }

    /**
     * 035: one block per organisation's work hours per weekday, its breaks as grey blocks over it; a
     * rest day is one grey block.
     */
    static Object getTimeArrange(Req req) {
        Store s = req.store();
        JsonArray blocks = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonObject w = day(req, d);
            if (w == null) {
                continue;
            }
            if (Json.num(w, "AllRest", 0) == 1) {
                blocks.add(Json.obj("WeekDay", d, "Color", "Rest", "BeginTime", "00:00", "EndTime", "23:59", "Opacity", 0.6f));
                continue;
            }
            for (JsonElement e : w.getAsJsonArray("TimeInfo")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject org = Lessons.org(s, Json.str(t, "CoreId"));
                blocks.add(Json.obj("WeekDay", d, "Color", org == null ? "Blue" : Json.str(org, "Color"),
                        "BeginTime", Json.str(t, "WorkBeginTime"), "EndTime", Json.str(t, "WorkEndTime"), "Opacity", 0.9f));
                for (JsonElement r : t.getAsJsonArray("RestTimeInfo")) {
                    blocks.add(Json.obj("WeekDay", d, "Color", "Rest", "BeginTime", Json.str(r.getAsJsonObject(), "BeginTime"),
                            "EndTime", Json.str(r.getAsJsonObject(), "EndTime"), "Opacity", 0.9f));
                }
            }
        }
        return Json.obj("TimeData", blocks, "Opacity", 1, "BgColor", "White");
    }

    /** 036: one weekday's arrangement (defaults when none is stored). */
    static Object getTimeArrangeInfo(Req req) throws ApiError {
        int d = req.needNum("WeekDay", "缺少星期");
        if (d < 1 || d > 7) {
            throw ApiError.fail("星期错误");
        }
        JsonObject w = day(req, d);
        JsonObject data = Json.obj("CoreData", Lessons.coreData(req.store(), req.memberId(), false),
                "RestBeginTime", w == null ? "07:00" : Json.str(w, "RestBeginTime"),
                "RestEndTime", w == null ? "22:00" : Json.str(w, "RestEndTime"),
                "TimeInfo", w == null ? new JsonArray() : w.get("TimeInfo").deepCopy(),
                "AllRest", w == null ? 0 : Json.num(w, "AllRest", 0));
        return data;
    }

    private static int time(JsonObject o, String key, String name) throws ApiError {
        int m = Lessons.minutesOf(Json.str(o, key));
        if (m < 0) {
            throw ApiError.fail(name + "格式错误");
        }
        return m;
    }

    /** 037: DataInfo replaces one weekday's arrangement. */
    static Object timeArrange(Req req) throws ApiError {
        JsonObject info = req.dataInfo();
        int d = Json.num(info, "WeekDay", 0);
        if (d < 1 || d > 7) {
            throw ApiError.fail("星期错误");
        }
        int allRest = Json.num(info, "AllRest", 0) == 1 ? 1 : 0;
        int wake = time(info, "RestBeginTime", "起床时间");
        int bed = time(info, "RestEndTime", "睡觉时间");
        if (allRest == 0 && wake > bed) {
            throw ApiError.fail("起床时间不能晚于睡觉时间");
        }
        List<JsonObject> orgs = Lessons.orgsOf(req.store(), req.memberId());
        JsonArray times = new JsonArray();
        if (info.has("TimeInfo") && info.get("TimeInfo").isJsonArray()) {
            for (JsonElement e : info.getAsJsonArray("TimeInfo")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject org = null;
                for (JsonObject o : orgs) {
                    if (Json.str(o, "CoreId").equals(Json.str(t, "CoreId"))) {
                        org = o;
                    }
                }
                if (org == null) {
                    throw ApiError.fail("机构不存在");
                }
                int b = time(t, "WorkBeginTime", "上课时间");
                int en = time(t, "WorkEndTime", "下课时间");
                if (b >= en) {
                    throw ApiError.fail(Json.str(org, "CoreName") + "的下课时间必须晚于上课时间");
                }
                JsonArray rests = new JsonArray();
                if (t.has("RestTimeInfo") && t.get("RestTimeInfo").isJsonArray()) {
                    for (JsonElement re : t.getAsJsonArray("RestTimeInfo")) {
                        JsonObject r = re.getAsJsonObject();
                        int rb = time(r, "BeginTime", "休息时间");
                        int rn = time(r, "EndTime", "休息时间");
                        if (rb >= rn || rb < b || rn > en) {
                            throw ApiError.fail("休息时间必须在工作时间内");
                        }
                        rests.add(Json.obj("BeginTime", Lessons.hm(rb), "EndTime", Lessons.hm(rn)));
                    }
                }
                times.add(Json.obj("CoreId", Json.num(org, "CoreId", 0), "CoreName", Json.str(org, "CoreName"),
                        "WorkBeginTime", Lessons.hm(b), "WorkEndTime", Lessons.hm(en), "RestTimeInfo", rests));
            }
        }
        JsonObject old = day(req, d);
        if (old != null) {
            req.store().remove("workTimes", old);
        }
        req.store().insert("workTimes", Json.obj("MemberId", req.memberId(), "WeekDay", d,
                "RestBeginTime", Lessons.hm(wake), "RestEndTime", Lessons.hm(bed), "AllRest", allRest, "TimeInfo", times));
        return Reply.message("保存成功");
    }

    // ---- holidays ----

    private static JsonObject ownRest(Req req) throws ApiError {
        JsonObject h = req.store().find("holidays", "RestID", req.needNum("RestId", "缺少休假编号"));
        if (h == null || Json.num(h, "MemberId", 0) != req.memberId()) {
            throw ApiError.fail("休假不存在");
        }
        return h;
    }

    /** 052 (h == null: adds) and 060 (edits h): ON_OFF, Title, BeginTime, EndTime ("yyyy-M-d H:m"). */
    static Object saveRest(Req req, JsonObject h) throws ApiError {
        String title = req.need("Title", "请输入休假标题").trim();
        LocalDateTime b = Lessons.needTime(req, "BeginTime", "请选择开始日期");
        LocalDateTime e = Lessons.needTime(req, "EndTime", "请选择结束日期");
        if (e.isBefore(b)) {
            throw ApiError.fail("结束日期不能小于开始日期");
        }
        if (h == null) {
            h = req.store().insert("holidays", Json.obj("RestID", req.store().nextId("holidays", "RestID"),
                    "MemberId", req.memberId()));
        }
        h.addProperty("ON_OFF", req.num("ON_OFF", 0) == 1 ? 1 : 0);
        h.addProperty("Title", title);
        h.addProperty("BeginTime", Lessons.minute(b));
        h.addProperty("EndTime", Lessons.minute(e));
        return Reply.message("保存成功");
    }

    /** 059: the caller's holidays by start. */
    static Object getMemberRestList(Req req) {
        List<JsonObject> rows = req.store().findAll("holidays", "MemberId", req.memberId());
        rows.sort(Comparator.comparing(h -> Json.str(h, "BeginTime")));
        JsonArray a = new JsonArray();
        for (JsonObject h : rows) {
            a.add(Json.pick(h, "RestID", "ON_OFF", "BeginTime", "EndTime", "Title"));
        }
        return a;
    }

    /** 061: deletes one of the caller's holidays. */
    static Object removeMemberRest(Req req) throws ApiError {
        req.store().remove("holidays", ownRest(req));
        return Reply.message("删除成功");
    }
}
