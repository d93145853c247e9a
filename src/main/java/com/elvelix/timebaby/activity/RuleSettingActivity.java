/*
 * Lets the user pick a repeat rule, either a daily, weekly or monthly preset or a custom rule, and
 * returns it to the caller. The rule lives in four fields: ruleType, ruleNum, selectedDays and
 * isDiy. handleIntent fills them from an intent, and onActivityResult reuses it for the custom
 * screen's result. restoreRule marks the matching row once the views exist. Preset rows rewrite
 * selectedDays to the full range. The custom row opens DiyRuleActivity with request 100, and its
 * result is rendered through updateRuleText. Leaving by goBack or the back key writes all four
 * values back and returns RESULT_OK.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.util.Navigator;

import java.io.Serializable;
import java.util.List;

// 规则设置
public class RuleSettingActivity extends BaseActivity {
	private TextView diyText;

	private View dayRuleView;
	private View weekRuleView;
	private View yearRuleView;
	private View diyRuleView;
	private View[] ruleViews;

	private List<Integer> selectedDays;
	private String[] weekNames = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" };

	private int ruleType = 1;// 1日，2周，3月
	/**
	 * The "every N" count in the rule text. Only intent extras change it.
	 */
	private int ruleNum = 1;
	private boolean isDiy = false;

	/**
	 * Restores the incoming rule. A preset is selected only for a rule
	 * that is not custom, when num is 1 and days were given; otherwise the custom mark and text
	 * show. ruleType must be 1–4 here, or indexing throws.
	 */
	private void restoreRule() {
		// Example: type 2, num 1, days [1..7], not custom. This clicks the week row, which runs
		// the weekRl branch of handleClick and rebuilds the days.
		if (!isDiy && 1 == ruleNum && selectedDays != null && !selectedDays.isEmpty()) {
			ruleViews[ruleType - 1].performClick();
		} else {
			diyText.setVisibility(View.VISIBLE);
			hideAllCheckmarks();
			diyRuleView.findViewById(R.id.img).setVisibility(View.VISIBLE);
		}
	}

	private void hideAllCheckmarks() {
		for (View view : ruleViews) {
			view.findViewById(R.id.img).setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		ruleType = intent.getIntExtra("type", ruleType);
		ruleNum = intent.getIntExtra("num", ruleNum);
		// Unchecked cast. The value is null when the extra is absent.
		selectedDays = (List<Integer>) intent.getSerializableExtra("value");
		isDiy = intent.getBooleanExtra("isDiy", isDiy);
	}

	/**
	 * Example: ruleType 2, ruleNum 1 and days [1, 3] give "事件将每1周的星期一、星期三重复一次". Weekly days must
	 * be 1 to 7 to index weekNames, monthly days are appended as numbers, and any other type adds
	 * no unit word.
	 */
	public void updateRuleText(List<Integer> selectedDays) {
		StringBuffer text = new StringBuffer();
		text.append("事件将每");
		text.append(ruleNum);
		switch (ruleType) {
		case 1:
			text.append("天");
			break;
		case 2:
			text.append("周");
			break;
		case 3:
			text.append("个月");
			break;
		}

		text.append("的");
		if (selectedDays != null) {
			for (int i = 0; i < selectedDays.size(); i++) {
				Integer day = selectedDays.get(i);
				if (2 == ruleType) {
					text.append(weekNames[day - 1]);
				} else {
					text.append(day);
				}
				// The separator goes between items only, never after the last one.
				if (i != selectedDays.size() - 1) {
					text.append("、");
				}
			}
		}
		text.append("重复一次");
		diyText.setText(text.toString());

	}

	@Override
	protected boolean handleClick(View v) {
		switch (v.getId()) {
		case R.id.dayRl:
			ruleType = 1;
			diyText.setVisibility(View.INVISIBLE);
			hideAllCheckmarks();
			v.findViewById(R.id.img).setVisibility(View.VISIBLE);
			isDiy = false;
			break;
		case R.id.weekRl:
			ruleType = 2;
			// Clears and refills the same list object that was read from the intent, so
			// selectedDays must be non-null here.
			selectedDays.clear();
			for (int i = 1; i <= 7; i++) {
				selectedDays.add(i);
			}
			diyText.setVisibility(View.INVISIBLE);
			hideAllCheckmarks();
			v.findViewById(R.id.img).setVisibility(View.VISIBLE);
			isDiy = false;
			break;
		case R.id.yearRl:
			// Sets type 3 with days 1 to 31. The list is rebuilt before ruleType changes, which
			// makes no difference because nothing reads ruleType in between.
			selectedDays.clear();
			for (int i = 1; i <= 31; i++) {
				selectedDays.add(i);
			}
			ruleType = 3;
			diyText.setVisibility(View.INVISIBLE);
			hideAllCheckmarks();
			v.findViewById(R.id.img).setVisibility(View.VISIBLE);
			isDiy = false;
			break;
		case R.id.diyRl:
			// isDiy becomes true before any result comes back, so it stays true even if the custom
			// screen is cancelled.
			isDiy = true;
			diyText.setVisibility(View.VISIBLE);
			hideAllCheckmarks();
			v.findViewById(R.id.img).setVisibility(View.VISIBLE);
			// Passes the current type, count and days so the custom screen starts from them.
			Navigator.from(this, DiyRuleActivity.class).putExtra("type", ruleType).putExtra("num", ruleNum)
					.putExtra("value", (Serializable) selectedDays).startForResult(100);
			break;
		}
		// Every branch also passes the click on to the base class.
		return super.handleClick(v);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void initView() {
		titleBar.setTitle("重复规则");
		diyText = (TextView) findViewById(R.id.diyTv);
		dayRuleView = findViewById(R.id.dayRl);
		weekRuleView = findViewById(R.id.weekRl);
		yearRuleView = findViewById(R.id.yearRl);
		diyRuleView = findViewById(R.id.diyRl);

		ruleViews = new View[4];
		ruleViews[0] = dayRuleView;
		ruleViews[1] = weekRuleView;
		ruleViews[2] = yearRuleView;
		ruleViews[3] = diyRuleView;
		for (View view : ruleViews) {
			view.setOnClickListener(this);
		}

		restoreRule();
	}

	@Override
	protected void goBack() {
		// Writes the same four extras as onBackPressed, so the caller gets the rule whichever way
		// the user leaves.
		getIntent().putExtra("type", ruleType);
		getIntent().putExtra("num", ruleNum);
		getIntent().putExtra("value", (Serializable) selectedDays);
		getIntent().putExtra("isDiy", isDiy);
		setResult(RESULT_OK, getIntent());
		super.goBack();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled custom screen, or any other request code, leaves the rule and its text
		// unchanged.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			handleIntent(data);
			updateRuleText(selectedDays);
		}
	}

	@Override
	public void onBackPressed() {
		getIntent().putExtra("type", ruleType);
		getIntent().putExtra("num", ruleNum);
		getIntent().putExtra("value", (Serializable) selectedDays);
		getIntent().putExtra("isDiy", isDiy);
		setResult(RESULT_OK, getIntent());
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_rerule_setting);
	}
}
