/*
 * Keeps login state in Prefs under fixed keys: a logged-in flag, mobile, token and member id, read
 * back with false or empty defaults. Turning the flag off wipes the token and member id and resets
 * the push alias. launchLogin opens the login screen and finishes the others.
 */
package com.elvelix.timebaby;

import android.content.Context;

import com.valmeren.viewlib.ActivityNavigator;
import com.elvelix.timebaby.activity.LoginActivity;
import com.elvelix.timebaby.push.PushAliasUtils;
import com.elvelix.timebaby.model.UserModel;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.util.Prefs;

public class LoginHelper {
    //单例
    private static LoginHelper instance = new LoginHelper();
    private UserModel user;

    private LoginHelper() {
    }

    /**
     * Writes empty strings rather than removing keys, so getToken and getMemberId then return ""
     * just as on a first run. The mobile number is left as it was.
     */
    private static void clearSession() {
        setMemberId("");
        setToken("");
        PushAliasUtils.updateAlias(null, "");
    }


    public static void setUser(final UserModel userModel) {
        instance.user = userModel;
    }

    public static void setLoggedIn(final boolean value) {
        Prefs.put("login_islogin", value);
        // Only logging out clears anything; setLoggedIn(true) leaves the stored token and member
        // id untouched.
        if (!value) {
            clearSession();
        }
    }

    public static boolean isLoggedIn() {
        return Prefs.getBoolean("login_islogin", false);
    }

    public static void setMobile(String mobile) {
        Prefs.put("login_mobile", mobile);
    }

    public static String getMobile() {
        return Prefs.getString("login_mobile", "");
    }

    public static String getToken() {
        return Prefs.getString("login_token", "");
    }

    public static void setToken(String token) {
        Prefs.put("login_token", token);
    }

    public static String getMemberId() {
        return Prefs.getString("login_memberid", "");
    }


    public static void setMemberId(String memberId) {
        Prefs.put("login_memberid", memberId);
    }

    public static void launchLogin(Context context) {
        Navigator.from(context, LoginActivity.class).start();
        // LoginActivity is exempt, so the login screen stays while every other tracked activity is
        // finished.
        ActivityNavigator.finishAllExcept(new Class[]{LoginActivity.class});
    }
}
