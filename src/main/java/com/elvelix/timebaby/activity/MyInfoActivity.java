/*
 * Shows and edits the signed-in member's profile: initView requests GetMemberInfo, the parsed
 * UserModel is kept in member, and showMemberInfo redraws the screen from it after every change.
 * Name and sex edits come back from child screens through onActivityResult (request codes 101 and
 * 102), and a picked avatar is uploaded so the returned FileURL replaces MemberLogo. All of these
 * change only the in-memory member. The server sees them only when the title's right button calls
 * updateMemberInfo, which resends every field. handleResponse is the one callback for all three
 * requests and tells them apart by HttpUri.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.UserModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.view.CircleTransform;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;

public class MyInfoActivity extends BaseActivity {

    private TextView phoneText;
    private TextView nameText;
    private TextView sexText;
    private ImageView avatarImage;
    /**
     * Profile as last parsed from GetMemberInfo, plus any unsaved local edits; null until that
     * first response arrives, and every method that reads it checks for null first.
     */
    private UserModel member;
    /**
     * Decides what a successful UpdateMemberInfok response does: true ends the screen, false only
     * redraws.
     */
    private boolean finishOnSave = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored; any OK result with data, even
        // with an unknown request code, still redraws the profile.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case ImageSelectorActivity.REQUEST_IMAGE:
                    //图片选择结果回调
                    ArrayList<String> selectList = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
                    uploadAvatar(selectList);
                    break;
                // Matches startForResult(101) in handleClick, which only launches the name screen
                // once member is set, so member is non-null here.
                case 101:
                    //修改姓名
                    member.MemberName = data.getStringExtra("name");
                    break;
                case 102:
                    //修改性别
                    member.MemberSex = data.getStringExtra("sex");
                    break;
            }
            showMemberInfo();
        }
    }

    /**
     * Only the first selected path is uploaded; a null or empty selection sends nothing and leaves
     * the avatar unchanged.
     */
    private void uploadAvatar(ArrayList<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            ApiClient.builder(HttpUri.UpLoadFile)
                    .attachActivity(this).setListener(this).setShowLoading(true)
                    .addFile("file", paths.get(0)).execute();
        }
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean res) {
        super.handleResponse(uri, res);
        switch (uri) {
            case GetMemberInfo:
                // Each GetMemberInfo answer replaces member as a whole, so any local edits made
                // before it arrives are lost.
                member = new Gson().fromJson(res.data, UserModel.class);
                showMemberInfo();
                break;
            case UpdateMemberInfok:
                // When the flag is false, the view is redrawn and the flag is set back to true, so
                // the next save closes the screen again.
                if (finishOnSave) {
                    showToast("修改资料成功");
                    finish();
                } else {
                    showMemberInfo();
                    finishOnSave = true;
                }
                break;
            case UpLoadFile:
                String path = res.json.optString("FileURL");
                // If the upload answers before the profile has loaded, the new URL is dropped but
                // showMemberInfo still runs, and it does nothing while member is null.
                if (member != null) {
                    member.MemberLogo = path;
                }
                showMemberInfo();
                break;
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle("个人设置");
        titleBar.setRightText(true, "保存");
        phoneText = (TextView) findViewById(R.id.phoneTv);
        nameText = (TextView) findViewById(R.id.nameTv);
        sexText = (TextView) findViewById(R.id.sexTv);
        avatarImage = (ImageView) findViewById(R.id.avatartImg);
        findViewById(R.id.updataPwdRl).setOnClickListener(this);
        findViewById(R.id.nameRl).setOnClickListener(this);
        findViewById(R.id.sexRl).setOnClickListener(this);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.avatarRl).setOnClickListener(this);
        // The profile fetch starts as soon as the views are bound, and its response fills them
        // through showMemberInfo.
        requestMemberInfo();
    }

    private void requestMemberInfo() {
        ApiClient.builder(HttpUri.GetMemberInfo)
                .attachActivity(this).setListener(this).setShowLoading(true)
                .addParam("MemberId", LoginHelper.getMemberId())
                .execute();
    }

    //设置用户信息
    private void showMemberInfo() {
        if (member != null) {
            phoneText.setText(member.Phone);
            sexText.setText(member.MemberSex);
            nameText.setText(member.MemberName);
            // Glide shows the default avatar drawable when the URL is missing or fails to load,
            // and crops the image into a circle before setting it.
            Glide.with(this).load(member.MemberLogo).error(R.drawable.avatar_ic).centerCrop()
                    .transform(new CircleTransform(this)).into(avatarImage);
        }
    }

    @Override
    protected boolean handleClick(View v) {
        // Every id, matched or not, still reaches the base class handler after the switch.
        switch (v.getId()) {
            case R.id.updataPwdRl:
                Navigator.from(this, UpdatePwdActivity.class).start();
                break;
            case R.id.avatarRl:
                //打开选择,本次回调状态码为66
                ImageSelectorActivity.start(this, 1, 2, true, false, true);
                break;
            case R.id.nameRl:
                // Nothing to edit until GetMemberInfo has answered.
                if (member == null) break;
                Navigator.from(this, UpdateNameActivity.class)
                        .putExtra("name", member.MemberName)
                        .startForResult(101);
                break;
            case R.id.sexRl:
                if (member == null) break;
                Navigator.from(this, UpdataSexActivity.class)
                        .putExtra("sex", member.MemberSex)
                        .startForResult(102);
                break;
            case R.id.exitBtn:
                // The exit flag is written onto the intent that started this screen, and that same
                // intent goes back to the caller as an OK result.
                getIntent().putExtra("exit", true);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
        return super.handleClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_my_info);
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        //保存用户资料
        updateMemberInfo();
    }

    //编辑保存用户资料
    private void updateMemberInfo() {
        // Nothing is sent before the profile has loaded. Afterwards, every editable field is sent
        // from member, so fields this screen never edits are sent back with their loaded values.
        if (member != null) {
            ApiClient.builder(HttpUri.UpdateMemberInfok)
                    .attachActivity(this).setListener(this).setShowLoading(true)
                    .addParam("MemberId", LoginHelper.getMemberId())
                    .addParam("MemberLogo", member.MemberLogo)
                    .addParam("MemberName", member.MemberName)
                    .addParam("MemberNikeName", member.MemberNikeName)
                    .addParam("MemberSex", member.MemberSex)
                    .addParam("MemberBirthday", member.MemberBirthday)
                    .addParam("MemberAddInfo", member.MemberAddInfo)
                    .addParam("Email", member.Email)
                    .execute();
        }
    }
}
