/*
 * Horizontal LinearLayout whose children are TabView instances. onClick reads the clicked view's
 * TabItem tag and passes it to the OnTabClickListener, and setCurrentTab moves the selected look
 * from the previous child to the one at the given index.
 */
package com.valmeren.viewlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout implements View.OnClickListener{

	/**
	 * -1 means no tab has been selected yet, so the first setCurrentTab call has no earlier child
	 * to deselect.
	 */
	private int currentTab=-1;
	private OnTabClickListener listener;
	
	@SuppressLint("NewApi")
	public TabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabLayout(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	public void onClick(View v) {
		Log.d("test", "click");
		// The clicked view's tag must be a TabItem, or the cast throws.
		listener.onTabClick((TabItem) v.getTag());
	}
	
	public interface OnTabClickListener{
		boolean onTabClick(TabItem tabItem);
	}
	
	/**
	 * The index counts child views, and each child must be a TabView for the casts to succeed.
	 */
	public void setCurrentTab(int i){//i是tab子项的index
		if(currentTab!=-1)
			((TabView)getChildAt(currentTab)).setNotSelect();
		((TabView)getChildAt(i)).setSelect();
		currentTab=i;
	}
}
