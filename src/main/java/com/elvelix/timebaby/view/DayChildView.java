/*
 * Draws one scheduled entry as a colored bar. The bar has a blue left strip, a zero-padded
 * "HH:MM~HH:MM" title followed by the course and party names, and an outlined button at the right
 * edge whose text and color come from the model. Touches go through a GestureDetector. A single
 * tap inside the button's rectangle calls OnViewClickListener with the course id, the enabled flag
 * and the click text. onDraw sets buttonWidth, and the tap test reuses it, so hits are checked
 * against the button as last drawn.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elvelix.timebaby.model.DaySourceModel;
import com.elvelix.timebaby.util.ColorRegistry;

public class DayChildView extends View {
	private DaySourceModel model;
	private float screenWidth;
	private float itemWidth = 100, buttonWidth = 50;
	private TextPaint textPaint;
	private int textColor = Color.parseColor("#cc000000"), lineColor = Color.BLACK;
	private float textSize = 20;
	private Paint paint;
	private GestureDetector gestureDetector;
	/**
	 * Given to the GestureDetector, so the detector's delayed gesture messages run on the main
	 * looper. handleMessage adds nothing to the default behavior.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
		}
	};
	public DayChildView(Context context) {
		super(context);
		init(null, 0);
	}

	public DayChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	public DayChildView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private OnViewClickListener clickListener;
	private void init(AttributeSet attrs, int defStyle) {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		itemWidth = screenWidth/8;
		textPaint = new TextPaint();
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		paint = new Paint();
		paint.setColor(lineColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		gestureDetector = new GestureDetector(getContext(), new GestureListener(), handler);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(model == null) return;
		
		// One Paint serves both fill and stroke, so its style and color are set again on every
		// draw. The strip is 5 dp wide, scaled by density.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(ColorRegistry.getColor(model.getColor()));
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
		paint.setColor(Color.parseColor("#0072E3"));
		canvas.drawRect(0, 0, 5*getResources().getDisplayMetrics().density, getMeasuredHeight(), paint);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setColor(textColor);
		// Text height is 40% of the view height, so a 100 px tall view gets 40 px text. The title
		// and the button label share this size.
		textSize = (float)(getMeasuredHeight()*0.5*0.8);
		textPaint.setTextSize(textSize);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textPaint.setTextAlign(Paint.Align.LEFT);
		// offsetY shifts the baseline so that the middle of the font box, from the top metric to
		// the bottom metric, sits on the view's vertical center.
		float offsetY = (fm.bottom - fm.top)/2 - fm.bottom;
		float baseLineY = offsetY + (getMeasuredHeight()/2);
		// Hours and minutes under 10 get a leading zero, so 9 and 5 become "09:05".
		String title = new StringBuffer()
		.append(model.startHour < 10 ? "0"+model.startHour : model.startHour).append(":").append(model.startMinute < 10 ? "0"+model.startMinute : model.startMinute)
		.append("~").append(model.endHour < 10 ? "0"+model.endHour : model.endHour).append(":").append(model.endMinute < 10 ? "0"+model.endMinute : model.endMinute)
		.append(" ").append(model.CourseName).append(" ").append(model.PartyName).toString();
		canvas.drawText(title, 16*density, baseLineY, textPaint);
		//draw button
		paint.setColor(ColorRegistry.getColor(model.ButtonColor));
		paint.setStyle(Paint.Style.STROKE);
		// Measured with the title's text size set just above. The 8 dp right margin and the 3 dp
		// top and bottom insets match the hit test in onSingleTapUp.
		buttonWidth = textPaint.measureText(model.ButtonTxt) + 16*density;
		RectF rectF = new RectF(getMeasuredWidth() - buttonWidth - 8*density, 0+3*density, getMeasuredWidth()-8*density, getMeasuredHeight()-3*density);
		canvas.drawRoundRect(rectF, 15, 15, paint);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(ColorRegistry.getColor(model.ButtonColor));
		canvas.drawText(model.ButtonTxt, getMeasuredWidth() - 8*density - buttonWidth/2, baseLineY, textPaint);
	}
	
	/**
	 * Uses an exact size as given. Otherwise it takes the full screen width, with one eighth of
	 * that as the height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int w = (int) (wMode==MeasureSpec.EXACTLY ? wSize : screenWidth);
		int h = (int) (hMode==MeasureSpec.EXACTLY ? hSize : itemWidth);
		
		setMeasuredDimension(w, h);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	public void setModel(DaySourceModel model) {
		this.model = model;
	}
	
	public void setOnViewClickListener(OnViewClickListener l){
		this.clickListener = l;
	}
	
	private class GestureListener implements GestureDetector.OnGestureListener{
		/**
		 * Returning true claims the gesture. Without it the detector would not go on to report the
		 * tap.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		/**
		 * Before the first draw, buttonWidth still holds its initial 50, so the tested button area
		 * is based on that value.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			float density = getResources().getDisplayMetrics().density;
			if(x >= getMeasuredWidth()-8*density-buttonWidth && x <= getMeasuredWidth()-8*density
			&& y >= 0+3*density && y <= getMeasuredHeight() - density*3){
				//click button
				onButtonClick();
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
	}
	
	/**
	 * Reads the model's fields directly, so it relies on setModel having been called.
	 */
	private void onButtonClick(){
		if(clickListener!=null)
			clickListener.onViewClick(model.CourseId, model.ButtonEnabled, model.ClickTxt);
	}
	
	public interface OnViewClickListener{
		void onViewClick(int courseId, boolean enable, String clickTxt);
	}
}
