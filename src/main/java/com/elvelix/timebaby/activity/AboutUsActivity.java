/*
 * Shows an about screen with a round bundled avatar, the app name with its version name, the
 * WechatNumber string and a list of articles from the AboutUs request. onCreate sets the layout
 * and then sends the request. handleResponse fills in the text and hands the parsed WebModel list
 * to AboutUsAdapter. Tapping an item opens WebViewActivity with that item's Url and Title.
 */
package com.elvelix.timebaby.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.elvelix.timebaby.view.CircleTransform;

import java.util.List;

public class AboutUsActivity extends BaseActivity {

	private ImageView avatarImg;
	private TextView versionTv;
	private TextView wxTv ;
	private RecyclerView articleList;
	private AboutUsAdapter articleAdapter;

	private void loadAboutUs() {
		// The activity is the listener, so the reply reaches handleResponse, which writes into
		// wxTv and articleAdapter; initView must have set both before the reply arrives.
		ApiClient.builder(HttpUri.AboutUs).attachActivity(this).setListener(this).setShowLoading(true).execute();
	}

	@Override
	protected void handleResponse(HttpUri uri, ResponseBean result) {
		super.handleResponse(uri, result);
		switch (uri){
			case AboutUs:
				wxTv.setText(result.json.optString("WechatNumber"));

				// ArticleData is read as a string and parsed by Gson. The anonymous TypeToken
				// keeps the List<WebModel> element type, so each entry becomes a WebModel.
				List<WebModel> data = new Gson().fromJson(result.json.optString("ArticleData")
						, new TypeToken<List<WebModel>>(){}.getType());
				articleAdapter.setItems(data);
				break;
		}
	}

	@Override
	protected void initView() {
		titleBar.setTitle("关于我们");
		avatarImg = findViewById(R.id.iconImg);
		versionTv = findViewById(R.id.versionTv);
		wxTv = findViewById(R.id.wxTv);
		articleList = findViewById(R.id.rv);
		RecyclerViewUtils.setVertical(articleList);
		articleAdapter = new AboutUsAdapter(this);
		articleList.setAdapter(articleAdapter);
		articleAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object item) {
				// The cast holds because the only items this class gives the adapter come from the
				// WebModel list in handleResponse.
				WebModel model = (WebModel) item;
				WebViewActivity.start(AboutUsActivity.this, model.Url, model.Title);
			}
		});

		Glide.with(this)
				.load(R.drawable.avatar_ic)
				.centerCrop()
				.transform(new CircleTransform(this))
				.into(avatarImg);

		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			// The version line reads as the app name, a line break, then versionName; if the
			// package lookup fails, the text stays as the layout set it.
			versionTv.setText(getString(R.string.app_name) + "\n" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_about_us);
		loadAboutUs();
	}

}
