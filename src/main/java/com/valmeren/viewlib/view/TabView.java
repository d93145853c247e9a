package com.valmeren.viewlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmeren.viewlib.ResourceIds;

/**
 * base tab
 */
public class TabView extends RelativeLayout{

	/**
	 * Found by id in the inflated layout. A layout without tab_image and tab_lable leaves these
	 * null.
	 */
	protected ImageView iconView;
	protected TextView labelView;
	
	@SuppressLint("NewApi")
	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, ResourceIds.Layout.view_tab_item);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, ResourceIds.Layout.view_tab_item);
	}
	
	public TabView(Context context) {
		super(context);
		initView(context, ResourceIds.Layout.view_tab_item);
	}
	
	/**
	 * Centres content, then inflates the layout, which looks up the icon and label in it.
	 */
	protected void initView(Context context, int layoutId){
		setGravity(Gravity.CENTER);
		setItemView(layoutId);
	}
	
	/**
	 * Replaces any existing content instead of adding to it, and looks up the icon and label in
	 * the new content.
	 */
	public void setItemView(int layoutId){
		if(getChildCount()!=0){
			removeAllViews();
		}
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
		iconView = (ImageView) findViewById(ResourceIds.Id.tab_image);
		labelView = (TextView) findViewById(ResourceIds.Id.tab_lable);
	}
	
	/**
	 * Like setItemView(int), iconView and labelView are looked up again in the new view.
	 */
	public void setItemView(View v){
		if(getChildCount()!=0){
			removeAllViews();
		}
		addView(v);
		iconView = (ImageView) findViewById(ResourceIds.Id.tab_image);
		labelView = (TextView) findViewById(ResourceIds.Id.tab_lable);
	}
	
	public void setNotSelect(){
		// Does nothing unless the tag is a TabItem. Its fields are resource ids, not colours or
		// drawables.
		if (getTag()!=null && (getTag() instanceof TabItem)) {
			TabItem tab=(TabItem) getTag();
			iconView.setImageResource(tab.normalIcon);
			labelView.setTextColor(getResources().getColor(tab.normalTextColor));
		}
	}
	
	public void setSelect(){
		if (getTag()!=null && (getTag() instanceof TabItem)) {
			TabItem tab=(TabItem) getTag();
			iconView.setImageResource(tab.selectedIcon);
			labelView.setTextColor(getResources().getColor(tab.selectedTextColor));
		}
	}
	
}
