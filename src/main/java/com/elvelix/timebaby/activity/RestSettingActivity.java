/*
 * Shows the weekly rest schedule. Each onResume fetches GetTimeArrange, turns every TimeData entry
 * into a RestSettingModel with Gson, applies the reply's opacity and background color to the
 * scroll view, and hands the models to the RestSettingView. Tapping a time block opens
 * SetWorkTimeActivity for that block's WeekDay, and the "＋" title button opens it for day 1.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.ObjectCallback;
import com.elvelix.timebaby.model.RestSettingModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.ColorRegistry;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.view.RestSettingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RestSettingActivity extends BaseActivity implements ObjectCallback {
	private RestSettingView settingView;
	private ScrollView scrollView;

	/**
	 * Reloads the schedule. It is called from onResume, so changes made in
	 * SetWorkTimeActivity appear on return.
	 */
	private void loadTimeArrange() {
		ApiClient.builder(HttpUri.GetTimeArrange).attachActivity(this).setListener(this).setShowLoading(true).execute();
	}

	@Override
	protected void handleResponse(HttpUri requestUri, ResponseBean response) {
		super.handleResponse(requestUri, response);
		switch (requestUri) {
		case GetTimeArrange:
			try {
				List<RestSettingModel> models = new ArrayList<>();
				JSONArray jarray = response.json.optJSONArray("TimeData");
				// A missing TimeData array still passes an empty list to the view.
				if (jarray != null) {
					Gson gson = new Gson();
					for (int i = 0; i < jarray.length(); i++) {
						RestSettingModel model = gson.fromJson(jarray.optString(i), RestSettingModel.class);
						model.changeTime();
						models.add(model);
					}
				}
				// optDouble returns NaN when Opacity is absent, and that value is passed to
				// setAlpha as is.
				scrollView.setAlpha((float) response.json.optDouble("Opacity"));
				scrollView.setBackgroundColor(ColorRegistry.getColor(response.json.optString("BgColor")));
				settingView.setChildModels(models);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onObjectSelected(Object obj) {
		// obj is the RestSettingModel of the tapped time block, passed by the view's click
		// callback.
		RestSettingModel item = (RestSettingModel) obj;
		Navigator.from(this, SetWorkTimeActivity.class).putExtra("day", item.WeekDay).start();
	}

	@Override
	protected void initView() {
		titleBar.setTitle("作息时间设置");
		titleBar.setRightText(true, "＋");
		// Scales by density, so on a density of 2.0 this passes 30.
		titleBar.rightText.setTextSize(15 * getResources().getDisplayMetrics().density);
		titleBar.setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.from(currentActivity, SetWorkTimeActivity.class).putExtra("day", 1).start();
			}
		});

		settingView = (RestSettingView) findViewById(R.id.rsv);
		settingView.setOnTimeViewClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.sv);
		// Posting defers the scroll until after layout, when the content height is known. It
		// scrolls down by the screen width in pixels, for example 1080.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, getResources().getDisplayMetrics().widthPixels);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_rest_setting);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadTimeArrange();
	}
}
