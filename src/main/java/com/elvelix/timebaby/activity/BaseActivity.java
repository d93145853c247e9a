/*
 * Base screen that the app's activities share. It sets up request tracking, the title bar and the
 * loading dialog, and it routes HTTP results and clicks. onCreate builds the shared fields and
 * then calls handleIntent. Subclasses then call setContentWithTitle or setContentWithDefaultTitle,
 * which sets the layout and finally calls initView. onSuccess and onError drop the finished
 * request from httpRequests, dismiss the dialog and forward to handleResponse or handleError.
 * onDestroy cancels any requests still pending. onClick disables the tapped view while handleClick
 * runs, and the value handleClick returns decides whether the view is enabled again.
 */
package com.elvelix.timebaby.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valmeren.viewlib.ActivityNavigator;
import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.dialog.RequestProgressDialog;
import com.elvelix.timebaby.push.PushMessageHandler;
import com.elvelix.timebaby.listener.HttpCallback;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.viewutil.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener, HttpCallback {

    protected TitleBarHolder titleBar;
    /**
     * Requests still in flight, so that onDestroy can cancel them. Entries are removed when a
     * request succeeds or fails. The list is created in onCreate, so addRequest only works after
     * that.
     */
    protected List<HttpUri> httpRequests;
    protected Activity currentActivity;
    protected RequestProgressDialog loadingDialog;

    /**
     * Hook called at the end of onCreate with the launching intent, before any layout exists.
     * Subclasses read their extras here.
     */
    protected void handleIntent(Intent intent) {
    }

    public void addRequest(HttpUri method) {
        httpRequests.add(method);
    }

    /**
     * Does nothing by default. Subclasses switch on method to handle each API they call.
     */
    protected void handleResponse(HttpUri method, ResponseBean bean) {

    }

    protected void handleError(HttpUri method, String code, String msg) {
        // The connectivity check comes first, so an offline failure shows the fixed "network
        // unavailable" toast instead of the server message.
        if (!isNetworkAvailable()) {
            showToast("当前网络不可用");
            return;
        }
        showToast(msg);
    }

    @Override
    public void showLoading(HttpUri req, boolean isShow, String msg) {
        // Only ever shows the dialog; a false isShow does nothing. The dialog is dismissed in
        // onSuccess and onError instead.
        if (!isFinishing()) {
            if (isShow) {
                loadingDialog.setMessage(msg);
                loadingDialog.show();
            }
        }
    }

    /**
     * 说明：显示thint方法 .
     *
     * @param msg 内容
     */
    public void showToast(String msg) {
        CustomApplication.getInstance().showToast(msg);
    }

    /**
     * 说明：按钮点击事件处理方法
     *
     * @param view 被点击的按钮
     * @return 按钮是否恢复可点击
     */
    protected boolean handleClick(View view) {
        // The default handles the title bar's back button and right-hand text. Subclasses handle
        // their own ids and then call super, so these still work.
        switch (view.getId()) {
            case R.id.backIb:
                goBack();
                break;
            case R.id.titleRightTv:
                onTitleRightClick();
                break;
        }
        // True tells onClick to re-enable the view.
        return true;
    }

    protected void onTitleRightClick() {
    }

    protected abstract void initView();

    protected void goBack() {
        finish();
    }

    /**
     * A positive titleId stacks the title layout above the content in a vertical LinearLayout, and
     * the content fills the rest. The title layout must contain R.id.titleLayout for titleBar to
     * bind. Otherwise only the content is set and titleBar stays unbound. initView runs last in
     * both branches, so findViewById works inside it.
     */
    protected void setContentWithTitle(int contentLayoutId, int titleId) {
        setTranslucentStatusBar();
        if (titleId > 0) {
            setTheme(R.style.Theme_NoTitleBar);
            LinearLayout contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // With the translucent status bar, fitsSystemWindows pads the content below the status
            // bar, and the title_bg background shows behind it.
            contentLayout.setFitsSystemWindows(true);
            contentLayout.setClipToPadding(true);
            contentLayout.setBackgroundResource(R.color.title_bg);
            contentLayout.addView(View.inflate(this, titleId, null));
            contentLayout.addView(View.inflate(this, contentLayoutId, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setContentView(contentLayout);
            titleBar.bindView(this.findViewById(R.id.titleLayout));
            titleBar.setBackClickListener(this);
            titleBar.setRightTextClickListener(this);

        } else {
            setTheme(R.style.Theme_NoTitleBar);
            super.setContentView(contentLayoutId);
        }
        initView();
    }

    protected void setContentWithDefaultTitle(int contentId) {
        setContentWithTitle(contentId, R.layout.title_layout);
    }

    private void setTranslucentStatusBar() {
        // Translucent status flags exist from API 19, so older devices keep an opaque bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onSuccess(HttpUri method, ResponseBean bean) {
        // The request is removed even when the activity is finishing, so onDestroy does not try to
        // cancel a completed request.
        if (httpRequests.contains(method)) {
            httpRequests.remove(method);
        }
        if (!isFinishing()) {
            // Exceptions thrown by a subclass's handleResponse are caught and printed, so a bad
            // payload does not crash the screen.
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                this.handleResponse(method, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(HttpUri method, String code, String msg) {
        if (httpRequests.contains(method)) {
            httpRequests.remove(method);
        }
        if (!isFinishing()) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Error code "2" on any screen except LoginActivity clears the logged-in flag and
                // opens login, and handleError is skipped. LoginActivity itself gets the normal
                // handleError path, so it does not relaunch itself.
                if(code.equals("2")&&!(this instanceof LoginActivity)){
                    LoginHelper.setLoggedIn(false);
                    LoginHelper.launchLogin(this);
                }else {
                    this.handleError(method, code, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 说明：网络是否可用
     *
     * @return 是否可用
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        // Disabling the view first blocks repeat taps while handleClick runs. For example, an
        // override that returns false leaves the button disabled.
        v.setEnabled(false);
        v.setEnabled(handleClick(v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run before handleIntent, so subclasses can rely on titleBar, httpRequests and
        // loadingDialog existing from then on.
        currentActivity = this;
        ActivityNavigator.register(this);
        CustomApplication.getInstance().currentActivity = this;
        titleBar = new TitleBarHolder();
        httpRequests = new ArrayList<>();
        loadingDialog = new RequestProgressDialog(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityNavigator.unregister(this.getClass());
        // Only requests that have not yet completed are still in the list at this point.
        ApiClient.cancelRequests(httpRequests);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push handler is pointed at whichever activity resumed most recently.
        PushMessageHandler.getInstance().setActivity(this);
    }
}
