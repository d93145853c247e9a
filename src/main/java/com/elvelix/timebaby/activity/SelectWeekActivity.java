/*
 * Lists the weekdays for picking. Tapping a row returns RESULT_OK with a one-based "position" and
 * the row's text, then closes the screen.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.WeekChooseAdapter;
import com.elvelix.timebaby.model.TimeItem;

public class SelectWeekActivity extends BaseActivity {
	private RecyclerView weekList;
	private WeekChooseAdapter weekAdapter;

	@Override
	protected void initView() {
		titleBar.setTitle("选择星期");
		weekList = (RecyclerView) findViewById(R.id.rv);
		RecyclerViewUtils.setVertical(weekList);
		weekAdapter = new WeekChooseAdapter(this);
		weekAdapter.setSelectable(false);
		weekList.setAdapter(weekAdapter);
		weekAdapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object obj) {
				TimeItem item = (TimeItem) obj;
				// Converts the adapter's zero-based index, so the first row (position 0) returns
				// 1.
				getIntent().putExtra("position", position + 1);
				getIntent().putExtra("text", item.text);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_select_week);
	}
}
