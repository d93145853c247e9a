/*
 * Robolectric tests that drive the account screens through their views against the backend field
 * inherited from JobTestSupport. They then check the backend's stored tables, the login state in
 * LoginHelper, toasts and started activities. Each test launches a screen, types into fields and
 * clicks, and uses waitFor wherever a request must come back first; follow moves to the activity
 * the last click started. The helpers at the end type text, read text, fetch the last SMS code,
 * make a wrong code and delete the stored session.
 */
package com.elvelix.timebaby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelix.timebaby.activity.ForgetPwdActivity;
import com.elvelix.timebaby.activity.LoginActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.MyInfoActivity;
import com.elvelix.timebaby.activity.RegisterActivity;
import com.elvelix.timebaby.activity.WebViewActivity;
import com.elvelix.timebaby.fragment.MyFragment;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.push.PushAliasUtils;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5, jobs J3-J7: log in, register, reset the password, log out, expired session.
 */
public class AccountJobsTest extends JobTestSupport {
    /**
     * Expected to be unregistered at the start of every test that uses it.
     */
    private static final String NEW_PHONE = "13700000001";

    @Test
    public void j3_logInWithPhoneAndPassword() {
        LoginActivity login = launch(LoginActivity.class);
        // A wrong password first: the screen must stay open and nothing may be saved as logged in.
        logIn(login, PHONE, "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginHelper.isLoggedIn());

        logIn(login, PHONE, PASSWORD);
        // Success closes the login screen; the checks below then read what was saved.
        waitFor(login::isFinishing);
        assertTrue(LoginHelper.isLoggedIn());
        assertEquals("1", LoginHelper.getMemberId());
        assertEquals(PHONE, LoginHelper.getMobile());
        // The saved token must match a stored session that belongs to member 1.
        JsonObject session = backend.store().find("sessions", "MemberToken", LoginHelper.getToken());
        assertEquals(1, session.get("MemberId").getAsInt());
        // Logging in also sets the push alias to the member id.
        assertEquals("1", PushManager.getInstance().alias);
        // The login screen started the main screen as it closed.
        MainActivity main = (MainActivity) follow(login);
        // The me tab's profile (030 needs the session) shows the member: the token was sent.
        main.findViewById(R.id.myRb).performClick();
        waitFor(() -> "王芳".equals(myTabName(main)));
    }

    @Test
    public void j4_registerWithSmsCode() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.titleRightTv).performClick();
        RegisterActivity register = (RegisterActivity) follow(login);
        register.findViewById(R.id.agreeTv).performClick();
        // The start of the agreement screen is awaited before follow reads it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        WebViewActivity agreement = (WebViewActivity) follow(register);
        assertEquals("注册协议", text(agreement, R.id.titleTv));
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("files/agreement.html"));
        // The agreement page must never allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) agreement.findViewById(R.id.webview)).getSettings().getMixedContentMode());

        type(register, R.id.userNameTv, NEW_PHONE);
        requestCode(register);
        String code = smsCode(NEW_PHONE);
        type(register, R.id.pwdTv, "abc123");
        register.findViewById(R.id.agreementView).performClick();
        // A code that differs only in its last digit is refused, and no member is created.
        type(register, R.id.smsCheckTv, wrong(code));
        register.findViewById(R.id.okBtn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertNull(backend.store().find("members", "Phone", NEW_PHONE));

        type(register, R.id.smsCheckTv, code);
        register.findViewById(R.id.okBtn).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new account logs in on the login screen still open underneath.
        logIn(login, NEW_PHONE, "abc123");
        waitFor(login::isFinishing);
        assertTrue(LoginHelper.isLoggedIn());
    }

    @Test
    public void j5_resetForgottenPasswordByCode() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.forgetPwdTv).performClick();
        ForgetPwdActivity forget = (ForgetPwdActivity) follow(login);
        type(forget, R.id.userNameTv, PHONE);
        requestCode(forget);
        // The code is read back from the backend's smsCodes table.
        type(forget, R.id.smsCheckTv, smsCode(PHONE));
        type(forget, R.id.pwdTv, "newpass8");
        forget.findViewById(R.id.okBtn).performClick();
        waitFor(forget::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        logIn(login, PHONE, "newpass8");
        waitFor(login::isFinishing);
        assertTrue(LoginHelper.isLoggedIn());
        // Posts the old password straight to the backend and expects Status 1 in the reply, apart
        // from the screens.
        assertEquals(1, post("Type", "001", "LoginName", PHONE, "LoginPassword", PASSWORD).get("Status").getAsInt());
    }

    @Test
    public void j6_logOutFromMyInfo() {
        // Starts logged in as the seed member with the push alias set, so logging out has
        // something to clear.
        loginSeedMember();
        PushAliasUtils.updateAlias(RuntimeEnvironment.getApplication(), "1");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.myRb).performClick();
        waitFor(() -> "王芳".equals(myTabName(main)));
        main.findViewById(R.id.avatarRl).performClick();
        // The intent is kept so the result can be handed back to the main screen below.
        Intent toInfo = shadowOf(main).peekNextStartedActivityForResult().intent;
        MyInfoActivity info = (MyInfoActivity) follow(main);
        info.findViewById(R.id.exitBtn).performClick();
        assertTrue(info.isFinishing());
        // The result is delivered by hand so that the main screen's result handling runs.
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

        // Logging out clears token and member id to empty strings and removes the push alias.
        assertFalse(LoginHelper.isLoggedIn());
        assertEquals("", LoginHelper.getToken());
        assertEquals("", LoginHelper.getMemberId());
        assertNull(PushManager.getInstance().alias);
        assertStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // A fresh main screen while logged out: tapping the me tab opens login and the home tab
        // stays checked.
        MainActivity again = launch(MainActivity.class);
        again.findViewById(R.id.myRb).performClick();
        assertStarted(again, LoginActivity.class);
        assertEquals(R.id.mainRb, ((RadioGroup) again.findViewById(R.id.rg)).getCheckedRadioButtonId());
    }

    @Test
    public void j7_statusTwoOpensLogin() {
        // A screen's request (MyInfoActivity's 030) and a tab's (MyFragment's 030/038).
        loginSeedMember();
        // Deleting the stored session leaves the saved token unknown to the backend, so the next
        // request made with it is refused.
        expireSession();
        MyInfoActivity info = launch(MyInfoActivity.class);
        // The change in login state shows that the screen's first request came back and was
        // handled.
        waitFor(() -> !LoginHelper.isLoggedIn());
        assertEquals("", LoginHelper.getToken());
        assertStarted(info, LoginActivity.class);

        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        // The session expires after the main screen starts, so it is the me tab's request that
        // meets the missing session.
        expireSession();
        main.findViewById(R.id.myRb).performClick();
        waitFor(() -> !LoginHelper.isLoggedIn());
        assertStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    /** The checks the account screens make before sending anything, and the refusals they show. */
    @Test
    public void inputIsCheckedBeforeSending() {
        // The session count before; an unchanged count at the end shows that no refused login
        // reached the backend.
        int sessions = backend.store().table("sessions").size();
        LoginActivity login = launch(LoginActivity.class);
        // A ten-digit number and a five-character password are refused at once, with no wait,
        // since nothing is sent.
        logIn(login, "1380000000", PASSWORD);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        logIn(login, PHONE, "12345");
        assertEquals("密码为6-20位字母、数字和符号", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(sessions, backend.store().table("sessions").size());

        login.findViewById(R.id.titleRightTv).performClick();
        RegisterActivity register = (RegisterActivity) follow(login);
        type(register, R.id.userNameTv, "1370000000");
        register.findViewById(R.id.smsBtn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The phone field stays editable after a refused number.
        assertTrue(register.findViewById(R.id.userNameTv).isEnabled());
        type(register, R.id.userNameTv, PHONE);
        register.findViewById(R.id.smsBtn).performClick();
        // A registered number is refused by the backend, hence the wait.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.smsCheckTv, "12345");
        register.findViewById(R.id.okBtn).performClick();
        assertEquals("请输入6位数的验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.smsCheckTv, "123456");
        type(register, R.id.pwdTv, "12345");
        register.findViewById(R.id.okBtn).performClick();
        assertEquals("密码为6-20位字母、数字和符号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.pwdTv, "abc123");
        register.findViewById(R.id.okBtn).performClick();
        // With a valid code and password, the agreement not yet clicked is the last thing refused.
        assertEquals("您还没有同意《注册协议》", ShadowToast.getTextOfLatestToast());
        // The title's "登录" goes back to the login screen.
        register.findViewById(R.id.titleRightTv).performClick();
        assertTrue(register.isFinishing());

        login.findViewById(R.id.forgetPwdTv).performClick();
        ForgetPwdActivity forget = (ForgetPwdActivity) follow(login);
        type(forget, R.id.userNameTv, NEW_PHONE);
        forget.findViewById(R.id.smsBtn).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // An unregistered number gets no code, so the smsCodes table stays empty.
        assertTrue(backend.store().table("smsCodes").isEmpty());
        type(forget, R.id.smsCheckTv, "123456");
        type(forget, R.id.pwdTv, "12345");
        forget.findViewById(R.id.okBtn).performClick();
        assertEquals("密码为6-20位字母、数字和符号", ShadowToast.getTextOfLatestToast());
    }

    /** A reply that is not JSON (an error page) fails the request: the loading closes and a toast says so. */
    @Test
    public void errorPageReplyFailsTheRequest() {
        LoginActivity login = launch(LoginActivity.class);
        // The URL is pointed at an HTML page on the same backend and put back in finally, so later
        // tests are unaffected.
        String api = ReflectionHelpers.getStaticField(ApiClient.class, "apiUrl");
        ReflectionHelpers.setStaticField(ApiClient.class, "apiUrl", backend.baseUrl() + "files/about.html");
        try {
            logIn(login, PHONE, PASSWORD);
            waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ReflectionHelpers.setStaticField(ApiClient.class, "apiUrl", api);
        }
        // The private loadingDialog field is read to check that the dialog closed.
        assertFalse(((Dialog) ReflectionHelpers.getField(login, "loadingDialog")).isShowing());
        assertFalse(LoginHelper.isLoggedIn());
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.userNameTv, phone);
        type(login, R.id.pwdTv, password);
        login.findViewById(R.id.okIb).performClick();
    }

    private static void requestCode(Activity screen) {
        screen.findViewById(R.id.smsBtn).performClick();
        waitFor(() -> "短信验证码已经发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code the stand-in made for the phone last. */
    private String smsCode(String phone) {
        List<JsonObject> sent = backend.store().findAll("smsCodes", "Phone", phone);
        // The last code sent to the phone is the one that counts; this throws when none was sent.
        return sent.get(sent.size() - 1).get("Code").getAsString();
    }

    private static String wrong(String code) {
        // Keeps the first five characters and raises the sixth digit by one, wrapping 9 to 0, so
        // 482719 becomes 482710; the code must have at least six characters and a digit in sixth
        // place.
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    private void expireSession() {
        // Removes the session row for the current token, while the app keeps its saved token.
        backend.store().remove("sessions", backend.store().find("sessions", "MemberToken", LoginHelper.getToken()));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The name the me tab shows (the home tab's rows have nameTv views too). */
    private static String myTabName(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MyFragment) {
                // getView() is null before the fragment has a view, so this should be called only
                // after the tab has been shown.
                return ((TextView) tab.getView().findViewById(R.id.nameTv)).getText().toString();
            }
        }
        // null when no me tab exists yet, so the callers' equality checks simply fail until it
        // does.
        return null;
    }

    private static void assertStarted(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so two calls check two starts in order; with
        // no start, null is compared with the class name and the assertion fails.
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
