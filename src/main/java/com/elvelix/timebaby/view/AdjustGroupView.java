/*
 * Builds a week grid of hour slots. Eight columns, each an eighth of the screen width, are made up
 * front and placed into the inflated LinearLayout. setModels fills columns 1 to 7 with one
 * AdjustChildView per slot of each day. Clickable slots report taps through AdjustGroupCallback,
 * after the tapped view and the tap point are stored in public fields. The first non-clickable
 * slot's color is kept as notCheckColor.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvelix.timebaby.listener.AdjustGroupCallback;
import com.elvelix.timebaby.model.DayInfoModel;
import com.elvelix.timebaby.model.HourInfoModel;
import com.elvelix.timebaby.util.ColorRegistry;

import java.util.ArrayList;
import java.util.List;

public class AdjustGroupView extends FrameLayout {

	private TimeLineView timeLine;
	private LinearLayout container;
	private float columnWidth = 100, screenWidth;
	private List<AdjustLinearlayout> columns;
	private List<DayInfoModel> models;
	private AdjustGroupCallback itemClickListener;
	
	private String notCheckColor;
	
	public AdjustGroupView(Context context) {
		super(context);
		init(null, 0);
	}

	public AdjustGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AdjustGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * On a 1080 px wide screen each column is 135 px. The columns are created here so that
	 * onFinishInflate can attach them.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		columnWidth = screenWidth / 8;
		columns = new ArrayList<AdjustLinearlayout>();
		for(int i = 0; i < 8; i++){
			AdjustLinearlayout adjustLinearlayout = new AdjustLinearlayout(getContext());
			adjustLinearlayout.setLayoutParams(new LinearLayout.LayoutParams((int) columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			columns.add(adjustLinearlayout);
		}
	}
	
	public List<DayInfoModel> getModels() {
		return models;
	}
	public String getNotCheckColor() {
		return notCheckColor;
	}
	/**
	 * Depends on the order of the inflated children. Index 0 must be the LinearLayout that hosts
	 * the columns, and index 1 the TimeLineView, which gets a 0 to 24 hour range.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeLine = (TimeLineView) this.getChildAt(1);
		container = (LinearLayout) this.getChildAt(0);
		if(timeLine != null)
			timeLine.setTimeRange(0, 24);
		for(int i = 0; i < columns.size(); i++){
			container.addView(columns.get(i));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Old slot views are cleared first. Null or empty input then returns with the previous models
	 * list still stored.
	 */
	public void setModels(List<DayInfoModel> models){
		for(AdjustLinearlayout linearlayout : columns){
			linearlayout.removeAllViewsInLayout();
		}
		if(models == null || models.size() == 0)
			return;
		this.models = models;
		for(int i = 0; i < models.size(); i++){
			DayInfoModel model = models.get(i);
			AdjustLinearlayout adjustLinearlayout = null;
			// Day i goes to column i + 1, so column 0 gets no slot views. With more than seven
			// days, the extra days' views are built but never added.
			if(i + 1 < columns.size()){
				adjustLinearlayout = columns.get(i+1);
			}
			for(int j = 0 ; j < model.TimeInfo.size(); j++){
				HourInfoModel hourInfoModel = model.TimeInfo.get(j);
				AdjustChildView childView = new AdjustChildView(getContext());
				childView.setModel(hourInfoModel);
				childView.setDayData(model.DayData);
				childView.setAlpha(hourInfoModel.Opacity);
				// changeTime runs before the view reaches the column, whose addChildView reads the
				// model's minute field for the height.
				hourInfoModel.changeTime();
				childView.setBackgroundColor(ColorRegistry.getColor(hourInfoModel.Color));
				childView.setTag(hourInfoModel);
				if(adjustLinearlayout != null)
					adjustLinearlayout.addChildView(childView);
				
				final int dayIndex = i;
				final int slotIndex = j;
				if(hourInfoModel.IsClick)
					childView.setOnTimeClickListener(new AdjustChildView.OnTimeClickListener() {
						@Override
						public void onTimeClick(View child, float x, float y) {
							// The callback is checked at tap time, so the listener may be set
							// after setModels. selectedChild, clickX and clickY are written before
							// the call, so the callback can read them.
							if(itemClickListener != null){
								selectedChild = (AdjustChildView) child;
								clickX = x;
								clickY = y;
								itemClickListener.onGroupChanged(AdjustGroupView.this, dayIndex, slotIndex);
							}
						}
					});
				else{
					// Only the first non-clickable color is kept, and later setModels calls do not
					// clear it.
					if(TextUtils.isEmpty(notCheckColor)){
						this.notCheckColor = hourInfoModel.Color;
					}
				}
			}
		}
	}
	
	public float clickX, clickY;
	public AdjustChildView selectedChild;
	public void setOnAdjustItemClickListener(AdjustGroupCallback itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
