/*
 * Hosts three tabs, and a FragmentSwitcher shows the fragment mapped to the checked radio button.
 * While logged out, tabs other than the main one open the login screen instead. On start the
 * screen loads the server color table into ColorRegistry. Each resume refreshes the unread badge
 * from CustomApplication.noticeCount and asks for a version check until one reply arrives; that
 * reply may show an update dialog. Back must be pressed twice within two seconds to leave.
 */
package com.elvelix.timebaby.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.valmeren.viewlib.view.RedPointView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.fragment.MainFragment;
import com.elvelix.timebaby.fragment.MessageFragment;
import com.elvelix.timebaby.fragment.MyFragment;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.ColorRegistry;
import com.elvelix.timebaby.util.FragmentSwitcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private FragmentSwitcher fragmentSwitcher;
    private RadioGroup tabGroup;
    private RedPointView msgRedPoint;
    /**
     * Time of the last back press that only showed the toast.
     */
    private long lastBackTime;
    /**
     * Built from the first update reply and reused for later ones.
     */
    AlertDialog updateDialog;
    /**
     * Set only when a CheckVersion reply arrives, so a failed check is retried on the next resume.
     */
    private boolean versionChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.act_main, 0);
    }

    @Override
    protected void initView() {
        msgRedPoint = (RedPointView) findViewById(R.id.rpv);
        // Keys are the radio button ids, so onCheckedChanged can pass checkedId straight to the
        // switcher.
        Map<Object, Fragment> map = new HashMap<>();
        map.put(R.id.mainRb, new MainFragment());
        map.put(R.id.msgRb, new MessageFragment());
        map.put(R.id.myRb, new MyFragment());

        fragmentSwitcher = new FragmentSwitcher(this, R.id.content, map);
        tabGroup = (RadioGroup) findViewById(R.id.rg);
        tabGroup.setOnCheckedChangeListener(this);
        // Checking the main tab fires onCheckedChanged, which shows the first fragment.
        tabGroup.check(R.id.mainRb);
        requestColor();
    }

    public void selectMainTab() {
        tabGroup.check(R.id.mainRb);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns a user who was logged out elsewhere to the main tab.
        if (!LoginHelper.isLoggedIn()) {
            tabGroup.check(R.id.mainRb);
        }
        refreshRedPoint();
        if (!versionChecked) requestVersionCheck();
    }

    public void refreshRedPoint() {
        // A count of zero or below hides the badge; the number is set either way.
        if (CustomApplication.noticeCount <= 0)
            msgRedPoint.setVisibility(View.GONE);
        else
            msgRedPoint.setVisibility(View.VISIBLE);
        msgRedPoint.setNumber(CustomApplication.noticeCount);
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // For example, presses at 0 ms and 1500 ms exit. A second press at 2500 ms only shows the
        // toast again and restarts the two-second window.
        if (now - lastBackTime > 2000) {
            lastBackTime = now;
            showToast("在按一次可以退出程序");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Opens the login screen and rechecks the main tab. That recheck fires this listener again
        // with the main id, which shows the main fragment.
        if (!LoginHelper.isLoggedIn() && checkedId != R.id.mainRb) {
            startActivity(new Intent(this, LoginActivity.class));
            tabGroup.check(R.id.mainRb);
        } else {
            fragmentSwitcher.showFragment(checkedId);
        }
    }

    private void requestColor() {
        // Fetched once from initView, without a loading indicator.
        ApiClient.builder(HttpUri.GetColor)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(false)
                .execute();
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean bean) {
        super.handleResponse(uri, bean);
        switch (uri) {
            case GetColor:
                // Stores every key in ColorList together with its value as a string.
                JSONObject object = bean.json.optJSONObject("ColorList");
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ColorRegistry.putValue(key, object.optString(key));
                }
                break;
            case CheckVersion:
                versionChecked = true;
                if (bean.json.optBoolean("IsToUpdate")) {
                    // Only the first reply builds the dialog; later replies show that same dialog
                    // with its original text.
                    if (updateDialog == null) {
                        List<String> desc = new Gson().fromJson(bean.json.optString("UpdateDesc"), new TypeToken<List<String>>() {
                        }.getType());
                        StringBuffer stringBuilder = new StringBuffer();
                        if (desc != null) {
                            for (int i = 0; i < desc.size(); i++) {
                                String s = desc.get(i);
                                // Numbers each line from 1 with no trailing newline, so ["a","b"]
                                // becomes "1.a\n2.b".
                                stringBuilder.append(i + 1).append(".").append(s);
                                if (i != desc.size() - 1) {
                                    stringBuilder.append("\n");
                                }
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setTitle(bean.json.optString("UpdateTitle"))
                                .setMessage(stringBuilder.toString())
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Any exception from starting the viewer for UpdateUrl is
                                        // printed and ignored, so the force-update check below
                                        // still runs.
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.json.optString("UpdateUrl")));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // With IsForceToUpdate set, updating, cancelling and
                                        // dismissing with back all close this activity.
                                        if (bean.json.optBoolean("IsForceToUpdate")) {
                                            finish();
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (bean.json.optBoolean("IsForceToUpdate")) {
                                            finish();
                                        }
                                    }
                                });
                        updateDialog = builder.create();
                        // Back dismisses the dialog, which reaches onCancel below.
                        updateDialog.setCancelable(true);
                        updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (bean.json.optBoolean("IsForceToUpdate")) {
                                    finish();
                                }
                            }
                        });
                    }
                    updateDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void requestVersionCheck() {
        // Reports the platform and a version string fixed in code rather than read from the
        // package.
        ApiClient.builder(HttpUri.CheckVersion).attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("PhoneSystem", "android")
                .addParam("Version", "1.2.8")
                .execute();
    }

}
