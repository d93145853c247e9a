/*
 * One day column that places hour slots by time. An hour is as tall as the column is wide, which
 * is an eighth of the screen width. Each child's HourInfoModel tag fixes the child's height and
 * top.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elvelix.timebaby.model.HourInfoModel;

public class AdjustLinearlayout extends FrameLayout {

	private float columnWidth = 100, screenWidth;
	public AdjustLinearlayout(Context context) {
		super(context);
		init(null, 0);
	}

	public AdjustLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AdjustLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		columnWidth = screenWidth / 8;
	}
	
	/**
	 * The view's tag must be an HourInfoModel. At 135 px per hour, 90 minutes gives a height of
	 * 202 px.
	 */
	public void addChildView(AdjustChildView v){
		HourInfoModel hourInfoModel = (HourInfoModel) v.getTag();
		int height = (int) (columnWidth * hourInfoModel.minute / 60);
		addView(v, (int)columnWidth, height);
	}
	
	/**
	 * After the default FrameLayout pass, each child is moved to its time. A 9:30 start at 135 px
	 * gives a top of 1215 + 67.5, truncated to 1282.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for(int i = 0; i < getChildCount(); i++){
			View v = getChildAt(i);
			HourInfoModel hourInfoModel = (HourInfoModel) v.getTag();
			top = (int) (columnWidth * hourInfoModel.startHour + columnWidth * hourInfoModel.startMinute / 60);
			int space = (int) (columnWidth * hourInfoModel.minute / 60);
			v.layout(0, top, (int)columnWidth, top + space);
		}
	}
}
