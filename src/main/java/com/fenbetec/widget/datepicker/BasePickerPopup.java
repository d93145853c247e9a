/*
 * Full-width popup holding six wheels plus OK and cancel views, meant to be subclassed into
 * concrete pickers. The constructor measures the screen, inflates the views and then configures
 * the window, in that order, because setupWindow needs both contentView and the measured sizes. OK
 * and cancel both just dismiss by default. A tap on the content view calls onOutsideClick, which
 * does nothing here; subclasses override these hooks.
 */
package com.fenbetec.widget.datepicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.valmeren.viewlib.ResourceIds;
import com.fenbetec.widget.view.WheelView;

public abstract class BasePickerPopup extends PopupWindow {

	protected View contentView;
	protected WheelView wheel1, wheel2, wheel3,wheel4,wheel5,wheel6;
	protected WheelView[] wheels;
	protected View centerView, cancelView, okView;
	protected Activity activity;
	protected boolean cyclicEnabled = true;
	protected int screenWidth, screenHeight, statusBarHeight;

	public BasePickerPopup(Activity act) {
		activity = act;
		measureScreen();
		initViews();
		setupWindow();
	}
	
	private void measureScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		try {
			Rect bounds = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);
			// statusBarHeight is the top of the visible display frame and stays 0 if reading it
			// throws.
			statusBarHeight = bounds.top;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initViews() {
		contentView = LayoutInflater.from(activity).inflate(ResourceIds.Layout.wheel_pop_view, null);
		centerView = contentView.findViewById(ResourceIds.Id.centerView);
		okView = contentView.findViewById(ResourceIds.Id.okView);
		cancelView = contentView.findViewById(ResourceIds.Id.noView);
		wheel1 = (WheelView) contentView.findViewById(ResourceIds.Id.wv1);
		wheel2 = (WheelView) contentView.findViewById(ResourceIds.Id.wv2);
		wheel3 = (WheelView) contentView.findViewById(ResourceIds.Id.wv3);
		wheel4 = (WheelView) contentView.findViewById(ResourceIds.Id.wv4);
		wheel5 = (WheelView) contentView.findViewById(ResourceIds.Id.wv5);
		wheel6 = (WheelView) contentView.findViewById(ResourceIds.Id.wv6);
		
		// The array lets setCyclic address the wheels by index 0 to 5.
		wheels=new WheelView[6];
		wheels[0]=wheel1;
		wheels[1]=wheel2;
		wheels[2]=wheel3;
		wheels[3]=wheel4;
		wheels[4]=wheel5;
		wheels[5]=wheel6;
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClick();
			}
		});
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOutsideClick();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
	}

	public void setCenterVisible(boolean isVisible) {
		if (isVisible) {
			centerView.setVisibility(View.VISIBLE);
			centerView.setBackgroundColor(0x11111111);
		} else {
			centerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * isCyclic is read at indexes 0 to 5, so it needs at least six entries.
	 */
	public void setCyclic(boolean[] isCyclic){
		for(int i=0;i<wheels.length;i++){
			wheels[i].setCyclic(isCyclic[i]);
		}
	}

	protected void onCancel() {
		dismiss();
	}

	protected void setupWindow() {
		setContentView(contentView);
		setWidth(screenWidth);
		// The window fills the screen below the status bar; for example, 1920 minus 72 gives a
		// height of 1848 pixels.
		setHeight(screenHeight - statusBarHeight);
		// The semi-transparent black background dims whatever the popup covers.
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
		setFocusable(true);
		setOutsideTouchable(true);
		update();
	}

	protected void onOkClick() {
		dismiss();
	}

	protected void onOutsideClick() {
	}

	public void showAtBottom() {
		if (activity instanceof Activity) {
			// Anchors to the activity's root view with bottom gravity and no offset.
			showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

}
