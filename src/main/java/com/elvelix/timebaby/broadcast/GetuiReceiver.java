/*
 * Receives broadcasts from the push SDK and branches on the integer "action" extra. A pass-through
 * message is acknowledged back through PushManager, then decoded to text. The text is handed as
 * JSON to the PushMessageHandler singleton for a dialog and appended to the static messageLog.
 * Client ID and online-state actions are only logged. Tag-setting results are mapped from their
 * code to readable text and logged.
 */
package com.elvelix.timebaby.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.elvelix.timebaby.push.PushMessageHandler;

import org.json.JSONObject;

public class GetuiReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance and never cleared here: each decoded payload is appended
     * followed by a newline, so it grows for the life of the process.
     */
    public static StringBuilder messageLog = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiPushReceiver", "onReceive() action=" + bundle.getInt("action"));
        // Actions not matched below reach the default branch and are ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                // These ids identify the message in the acknowledgement below, which is sent
                // before the payload null check, so a message without payload is still
                // acknowledged whatever the result.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    Log.d("GetuiPushReceiver", "receiver payload : " + data);

                    // A payload that is not a JSON object throws here and skips the dialog, but is
                    // still appended to messageLog below; the dialog itself appears only if
                    // PushMessageHandler has an activity set.
                    try {
                        JSONObject object = new JSONObject(data);
                        PushMessageHandler.getInstance().showMessageDialog(object);
                    } catch (Exception e) {
                    }
                    messageLog.append(data);
                    messageLog.append("\n");
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                Log.d("GetuiPushReceiver", "clientId=" + bundle.getString("clientid"));
                break;

            case 10007:
                // 在线状态
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiPushReceiver", "online = " + online);
                break;

            case 10009:
                // 设置标签结果
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");
                String text = "设置标签失败, 未知异常";
                // Integer.valueOf needs code to be a numeric string; codes not listed, such as
                // 20007, keep the generic failure text set above.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                Log.d("GetuiPushReceiver", "settag result sn = " + sn + ", code = " + code);
                // Only the mapped text is logged; nothing is shown to the user.
                Log.d("GetuiPushReceiver", "settag result sn = " + text);
                break;

            default:
                break;
        }
    }
}
