/*
 * Searches the member's orders by text. A keyboard search action calls the inherited onCompleted,
 * and the list base class requests GetMyOrder using getApiUri and getRequestParams. Each reply's
 * orderInfoData entries become OrderInfoModel objects that replace the adapter's items while
 * refreshing and are appended otherwise. Tapping an item or an order button opens
 * MyLessonsActivity with that model.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.MyLessonsAdapter;
import com.elvelix.timebaby.listener.PositionCallback;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SearchLessonActivity extends CustomRecyclerActivity implements PositionCallback {
	private MyLessonsAdapter orderAdapter;
	EditText searchEt;
	
	@Override
	public void onItemClick(int position, Object obj) {
		super.onItemClick(position, obj);
		OrderInfoModel model = (OrderInfoModel) obj;
		Navigator.from(this, MyLessonsActivity.class).putExtra("model",model).start();
	}

	@Override
	protected void handleResponse(HttpUri requestUri, ResponseBean response) {
		super.handleResponse(requestUri, response);
		try {
			switch (requestUri) {
			case GetMyOrder:
				List<OrderInfoModel> models = new ArrayList<OrderInfoModel>();
				JSONArray jarray = response.json.optJSONArray("orderInfoData");
				Gson gson = new Gson();
				// If orderInfoData is missing, jarray is null and length() throws. The catch below
				// handles that, and the adapter is left unchanged.
				for (int i = 0; i < jarray.length(); i++) {
					OrderInfoModel model = gson.fromJson(jarray.optString(i), OrderInfoModel.class);
					models.add(model);
				}
				// refreshing comes from the base class. True replaces the list, as for a new
				// search, and false appends the next page.
				if (refreshing) {
					orderAdapter.setItems(models);
				} else {
					orderAdapter.addItems(models);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPositionAction(int position, Object obj) {
		// The callback's position is forwarded as "orderType" along with the model.
		Navigator.from(this, MyLessonsActivity.class).putExtra("model", (OrderInfoModel) obj).putExtra("orderType", position).start();
	}

	@Override
	protected void initView() {
		super.initView();
		scrollView.setHeadView(true);
		scrollView.setFootView(true);
		orderAdapter = new MyLessonsAdapter(this);
		recyclerView.setAdapter(orderAdapter);

		orderAdapter.setOnOrderButtonListener(this);
		orderAdapter.setOnItemClickListener(this);
		searchEt=(EditText) findViewById(R.id.searchEt);
		findViewById(R.id.backIb).setOnClickListener(this);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets default handling continue.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
					// A key press can arrive as a down and an up event, or as a null event from
					// the IME action. Accepting only null or ACTION_DOWN runs the search once per
					// press.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						onCompleted();
					}
				}
				return false;
			}
		});
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// CoreId is always -1. SelectTxt is read on every request, so later pages use whatever
		// text the field holds at that moment.
		params.put("MemberId", LoginHelper.getMemberId());
		params.put("CoreId", -1);
		params.put("SelectTxt",searchEt.getText().toString());
		return params;
	}

	@Override
	protected HttpUri getApiUri() {
		return HttpUri.GetMyOrder;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.act_search_lesson, 0);
	}
}
