/*
 * Sets up a paging screen whose pages each hold a nested pager. When a page is selected, the page
 * view for that position is fetched from the outer adapter, and its inner pager gets a fresh
 * TestItem1Adapter. Swiping between pages therefore rebuilds the inner pager's content each time.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmeren.viewlib.view.ChildViewPager;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.TestItem1Adapter;
import com.elvelix.timebaby.adapter.TestItemAdapter;

public class TestActivity extends BaseActivity {

	private ViewPager viewPager;
	private TestItemAdapter adapter;

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(adapter = new TestItemAdapter(this));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The view comes from instantiateItem and is cast to View, so the outer adapter
				// must return page views that contain an R.id.cvp child.
				View v = (View) adapter.instantiateItem(viewPager, position);
				ChildViewPager childPager = (ChildViewPager) v.findViewById(R.id.cvp);
				TestItem1Adapter childAdapter = new TestItem1Adapter(childPager.getContext());
				childPager.setAdapter(childAdapter);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_test);
	}

}
