/*
 * Base screen for a paged server list shown in a RecyclerView inside a refreshable scroll view. A
 * subclass supplies the endpoint and its parameters. requestData sends those parameters plus the
 * current page. handleResponse or handleError then ends the refresh and settles the page number.
 * The scroll view's refresh callbacks either reset to page 1 or step to the next page before
 * requesting, and the footer stays visible only while the server reports more pages.
 */
package com.elvelix.timebaby.activity;

import android.support.v7.widget.RecyclerView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.valmeren.viewlib.view.OnRefreshCompletedListener;
import com.valmeren.viewlib.view.CustomScrollView;
import com.valmeren.viewlib.view.OnRefreshListener;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

import java.util.Map;

import org.json.JSONObject;

public abstract class CustomRecyclerActivity
        extends BaseActivity
        implements ItemAdapter.OnItemClickListener, OnRefreshListener, OnRefreshCompletedListener {
    protected RecyclerView recyclerView;

    protected CustomScrollView scrollView;

    /**
     * Set true by onCompleted, which restarts at page 1, and false by onRefresh, which loads the
     * next page; it is protected so subclasses can read it when a response arrives.
     */
    protected boolean refreshing;

    /**
     * 1-based page sent as the "Page" parameter; onRefresh raises it before the request, and
     * handleError lowers it again if that request fails.
     */
    protected int page = 1;

    protected abstract HttpUri getApiUri();

    /**
     * 必须实现,其中Page结点无需添加,CustomRecyclerActivity会自动添加.
     */
    protected abstract Map<String, Object> getRequestParams();

    protected void requestData() {
        ApiClient.RequestBuilder builder = ApiClient.builder(getApiUri())
                .setListener(this)
                .attachActivity(this)
                .setShowLoading(false);

        // A null map from getRequestParams is allowed; then only "Page" is sent.
        Map<String, Object> params = getRequestParams();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addParam(key, params.get(key));
            }
        }
        builder.addParam("Page", page);
        builder.execute();
    }

    @Override
    public void onItemClick(int position, Object o) {

    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean responseBean) {
        super.handleResponse(uri, responseBean);

        // The refresh state is closed for every response, including responses to other URIs this
        // activity requests.
        scrollView.finishRefresh();

        if (uri == getApiUri()) {
            JSONObject pageObj = responseBean.json.optJSONObject("PageInfo");
            if (pageObj != null) {
                // optInt gives 0 for a missing key, so a PageInfo without page counts hides the
                // footer; for example, CurPage 3 of TotalPage 3 hides it, and CurPage 2 of 3 shows
                // it.
                if (pageObj.optInt("CurPage") >= pageObj.optInt("TotalPage")) {
                    scrollView.setFootView(false);
                } else {
                    scrollView.setFootView(true);
                }
            }

        }
    }

    @Override
    protected void handleError(HttpUri uri, String errCode, String errMsg) {
        super.handleError(uri, errCode, errMsg);
        scrollView.finishRefresh();

        if (uri == getApiUri()) {
            // Undoes the increment made by onRefresh so a retry asks for the same page again; page
            // 1 is never lowered further.
            if (page > 1) {
                page--;
            }
        }

    }

    @Override
    public void onCompleted() {
        refreshing = true;
        // Starts the list over from the first page.
        page = 1;
        requestData();
    }

    @Override
    public void onRefresh() {
        refreshing = false;
        // Moves to the next page; if that request fails, handleError steps back.
        page++;
        requestData();
    }

    @Override
    protected void initView() {
        scrollView = (CustomScrollView) findViewById(R.id.cs);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The scroll view is optional in the layout; its header and footer start hidden, and this
        // activity receives both its refresh callbacks.
        if (scrollView != null) {
            scrollView.setHeadView(false);
            scrollView.setFootView(false);
            scrollView.setOnRefreshFooterListener(this);
            scrollView.setOnRefreshHeadListener(this);
        }

        RecyclerViewUtils.setVertical(recyclerView);
    }
}
