/*
 * Places a day's entries beside a TimeLineView. setChildModels rebuilds one DayChildView per
 * DaySourceModel, seven columns wide and one column width tall per hour. onLayout then moves each
 * child below the time line's minimum hour, one column in from the left. The children and models
 * lists stay in the same order, because onLayout pairs them by index.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elvelix.timebaby.model.DaySourceModel;

import java.util.ArrayList;
import java.util.List;

public class DayGroupView extends FrameLayout{

	private TimeLineView timeLine;
	private List<DaySourceModel> models;
	private List<DayChildView> children;
	private int columnWidth, screenWidth;
	public DayGroupView(Context context) {
		super(context);
		init(null, 0);
	}
	
	public DayGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	
	public DayGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	private void init(AttributeSet attrs, int defStyle) {
		models = new ArrayList<DaySourceModel>();
		children = new ArrayList<DayChildView>();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		columnWidth = screenWidth/8;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Picks the first TimeLineView child, checking index 0 and then scanning the rest.
		// onLayout reads it, so the layout must contain one.
		if(getChildCount() == 0) return;
		if(!(getChildAt(0) instanceof TimeLineView)){
			for(int i = 1; i < getChildCount(); i++){
				if(!(getChildAt(i) instanceof TimeLineView)){
					continue;
				}
				timeLine = (TimeLineView) getChildAt(i);
				break;
			}
		}else{
			timeLine = (TimeLineView) getChildAt(0);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int min = timeLine.getMinHour();
		for(int i = 0; i < children.size(); i++){
			DayChildView childView = children.get(i);
			DaySourceModel model = models.get(i);
			// With 135 px columns, a minimum hour of 8 and a 9:30 start, the top is 135 + 67.5
			// plus the time line's top padding.
			int l = columnWidth;
			int t = (int) (columnWidth*(model.startHour-min) + columnWidth*model.startMinute/60.0F + timeLine.getPaddingTop());
			int r = columnWidth+childView.getMeasuredWidth();
			int b = (int) (columnWidth*(model.endHour-min) + columnWidth*model.endMinute/60.0F + timeLine.getPaddingTop());
			
			childView.layout(l, t, r, b);
		}
	}
	private DayChildView.OnViewClickListener clickListener;
	/**
	 * Removes only the views this method created, so the inflated time line stays in place. The
	 * current listener is handed to each new child, so setOnViewClick must be called first to
	 * reach them.
	 */
	public void setChildModels(List<DaySourceModel> childModels){
		models.clear();
		if(childModels != null)
			models.addAll(childModels);
		for(DayChildView view : this.children){
			removeView(view);
		}
		this.children.clear();
		for(int i = 0; i < models.size(); i++){
			DayChildView childView = new DayChildView(getContext());
			childView.setOnViewClickListener(clickListener);
			DaySourceModel model = models.get(i);
			model.changeTime();
			// Example: 9:00 to 10:30 at 135 px gives 202 px.
			int end = ((int)(columnWidth*(model.endHour) + columnWidth*model.endMinute/60.0F));
			int start = ((int) (columnWidth*(model.startHour) + columnWidth*model.startMinute/60.0F));
			int height = end - start;
			childView.setModel(model);
			this.children.add(childView);
			addView(childView, columnWidth*7, height);
			childView.setAlpha(model.Opacity);
		}
		requestLayout();
	}
	
	public void setOnViewClick(DayChildView.OnViewClickListener l){
		this.clickListener = l;
	}
	
}
