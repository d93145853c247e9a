/*
 * Adds paged loading over a CustomScrollView and RecyclerView. onCompleted resets to page 1 and
 * sets refreshing, while onRefresh clears it and advances the page. Both call requestPage, which
 * sends getParams plus a Page param to getUri with this fragment as listener. A response for that
 * uri ends the refresh and sets the footer from PageInfo; an error rolls the page back.
 */
package com.elvelix.timebaby.fragment;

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
import java.util.Set;

import org.json.JSONObject;

public abstract class CustomRecyclerFragment extends BaseFragment implements ItemAdapter.OnItemClickListener, OnRefreshListener, OnRefreshCompletedListener {

    protected CustomScrollView scrollView;

    protected RecyclerView recyclerView;

    protected int page = 1;

    /**
     * True when the last request started from page 1, so a subclass can replace rather than append
     * items; handleResponse does not reset it.
     */
    protected boolean refreshing = false;

    /**
     * Passed to setShowLoading on each request; nothing here changes it, so requests go without
     * the dialog unless a subclass sets it.
     */
    protected boolean loadingShown = false;

    private void requestPage() {
        ApiClient.RequestBuilder builder = ApiClient.builder(getUri())
                .setListener(this)
                .attachFragment(this)
                .setShowLoading(loadingShown);
        // A null map sends only the Page param.
        Map<String, Object> map = getParams();
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                builder.addParam(key, map.get(key));
            }
        }
        builder.addParam("Page", page);
        builder.execute();
    }

    protected abstract HttpUri getUri();

    protected abstract Map<String, Object> getParams();

    @Override
    public void onItemClick(int pos, Object obj) {
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean bean) {
        super.handleResponse(uri, bean);
        scrollView.finishRefresh();

        // Identity comparison works because HttpUri values are enum constants, as the switch in
        // MainFragment shows.
        if (uri == getUri()) {
            JSONObject pageObj = bean.json.optJSONObject("PageInfo");
            if (pageObj != null) {
                // Example: CurPage 3 of TotalPage 3 hides the footer, CurPage 2 of 3 shows it; a
                // response without PageInfo leaves the footer unchanged.
                if (pageObj.optInt("CurPage") >= pageObj.optInt("TotalPage")) {
                    scrollView.setFootView(false);
                } else {
                    scrollView.setFootView(true);
                }
            }
        }
    }

    /**
     * 页面中加载失败, 页码需要恢复.
     */
    @Override
    protected void handleError(HttpUri uri, String resCode, String message) {
        super.handleError(uri, resCode, message);
        scrollView.finishRefresh();

        if (uri == getUri()) {
            // Page 1 is never decremented; a failed load of page 3 returns page to 2, so the next
            // onRefresh asks for page 3 again.
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    public void onCompleted() {
        refreshing = true;
        page = 1;
        requestPage();
    }

    @Override
    public void onRefresh() {
        refreshing = false;
        page++;
        requestPage();
    }

    @Override
    protected void initViews() {
        scrollView = (CustomScrollView) findView(R.id.cs);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        // Listeners and header/footer state are set only when the layout contains R.id.cs.
        if (scrollView != null) {
            scrollView.setHeadView(false);
            scrollView.setFootView(false);
            scrollView.setOnRefreshFooterListener(this);
            scrollView.setOnRefreshHeadListener(this);
        }
        RecyclerViewUtils.setVertical(recyclerView);
    }

}
