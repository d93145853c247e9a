/*
 * Stands for one lesson. It holds a DoAdjustLessonModel, also kept as its tag, and turns a short
 * tap into an OnTimeClickListener call that passes this view and the release point.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvelix.timebaby.model.DoAdjustLessonModel;

public class DoAdjustChildView extends View {

	private DoAdjustLessonModel model;
	public DoAdjustChildView(Context context) {
		super(context);
		init(null, 0);
	}

	public DoAdjustChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public DoAdjustChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

	}

	public DoAdjustLessonModel getModel() {
		return model;
	}
	
	private float downX, downY;
	/**
	 * The down position is kept so the up event can tell a tap from a drag. Returning true on down
	 * keeps the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;

		// A move under 10 px on both axes counts as a tap, for example down at (40,40) and up at
		// (46,49). The up event then falls through, so the superclass handles it too.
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

	public void setModel(DoAdjustLessonModel model) {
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
