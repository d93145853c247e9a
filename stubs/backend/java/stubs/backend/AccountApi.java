// Stand-in of the app's backend (the real one can't be had here): account and profile codes.
package stubs.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * 001 Login, 002 Register, 003 SendCode, 004 VaildCode, 005 GetPassword, 030 GetMemberInfo,
 * 031 UpdateMemberInfok, 032 UpdatePassword, 038 CourseStatisticsNum, 063 SetMemberCalendarOnOff.
 * Tables: members, sessions, smsCodes {SendId, Phone, SendType, Code, Verified, Used}.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The UserModel fields that 030 answers and 031 may overwrite. */
    static final String[] PROFILE = {"MemberName", "MemberLogo", "MemberNikeName", "MemberSex",
            "MemberBirthday", "Phone", "Email", "CalendarOnOff", "MemberAddInfo"};
    private static final String[] EDITABLE = {"MemberLogo", "MemberName", "MemberNikeName", "MemberSex",
            "MemberBirthday", "MemberAddInfo", "Email"};

    private AccountApi() {
    }

    static void register(Registry r) {
        r.add("001", false, AccountApi::login);
        r.add("002", false, AccountApi::register);
        r.add("003", false, AccountApi::sendCode);
        r.add("004", false, AccountApi::vaildCode);
        r.add("005", false, AccountApi::getPassword);
        r.add("030", true, AccountApi::getMemberInfo);
        r.add("031", true, AccountApi::updateMemberInfo);
        r.add("032", true, AccountApi::updatePassword);
        r.add("038", true, AccountApi::courseStatisticsNum);
        r.add("063", true, AccountApi::setCalendarOnOff);
    }

    static Object login(Req req) throws ApiError {
        String phone = req.need("LoginName", "请输入手机号");
        String password = req.need("LoginPassword", "请输入密码");
        JsonObject member = req.store().find("members", "Phone", phone);
        if (member == null) {
            throw ApiError.fail("该手机号未注册");
        }
        if (!Json.str(member, "Password").equals(password)) {
            throw ApiError.fail("密码错误");
        }
        String token = newToken();
        req.store().insert("sessions", Json.obj("MemberToken", token, "MemberId", Json.num(member, "MemberId", 0)));
        return Reply.of(Json.obj("MemberId", Json.num(member, "MemberId", 0), "MemberToken", token), "登录成功");
    }

    static Object register(Req req) throws ApiError {
        String phone = req.need("LoginName", "请输入手机号");
        String password = req.need("LoginPassword", "请输入密码");
        Store store = req.store();
        if (store.find("members", "Phone", phone) != null) {
            throw ApiError.fail("该手机号已注册");
        }
        useVerified(store, phone, 1);
        int id = store.nextId("members", "MemberId");
        store.insert("members", Json.obj("MemberId", id, "Phone", phone, "Password", password,
                "MemberName", "", "MemberNikeName", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "MemberLogo", store.baseUrl() + "files/avatar2.png", "MemberSex", "", "MemberBirthday", "",
                "Email", "", "CalendarOnOff", 0, "MemberAddInfo", ""));
        return Reply.message("注册成功");
    }

    static Object sendCode(Req req) throws ApiError {
        String phone = req.need("Phone", "请输入手机号");
        int type = req.num("SendType", 0);
        Store store = req.store();
        boolean known = store.find("members", "Phone", phone) != null;
        if (type == 1 && known) {
            throw ApiError.fail("该手机号已注册");
        } else if (type == 2 && !known) {
            throw ApiError.fail("该手机号未注册");
        } else if (type != 1 && type != 2) {
            throw ApiError.fail("验证码类型错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        int sendId = store.nextId("smsCodes", "SendId");
        store.insert("smsCodes", Json.obj("SendId", sendId, "Phone", phone, "SendType", type, "Code", code,
                "Verified", false, "Used", false));
        Backend.log("SMS code for " + phone + " type " + type + ": " + code + " (SendId " + sendId + ")");
        return Reply.of(Json.obj("SendId", sendId), "验证码已发送");
    }

    static Object vaildCode(Req req) throws ApiError {
        String phone = req.need("Phone", "请输入手机号");
        String code = req.need("Code", "请输入验证码");
        JsonObject sms = req.store().find("smsCodes", "SendId", req.num("Id", 0));
        if (sms == null || !Json.str(sms, "Phone").equals(phone) || Json.bool(sms, "Used")) {
            throw ApiError.fail("请先获取验证码");
        }
        if (!Json.str(sms, "Code").equals(code)) {
            throw ApiError.fail("验证码错误");
        }
        sms.addProperty("Verified", true);
        return Reply.message("验证成功");
    }

    /** The newest verified, unused code of phone for that purpose is used up; none → Status 1. */
    private static void useVerified(Store store, String phone, int type) throws ApiError {
        JsonObject found = null;
        for (JsonObject sms : store.findAll("smsCodes", "Phone", phone)) {
            if (Json.num(sms, "SendType", 0) == type && Json.bool(sms, "Verified") && !Json.bool(sms, "Used")) {
                found = sms;
            }
        }
        if (found == null) {
            throw ApiError.fail("请先验证手机验证码");
        }
        found.addProperty("Used", true);
    }

    static Object getPassword(Req req) throws ApiError {
        String phone = req.need("Phone", "请输入手机号");
        String password = req.need("Password", "请输入新密码");
        Store store = req.store();
        JsonObject member = store.need("members", "Phone", phone, "该手机号未注册");
        useVerified(store, phone, 2);
        member.addProperty("Password", password);
        return Reply.message("修改密码成功");
    }

    static Object getMemberInfo(Req req) {
        return Json.pick(req.member(), PROFILE);
    }

    static Object updateMemberInfo(Req req) {
        JsonObject member = req.member();
        for (String key : EDITABLE) {
            String value = req.get(key);
            if (value != null) {
                member.addProperty(key, value);
            }
        }
        return Reply.of(Json.pick(member, PROFILE), "修改资料成功");
    }

    static Object updatePassword(Req req) throws ApiError {
        String old = req.need("OldPassword", "请输入原密码");
        String next = req.need("NewsPassword", "请输入新密码");
        JsonObject member = req.member();
        if (!Json.str(member, "Password").equals(old)) {
            throw ApiError.fail("原密码错误");
        }
        member.addProperty("Password", next);
        return Reply.message("修改密码成功");
    }

    /** The number of the member's lessons (table "lessons", by MemberId); 0 without that table. */
    static Object courseStatisticsNum(Req req) {
        Store store = req.store();
        return store.hasTable("lessons") ? store.findAll("lessons", "MemberId", req.memberId()).size() : 0;
    }

    static Object setCalendarOnOff(Req req) throws ApiError {
        int on = req.needNum("ON_OFF", "参数错误");
        req.member().addProperty("CalendarOnOff", on == 1 ? 1 : 0);
        return Reply.message(on == 1 ? "已开启" : "已关闭");
    }

    private static String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }
}
