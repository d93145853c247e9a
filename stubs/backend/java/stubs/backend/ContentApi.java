// Stand-in of the app's backend (the real one can't be had here): colours, texts, version, feedback.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 000 GetColor, 047 AboutUs, 048 UseHelp, 049 RegistrationAgreement, 050 CheckVersion,
 * 053 AppProposal. Tables: colors {Key, Value}, about, aboutArticles, help {HelpType, Title, Url,
 * Logo}, agreement, version, feedback {Id, MemberId, Vaule, AddTime}.
 */
final class ContentApi {
    private ContentApi() {
    }

    static void register(Registry r) {
        r.add("000", false, ContentApi::getColor);
        r.add("047", false, ContentApi::aboutUs);
        r.add("048", false, ContentApi::useHelp);
        r.add("049", false, ContentApi::agreement);
        r.add("050", false, ContentApi::checkVersion);
        r.add("053", true, ContentApi::appProposal);
    }

    /** The colour table as {key: "#RRGGBB"}. */
    static JsonObject colorList(Store store) {
        JsonObject list = new JsonObject();
        for (JsonObject row : store.table("colors")) {
            list.addProperty(Json.str(row, "Key"), Json.str(row, "Value"));
        }
        return list;
    }

    static Object getColor(Req req) {
        return Json.obj("ColorList", colorList(req.store()));
    }

    private static JsonObject single(Req req, String table) throws ApiError {
        if (req.store().table(table).isEmpty()) {
            throw ApiError.fail("暂无内容");
        }
        return req.store().table(table).get(0);
    }

    static Object aboutUs(Req req) throws ApiError {
        JsonArray articles = new JsonArray();
        for (JsonObject row : req.store().table("aboutArticles")) {
            articles.add(Json.pick(row, "Title", "Url", "Logo"));
        }
        return Json.obj("WechatNumber", Json.str(single(req, "about"), "WechatNumber"), "ArticleData", articles);
    }

    /** All help pages, or those of HelpType when a type other than 0 is sent. */
    static Object useHelp(Req req) {
        int type = req.num("HelpType", 0);
        JsonArray list = new JsonArray();
        for (JsonObject row : req.store().table("help")) {
            if (type == 0 || Json.num(row, "HelpType", 0) == type) {
                list.add(Json.pick(row, "Title", "Url", "Logo"));
            }
        }
        return list;
    }

    static Object agreement(Req req) throws ApiError {
        return Json.pick(single(req, "agreement"), "Url", "Title");
    }

    /** IsToUpdate when the sent Version is older than the stored one. */
    static Object checkVersion(Req req) throws ApiError {
        JsonObject v = single(req, "version");
        boolean update = compare(req.str("Version", "0"), Json.str(v, "Version")) < 0;
        JsonObject data = Json.obj("IsToUpdate", update, "UpdateTitle", Json.str(v, "UpdateTitle"),
                "UpdateDesc", v.has("UpdateDesc") ? v.get("UpdateDesc").deepCopy() : new JsonArray(),
                "UpdateUrl", Json.str(v, "UpdateUrl"), "IsForceToUpdate", update && Json.bool(v, "IsForceToUpdate"));
        return Reply.of(data, update ? "发现新版本" : "已是最新版本");
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Object appProposal(Req req) throws ApiError {
        String text = req.need("Vaule", "请输入反馈内容");
        Store store = req.store();
        store.insert("feedback", Json.obj("Id", store.nextId("feedback", "Id"), "MemberId", req.memberId(),
                "Vaule", text, "AddTime", Store.now()));
        return Reply.message("感谢您的反馈");
    }
}
