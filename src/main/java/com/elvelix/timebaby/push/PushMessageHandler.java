/*
 * Singleton that turns a push message's JSON into a confirm dialog on the BaseActivity most
 * recently passed to setActivity. Title and Body fill the dialog. On confirm the same JSON is
 * parsed by Gson into a MessageModel, and MessageType picks the screen to open using ids copied
 * from it. With no activity set, the message is dropped without a dialog.
 */
package com.elvelix.timebaby.push;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.elvelix.timebaby.activity.BaseActivity;
import com.elvelix.timebaby.activity.DoAdjustDetailActivity;
import com.elvelix.timebaby.activity.LessonDetailActivity;
import com.elvelix.timebaby.activity.MyLessonsActivity;
import com.elvelix.timebaby.activity.UntreatedActivity;
import com.elvelix.timebaby.model.DoAdjustDialogModel;
import com.elvelix.timebaby.model.MessageModel;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.util.Navigator;

import org.json.JSONObject;

public class PushMessageHandler {

    /**
     * Both the dialog and the navigation use this activity, so it must be set before messages
     * arrive.
     */
    private BaseActivity activity;

    private PushMessageHandler() {
    }

    private static PushMessageHandler instance;

    public static PushMessageHandler getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new PushMessageHandler();
        }

        return instance;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void showMessageDialog(final JSONObject json) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(json.optString("Title"));
            builder.setMessage(json.optString("Body"));
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Parsing waits until confirm, so a cancelled dialog never builds a model.
                    MessageModel messageModel = new Gson().fromJson(json.toString(), MessageModel.class);
                    handleMessageType(json.optInt("MessageType"), messageModel);
                }
            });
            builder.show();
        }
    }

    /**
     * 消息类型 1:跳转至已约课程列表 2:跳转至该课程详情 3:跳转至处理调课详情 4:跳转至等待审核
     */
    private void handleMessageType(int messageType, MessageModel model) {
        // Any other message type closes the dialog without opening a screen.
        switch (messageType) {
            case 1:
                OrderInfoModel gotoOrderInfo = new OrderInfoModel();
                gotoOrderInfo.Id = model.OrderId;
                Navigator.from(activity, MyLessonsActivity.class).putExtra("model", gotoOrderInfo).start();
                break;
            case 2:
                Navigator.from(activity, LessonDetailActivity.class).putExtra("id", model.CourseId).start();
                break;
            case 3:
                DoAdjustDialogModel dialogModel = new DoAdjustDialogModel();
                // Both adjustment ids are filled from the same AdjustmentId field.
                dialogModel.AdjustmentCourseId = model.AdjustmentId;
                dialogModel.AdjustmentCourseInfoId = model.AdjustmentId;
                dialogModel.CourseId = model.CourseId;
                Navigator.from(activity, DoAdjustDetailActivity.class).putExtra("model", dialogModel).start();
                break;
            case 4:
                Navigator.from(activity, UntreatedActivity.class).start();
                break;
            default:
                break;
        }
    }

}
