/*
 * Turns a lesson action code into a confirmation dialog, a server request or a screen launch, and
 * turns the server's replies back into dialogs, toasts or further navigation. handleAction is the
 * entry point. It stores the date, and the request methods store the course id and leave type, in
 * fields that handleResponse later reads, so each reply is handled against the most recently
 * started request. Every request goes through the HttpCallback given to the constructor, which
 * also builds the leave and check-in dialogs once for reuse. Some replies chain further requests:
 * a leave reply can lead to LeaveInfo or adjustment, and a check-in reply can lead to
 * DetermineCheckin.
 */
package com.elvelix.timebaby.viewutil;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.activity.AdjustLessonActivity;
import com.elvelix.timebaby.activity.BaseActivity;
import com.elvelix.timebaby.activity.CallOverActivity;
import com.elvelix.timebaby.activity.CommentLessonActivity;
import com.elvelix.timebaby.activity.DoAdjustLessonActivity;
import com.elvelix.timebaby.activity.LessonDetailActivity;
import com.elvelix.timebaby.activity.SettingHomeWorkActivity;
import com.elvelix.timebaby.dialog.LeaveDialog;
import com.elvelix.timebaby.dialog.TipDialog;
import com.elvelix.timebaby.listener.HttpCallback;
import com.elvelix.timebaby.model.LeaveModel;
import com.elvelix.timebaby.model.MyLessonTimeBtnModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.DateUtils;
import com.elvelix.timebaby.util.Navigator;
import com.valmeren.viewlib.adapter.ItemAdapter.OnItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseActionHelper {
	public BaseActivity activity;
	private TipDialog confirmCheckinDialog;
	private AlertDialog confirmDialog;
	private LeaveDialog leaveDialog;
	private HttpCallback callback;
	/**
	 * courseId and leaveType keep the values of the latest request so handleResponse and the
	 * dialog buttons can reuse them; a newer request overwrites them.
	 */
	private int courseId,leaveType;
	/**
	 * Date handed to handleAction, later passed to AdjustLessonActivity when the adjustment reply
	 * arrives.
	 */
	private String date;
	public CourseActionHelper(BaseActivity activity,HttpCallback callback) {
		this.activity=activity;
		this.callback=callback;
		leaveDialog=new LeaveDialog(activity);
		confirmCheckinDialog=new TipDialog(activity);
	}
	
	/**
	 * handleAction stores courseId first; it is sent here and again by the later DetermineCheckin
	 * request.
	 */
	private void requestConfirmCheckin(){
		ApiClient.builder(HttpUri.ConfirmCheckin).attachActivity(activity).setListener(callback).setShowLoading(true)
		.addParam("CourseId", courseId).execute();
	}

	private void requestAdjustment(int courseId) {
		// Kept so the GetAdjustmentCouseFront reply can open the adjustment screen for this
		// course.
		this.courseId=courseId;
		ApiClient.builder(HttpUri.GetAdjustmentCouseFront).setListener(callback).attachActivity(activity)
				.setShowLoading(true).addParam("CourseId", courseId).execute();
	}

	// type 2: agree, 3: disagree, 8: leave, 9: refuse the exchange request
	private void showConfirmDialog(final int type, final int id) {
		// The dialog is built only once; its message and confirm button are replaced on each call
		// so the button acts on the latest type and id.
		if (confirmDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("温馨提示");
			builder.setNegativeButton("取消", null);
			confirmDialog = builder.create();
		}
		// A type other than 2, 3, 8 or 9 keeps the previous message, and the confirm button then
		// does nothing.
		switch (type) {
		case 2:
			confirmDialog.setMessage("确认 同意 当前排课");
			break;
		case 3:
			confirmDialog.setMessage("确认 不同意 当前排课");
			break;
		case 8:
			confirmDialog.setMessage("确认请假当前排课");
			break;
		case 9:
			confirmDialog.setMessage("确认拒绝当前换课请求");
			break;
		}
		confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (type) {
				case 2:
					requestAgreeArrange(id, true);
					break;
				case 3:
					requestAgreeArrange(id, false);
					break;
				case 8:
					requestLeave(id, 1);
					break;
				case 9:
					requestLeave(id, 2);
					break;
				}
			}
		});
		// While the dialog is already up it is not shown again, but the new message and listener
		// still take effect.
		if (!confirmDialog.isShowing()) {
			confirmDialog.show();
		}
	}

	private void requestAgreeArrange(int courseId, boolean isAgree) {
		// State carries the agree flag: true for type 2, false for type 3.
		ApiClient.builder(HttpUri.IsAgreeArrange).attachActivity(activity).setListener(callback).setShowLoading(true)
				.addParam("MemberId", LoginHelper.getMemberId()).addParam("CourseId", courseId)
				.addParam("State", isAgree).execute();
	}

	private void requestDetermineCheckin() {
		ApiClient.builder(HttpUri.DetermineCheckin).attachActivity(activity).setListener(callback).setShowLoading(true)
				.addParam("CourseId", courseId).execute();
	}

	private void requestLeave(int id, int status) {
		// Both fields are read by handleResponse: leaveType chooses between a toast and the leave
		// dialog, and courseId is reused by that dialog's buttons.
		this.courseId=id;
		this.leaveType=status;
		ApiClient.builder(HttpUri.Leave).attachActivity(activity).setListener(callback).setShowLoading(true)
				.addParam("MemberId", LoginHelper.getMemberId()).addParam("CourseId", id)
				.addParam("LeaveType", status).execute();
	}

	private void requestLeaveInfo(int id, int status) {
		ApiClient.builder(HttpUri.LeaveInfo).attachActivity(activity).setListener(callback).setShowLoading(true)
				.addParam("CourseId", id).addParam("LeaveType", status)
				.execute();
	}

	/**
	 * Types 2, 3 and 9 ask for confirmation first, 1, 8 and 10 start requests at once, and 4, 5,
	 * 6, 7 and 11 open screens; other values do nothing. Example: handleAction(8, 42, d) sends
	 * Leave with LeaveType 1, and the reply then opens the leave dialog for course 42.
	 */
	public void handleAction(int type, int id,String date) {
		this.date=date;
		switch (type) {
		case 2:
		case 3:
		case 9:
			showConfirmDialog(type, id);
			break;
		case 10:
			this.courseId=id;
			requestConfirmCheckin();
			break;
		case 1:
			requestAdjustment(id);
			break;
		case 4:
			// Only the date is passed to this screen; the id is not used.
			Navigator.from(activity, DoAdjustLessonActivity.class).putExtra("date", date).start();
			break;
		case 5:
			Navigator.from(activity, SettingHomeWorkActivity.class).putExtra("id", id).start();
			break;
		case 6:
			Navigator.from(activity, LessonDetailActivity.class).putExtra("id", id).start();
			break;
		case 7:
			Navigator.from(activity, CommentLessonActivity.class).putExtra("id", id).start();
			break;
		case 8:
			requestLeave(id, 1);
			break;
		case 11:
			// The result comes back to the activity under request code 132.
			Navigator.from(activity, CallOverActivity.class).putExtra("id", id).startForResult(132);
			break;
		}
	}

	/**
	 * Each branch relies on the fields set when its request was sent; a URI without a branch is
	 * ignored.
	 */
	public void handleResponse(HttpUri uri, ResponseBean bean) {
		switch (uri) {
		case Leave:
			// LeaveType 2, reached from the refuse-exchange confirmation, only shows the server
			// message.
			if(leaveType==2){
				activity.showToast(bean.message);
			}else{
				// Any other leave type gets a LeaveModel parsed from bean.data, shown as a list of
				// buttons.
				LeaveModel model = new Gson().fromJson(bean.data, LeaveModel.class);
				leaveDialog.bind(model);
				// The listener is replaced on each reply so it uses the courseId of the current
				// leave request.
				leaveDialog.setItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int pos, Object item) {
						leaveDialog.dismiss();
						MyLessonTimeBtnModel model=(MyLessonTimeBtnModel)item;
						// Button ids 1 and 2 are sent back as the leave type. Id 3 asks for
						// adjustment; the adjustment screen itself handles that reply.
						switch (model.ButId) {
						case 1:
						case 2:
							requestLeaveInfo(courseId,model.ButId);
							break;
						case 3:
							requestAdjustment(courseId);
							break;
						}
					}
				});
				leaveDialog.show();
			}
			break;
		case LeaveInfo:
			activity.showToast(bean.message);
			break;
		case GetAdjustmentCouseFront:
			// When the adjustment screen is already showing, no new one is opened.
			if (activity instanceof AdjustLessonActivity) break;
			JSONObject json = bean.json;
			// CalendarDay is parsed to a time value and sent as initTime together with the stored
			// courseId and date.
			long initTime=DateUtils.parseDate(json.optString("CalendarDay"));
			Navigator.from(activity, AdjustLessonActivity.class).putExtra("id", courseId).
			putExtra("date", date).putExtra("initTime", initTime).start();
			break;
		case ConfirmCheckin:
			final JSONObject checkinJson = bean.json;
			confirmCheckinDialog.setTitle(checkinJson.optString("Title"));
			confirmCheckinDialog.setContent(checkinJson.optString("Content"));
			JSONArray array = checkinJson.optJSONArray("ButtonList");
			// The first entry fills the right button and each later entry overwrites the left one,
			// so with three entries the third ends up on the left.
			if (array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject subJson = array.optJSONObject(i);
					if (i == 0) {
						confirmCheckinDialog.setRightButton(subJson.optInt("ButId"), subJson.optString("ButTxt"));
					} else {
						confirmCheckinDialog.setLeftButton(subJson.optInt("ButId"), subJson.optString("ButTxt"));
					}
				}
			}
			// Only button id 1 sends DetermineCheckin, using the courseId stored by handleAction.
			confirmCheckinDialog.setListener(new TipDialog.OnTipButtonListener() {
				@Override
				public void onButtonClick(int id) {
					if (id == 1) {
						requestDetermineCheckin();
					}
				}
			});
			confirmCheckinDialog.show();
			break;
		case IsAgreeArrange:
			activity.showToast(bean.message);
			break;
		}
	}
}
