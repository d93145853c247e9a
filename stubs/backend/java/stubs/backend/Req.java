// Stand-in of the app's backend (the real one can't be had here): one incoming request.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

/** The form params of one request, the caller (when logged in), and the store. */
public class Req {
    public final String code;
    public final Map<String, String> params;
    /** Keys the request sent more than once. */
    public final Set<String> repeated;
    final Backend backend;
    JsonObject member;

    Req(Backend backend, String code, Map<String, String> params, Set<String> repeated) {
        this.backend = backend;
        this.code = code;
        this.params = params;
        this.repeated = repeated;
    }

    public Store store() {
        return backend.store();
    }

    public Backend backend() {
        return backend;
    }

    /** The param, or null when not sent. */
    public String get(String key) {
        return params.get(key);
    }

    /** The param, or def when not sent or empty. */
    public String str(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The param as an int, or def when not sent, empty or not a number. */
    public int num(String key, int def) {
        String v = params.get(key);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** "true"/"1" → true. */
    public boolean bool(String key) {
        String v = params.get(key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** A non-empty param, else ApiError Status 1 with message. */
    public String need(String key, String message) throws ApiError {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw ApiError.fail(message);
        }
        return v.trim();
    }

    /** A numeric param, else ApiError Status 1 with message. */
    public int needNum(String key, String message) throws ApiError {
        try {
            return Integer.parseInt(need(key, message));
        } catch (NumberFormatException e) {
            throw ApiError.fail(message);
        }
    }

    /** The "DataInfo" param (a JSON string) as an object, else ApiError Status 1. */
    public JsonObject dataInfo() throws ApiError {
        try {
            return com.google.gson.JsonParser.parseString(need("DataInfo", "缺少DataInfo")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.fail("DataInfo格式错误");
        }
    }

    /** The logged-in member's row (from MemberToken); null on a public code without a valid token. */
    public JsonObject member() {
        return member;
    }

    /** The logged-in member's MemberId (0 when none). */
    public int memberId() {
        return member == null ? 0 : Json.num(member, "MemberId", 0);
    }

    /** The logged-in member's row, else ApiError Status 2 (for public codes that may use a login). */
    public JsonObject needMember() throws ApiError {
        if (member == null) {
            throw ApiError.auth();
        }
        return member;
    }
}
