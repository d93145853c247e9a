/*
 * Gives subclasses a fixed setup order. onAttach captures the host BaseActivity, and onCreateView
 * asks getLayoutId and binds the title bar. onViewCreated then creates the request list and
 * progress dialog before calling initViews, so subclass setup can use both. As the HttpCallback,
 * it removes each finished uri from pendingRequests, dismisses the dialog and routes to
 * handleResponse or handleError. Whatever remains listed at onDestroy goes to ApiClient for
 * cancellation.
 */
package com.elvelix.timebaby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.activity.BaseActivity;
import com.elvelix.timebaby.activity.LoginActivity;
import com.elvelix.timebaby.dialog.RequestProgressDialog;
import com.elvelix.timebaby.listener.HttpCallback;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.viewutil.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment. It inflates the layout with a title bar holder, tracks requests to cancel on
 * destroy, and forwards HTTP results to handleResponse/handleError only while the activity is not
 * finishing.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, HttpCallback {

    /**
     * Set from getLayoutId in onCreateView; 0 means no layout is inflated here.
     */
    private int layoutRes;

    /**
     * Only assigned when the host context is a BaseActivity; otherwise it stays null and
     * getBaseActivity returns null.
     */
    protected BaseActivity activity;

    protected ViewGroup container;

    protected TitleBarHolder titleBar;

    public View findView(int id) {
        // Depends on getView, so it only works once onCreateView has returned a view.
        return getView().findViewById(id);
    }

    protected RequestProgressDialog loadingDialog;

    /**
     * Created in onViewCreated, so addRequest and the HTTP callbacks rely on the view having been
     * created first.
     */
    protected List<HttpUri> pendingRequests;

    public void addRequest(HttpUri uri) {
        pendingRequests.add(uri);
    }

    protected void handleResponse(HttpUri uri, ResponseBean bean) {
    }

    protected void handleError(HttpUri uri, String resCode, String message) {
        // Lack of network takes priority: the user sees the connectivity toast instead of the
        // server message.
        if (!getBaseActivity().isNetworkAvailable()) {
            showToast("当前网络不可用");
        } else {
            showToast(message);
        }
    }

    @Override
    public void showLoading(HttpUri uri, boolean isShow, String message) {
        // Only shows the dialog; isShow false does nothing here, because onSuccess and onError
        // dismiss it.
        if (!getBaseActivity().isFinishing()) {
            if (isShow) {
                loadingDialog.setMessage(message);
                loadingDialog.show();
            }
        }
    }

    protected void showToast(String message) {
        CustomApplication.getInstance().showToast(message);
    }

    @Override
    public void onClick(View v) {
        // Disabling first and then setting from shouldEnable lets a subclass keep the view
        // disabled by returning false; the default re-enables it at once.
        v.setEnabled(false);
        v.setEnabled(shouldEnable(v));
    }

    protected boolean shouldEnable(View v) {
        return true;
    }

    /**
     * 布局id, 返回0时使用默认视图
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        layoutRes = getLayoutId();
        // With 0 no title bar holder is created and Fragment's default view is used, so titleBar
        // stays null.
        if (layoutRes != 0) {
            titleBar = new TitleBarHolder();
            View view = inflater.inflate(layoutRes, container, false);
            titleBar.bindView(view);
            return view;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pendingRequests = new ArrayList<HttpUri>();
        loadingDialog = new RequestProgressDialog(getBaseActivity());
        initViews();
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void onSuccess(HttpUri uri, ResponseBean bean) {
        // Dropping the finished uri keeps onDestroy from cancelling a request that has already
        // completed.
        if (pendingRequests.contains(uri))
            pendingRequests.remove(uri);
        try {
            // Exceptions from dismissing or from the subclass handler are caught and printed, so
            // they do not reach the caller of onSuccess.
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            if (!getBaseActivity().isFinishing()) {
                handleResponse(uri, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(HttpUri uri, String resCode, String message) {
        if (pendingRequests.contains(uri)) {
            pendingRequests.remove(uri);
        }
        try {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            if (!getBaseActivity().isFinishing()) {
                // resCode "2" logs the user out and opens login, except on the login screen
                // itself. handleError is skipped in that case.
                if(resCode.equals("2") && !(getBaseActivity() instanceof LoginActivity)){
                    LoginHelper.setLoggedIn(false);
                    LoginHelper.launchLogin(getBaseActivity());
                }else {
                    handleError(uri, resCode, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests that were added but have not yet reported success or error.
        ApiClient.cancelRequests(pendingRequests);
    }

}
