/*
 * Stands for one hour slot. It carries the slot's model, a day string and an index, and turns a
 * short tap into an OnTimeClickListener call that passes this view and the release point.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvelix.timebaby.model.HourInfoModel;

public class AdjustChildView extends View {

	private HourInfoModel model;
	private String dayData;
	private int index;
	public AdjustChildView(Context context) {
		super(context);
		init(null, 0);
	}

	public AdjustChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AdjustChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

	}
	
	public String getDayData(){
		return dayData;
	}
	
	public int getIndex() {
		return index;
	}
	public HourInfoModel getModel() {
		return model;
	}
	
	private float downX, downY;
	/**
	 * Returning true for the down event keeps this view as the target of the gesture, so the
	 * matching up event arrives here and can be compared with the stored down position.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;

		// A move under 10 px on both axes counts as a tap. A drag from (0,0) to (12,3) fires
		// nothing. With no break, this case falls through, so the superclass also handles the up
		// event.
		case MotionEvent.ACTION_UP:
			if(Math.abs(event.getX()-downX) < 10 && Math.abs(event.getY()-downY) < 10){
				if(onTimeClickListener != null)
					onTimeClickListener.onTimeClick(this, event.getX(), event.getY());
			}
		default:
			ret = super.onTouchEvent(event);
			break;
		}
		return ret;
	}
	
	public void setDayData(String dayData){
		this.dayData = dayData;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The model is also stored as the tag, which AdjustLinearlayout reads to size and place this
	 * view.
	 */
	public void setModel(HourInfoModel model) {
		this.model = model;
		setTag(model);
	}

	private OnTimeClickListener onTimeClickListener;
	public void setOnTimeClickListener(OnTimeClickListener onTimeClickListener) {
		this.onTimeClickListener = onTimeClickListener;
	}
	public interface OnTimeClickListener{
		void onTimeClick(View child, float x, float y);
	}
}
