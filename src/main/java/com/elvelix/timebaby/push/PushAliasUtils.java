/*
 * Keeps the push alias bound through PushManager in step with the value saved under "user_pbid" in
 * Prefs. updateAlias compares the new alias with the saved one: an empty one unbinds the saved
 * alias, an unchanged one does nothing, and a different or first one is bound. Each bind or unbind
 * rewrites the saved value.
 */
package com.elvelix.timebaby.push;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.util.Prefs;

public class PushAliasUtils {

    public static String alias = "";

    /**
     * 绑定别名, 新别名为空时解绑旧别名
     *
     * @param newAlias 新别名
     */
    public static void updateAlias(Context context, String newAlias) {
        String oldAlias = Prefs.getString("user_pbid", "");

        if (newAlias == null || newAlias.length() < 1) {
            unbindAlias(context, oldAlias);
            return;
        }

        if (oldAlias != null && oldAlias.length() > 0) {
            // Same alias as saved: no call is made, so repeated updates do not rebind.
            if (!newAlias.equals(oldAlias)) {
                bindAlias(context, newAlias);
            }
        } else {
            bindAlias(context, newAlias);
        }
    }

    /**
     * 绑定别名
     *
     * @param newAlias 新别名
     */
    private static void bindAlias(Context context, String newAlias) {
        if (newAlias != null && newAlias.length() > 0) {

            // Falls back to the current activity when context is null; the alias is saved whether
            // bindAlias returns true or false.
            boolean result = PushManager.getInstance().bindAlias(context == null ? CustomApplication.getInstance().currentActivity : context, newAlias);
            Prefs.put("user_pbid", newAlias);
            android.util.Log.d("PushUtils", "绑定别名:" + newAlias + "  " + result);
        }
    }

    /**
     * 解除绑定别名
     */
    private static void unbindAlias(Context context, String alias) {
        if (alias != null && alias.length() > 0) {
            // The saved alias is cleared whether the unbind call returns true or false.
            boolean result = PushManager.getInstance().unBindAlias(context == null ? CustomApplication.getInstance().currentActivity : context, alias, true);
            Prefs.put("user_pbid", "");
            android.util.Log.d("PushUtils", "解绑别名:" + alias + "  " + result);
        }
    }

}
