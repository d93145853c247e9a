/*
 * Lists help articles fetched from UseHelp and opens the tapped one in WebViewActivity with its
 * Url and Title.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.AboutUsAdapter;
import com.elvelix.timebaby.model.WebModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

import java.util.List;

public class UseHelpActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AboutUsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_use_help);
        // The request goes out as soon as the content is set; its reply fills the adapter.
        requestHelp();
    }

    @Override
    protected void initView() {
        titleBar.setTitle("使用帮助");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUtils.setVertical(recyclerView);
        adapter = new AboutUsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Object obj) {
                WebModel web = (WebModel) obj;
                // The cast holds because the adapter's items are the WebModel list set in
                // handleResponse.
                WebViewActivity.start(currentActivity, web.Url, web.Title);
            }
        });
    }

    private void requestHelp(){
        ApiClient.builder(HttpUri.UseHelp)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .execute();
    }

    @Override
    protected void handleResponse(HttpUri httpUri, ResponseBean response) {
        super.handleResponse(httpUri,response);
        switch (httpUri){
            case UseHelp:
                // response.data is a JSON array decoded with Gson into WebModel items, which
                // replace the adapter's list.
                List<WebModel> items = new Gson().fromJson(response.data, new TypeToken<List<WebModel>>() {}.getType());
                adapter.setItems(items);
                break;
        }
    }
}
