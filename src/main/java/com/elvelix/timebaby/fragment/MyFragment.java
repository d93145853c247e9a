/*
 * Builds the profile tab, showing the member's name, avatar and lesson count plus rows that open
 * other screens or check for an app update. Each onResume requests GetMemberInfo and
 * CourseStatisticsNum. Every reply, including CheckVersion and SetMemberCalendarOnOff, comes back
 * through handleResponse, which switches on the uri. Row clicks are routed through shouldEnable. A
 * calendar checkbox mirrors a stored preference and sends real changes to the server. A result
 * from the info screen that carries an exit flag logs the member out.
 */
package com.elvelix.timebaby.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.activity.AboutUsActivity;
import com.elvelix.timebaby.activity.FeedBackActivity;
import com.elvelix.timebaby.activity.LessonRecordActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.MyInfoActivity;
import com.elvelix.timebaby.activity.RestSettingActivity;
import com.elvelix.timebaby.activity.UseHelpActivity;
import com.elvelix.timebaby.model.UserModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.util.Prefs;
import com.elvelix.timebaby.view.CircleTransform;

import java.util.List;

/**
 * 我的Fragment
 */


public class MyFragment extends BaseFragment {

    /**
     * The request code is used when opening MyInfoActivity; onActivityResult does not compare it
     * and checks only the result code and the exit extra.
     */
    public static int myInfoRequestCode = 102;

    private ImageView avatarView;
    private TextView nameView;
    private TextView countView;
    private CheckBox calendarSwitch;

    private UserModel userModel;
    /**
     * The dialog is built on the first CheckVersion reply that asks for an update and is reused
     * later, so its title, text and buttons keep that first reply's values.
     */
    AlertDialog updateDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);//状态栏高度
        findView(R.id.statusView).getLayoutParams().height = statusBarHeight;

        titleBar.setTitle("我的");
        titleBar.setBackVisible(false);

        nameView = (TextView) findView(R.id.nameTv);
        countView = (TextView) findView(R.id.countTv);
        avatarView = (ImageView) findView(R.id.avatarImg);
        calendarSwitch = (CheckBox) findView(R.id.calendarCb);

        // The stored calendar preference counts as on when it has never been set.
        boolean isOn = Prefs.getBoolean("_member_calendar_", true);
        calendarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value is compared first, so a setChecked call that matches it sends
                // nothing; only a real change is saved and sent to the server.
                boolean calendarOn = Prefs.getBoolean("_member_calendar_", false);
                if (calendarOn != isChecked) {
                    Prefs.put("_member_calendar_", isChecked);
                    setCalendarOnOff(isChecked);
                }
            }
        });
        calendarSwitch.setChecked(isOn);
        findView(R.id.avatarRl).setOnClickListener(this);
        findView(R.id.lessonRecordRl).setOnClickListener(this);
        findView(R.id.restSettingRl).setOnClickListener(this);
        findView(R.id.aboutRl).setOnClickListener(this);
        findView(R.id.helpRl).setOnClickListener(this);
        findView(R.id.feedbackRl).setOnClickListener(this);
        findView(R.id.updateRl).setOnClickListener(this);
        // The calendar row is hidden, so the switch changes only through setChecked here and in
        // refreshUserViews.
        findView(R.id.calendarRl).setVisibility(View.GONE);
    }

    private void setCalendarOnOff(boolean on) {
        // ON_OFF is sent as 1 or 0; handleResponse has no case for this reply, so only the
        // superclass handling applies.
        ApiClient.builder(HttpUri.SetMemberCalendarOnOff).attachFragment(this)
                .setShowLoading(true)
                .setListener(this)
                .addParam("ON_OFF", on ? 1 : 0)
                .execute();
    }

    private void loadMemberInfo() {
        // The reply caches the member through LoginHelper and redraws the name, avatar and switch.
        ApiClient.builder(HttpUri.GetMemberInfo).attachFragment(this).setListener(this).setShowLoading(true)
                .addParam("MemberId", LoginHelper.getMemberId())
                .execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, so changes made in other screens show when returning
        // to this tab.
        loadMemberInfo();
        loadCourseStatistics();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a result has exit=true, the main tab is selected first, then the logged-in flag is
        // cleared and the login screen is launched.
        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("exit", false)) {
            ((MainActivity) getBaseActivity()).selectMainTab();
            LoginHelper.setLoggedIn(false);
            LoginHelper.launchLogin(getBaseActivity());
        }
    }

    @Override
    protected void handleResponse(final HttpUri uri, final ResponseBean bean) {
        super.handleResponse(uri, bean);
        switch (uri) {
            case GetMemberInfo:
                // The member object arrives as bean.data and is stored through LoginHelper.setUser
                // before the views are redrawn.
                userModel = new Gson().fromJson(bean.data, UserModel.class);
                LoginHelper.setUser(userModel);
                refreshUserViews();
                break;
            case CourseStatisticsNum:
                // bean.data is shown as it comes, followed by the suffix 节, so a reply of 12 shows
                // as 12节.
                countView.setText(bean.data + "节");
                break;
            case CheckVersion:
                if (bean.json.optBoolean("IsToUpdate")) {
                    if (updateDialog == null) {
                        // UpdateDesc is a JSON array of strings; each item is numbered from 1 and
                        // the items are joined by newlines, with none after the last, so [a, b]
                        // becomes "1.a\n2.b". A null list leaves the message empty.
                        List<String> desList = new Gson().fromJson(bean.json.optString("UpdateDesc"), new TypeToken<List<String>>() {
                        }.getType());
                        StringBuffer sb = new StringBuffer();
                        if (desList != null) {
                            for (int i = 0; i < desList.size(); i++) {
                                String item = desList.get(i);
                                sb.append(i + 1);
                                sb.append(".");
                                sb.append(item);
                                if (i != desList.size() - 1)
                                    sb.append("\n");
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        builder.setTitle(bean.json.optString("UpdateTitle"))
                                .setMessage(sb.toString())
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The URL comes from the reply; if opening it throws, the
                                        // exception is printed and the forced-update check below
                                        // still runs.
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.json.optString("UpdateUrl")));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // When IsForceToUpdate is true, each of the three exits
                                        // (update, cancel and dialog cancel) finishes the host
                                        // activity, so the app cannot be used without updating.
                                        if (bean.json.optBoolean("IsForceToUpdate"))
                                            getBaseActivity().finish();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        if (bean.json.optBoolean("IsForceToUpdate"))
                                            getBaseActivity().finish();
                                    }
                                }).create();
                        updateDialog = builder.create();
                        // The dialog is cancelable so the back key closes it; the cancel listener
                        // below applies the same forced-update rule as the buttons.
                        updateDialog.setCancelable(true);
                        updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (bean.json.optBoolean("IsForceToUpdate"))
                                    getBaseActivity().finish();
                            }
                        });
                    }
                    updateDialog.show();
                } else
                    showToast(bean.message);
                break;
        }
    }

    private void loadCourseStatistics() {
        ApiClient.builder(HttpUri.CourseStatisticsNum)
                .attachFragment(this)
                .setListener(this)
                .setShowLoading(true)
                .execute();
    }

    private void checkVersion() {
        // The app version is sent as a fixed string with PhoneSystem android; the server decides
        // from these whether IsToUpdate is set.
        ApiClient.builder(HttpUri.CheckVersion)
                .attachFragment(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("PhoneSystem", "android")
                .addParam("Version", "1.2.8")
                .execute();
    }

    @Override
    protected boolean shouldEnable(View v) {
        // Row clicks are handled here: each known row opens its screen or starts the version
        // check, and the superclass decides the return value.
        switch (v.getId()) {
            case R.id.avatarRl:
                // It is started for a result through the fragment, so this fragment's
                // onActivityResult receives the exit flag.
                Navigator.from(this, MyInfoActivity.class).startForResult(myInfoRequestCode);
                break;
            case R.id.lessonRecordRl:
                Navigator.from(getBaseActivity(), LessonRecordActivity.class).start();
                break;
            case R.id.restSettingRl:
                Navigator.from(getBaseActivity(), RestSettingActivity.class).start();
                break;
            case R.id.feedbackRl:
                Navigator.from(this, FeedBackActivity.class).start();
                break;
            case R.id.helpRl:
                Navigator.from(this, UseHelpActivity.class).start();
                break;
            case R.id.aboutRl:
                Navigator.from(this, AboutUsActivity.class).start();
                break;
            case R.id.updateRl:
                checkVersion();
                break;
        }
        return super.shouldEnable(v);
    }

    private void refreshUserViews() {
        // Nothing is drawn until a GetMemberInfo reply has set userModel.
        if (userModel == null) return;
        nameView.setText(userModel.MemberName);
        // The avatar is center-cropped, then made circular; if loading fails, the default avatar
        // drawable is shown.
        Glide.with(this)
                .load(userModel.MemberLogo)
                .error(R.drawable.avatar_ic)
                .centerCrop()
                .transform(new CircleTransform(getContext()))
                .into(avatarView);
        // The server's CalendarOnOff (1 means on) sets the switch; if it differs from the stored
        // preference, the listener saves it locally and sends it back with SetMemberCalendarOnOff.
        calendarSwitch.setChecked(userModel.CalendarOnOff == 1);
    }
}
