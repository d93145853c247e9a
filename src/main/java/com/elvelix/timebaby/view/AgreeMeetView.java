/*
 * A horizontal agreement row inflated from layout_agreement. A tap on the row toggles its
 * checkbox, and isAgreed reports the checkbox state.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelix.timebaby.R;

public class AgreeMeetView extends LinearLayout implements View.OnClickListener{
	private TextView textView;
	private CheckBox checkBox;
	public AgreeMeetView(Context context) {
		super(context);
		init();
	}
	public AgreeMeetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AgreeMeetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(getContext()).inflate(R.layout.layout_agreement, this, true);
		textView = (TextView) findViewById(R.id.agreeTv);
		checkBox = (CheckBox) findViewById(R.id.agreeCb);
		setOnClickListener(this);
		// The text view gets this listener too, but onClick does nothing for its id. Tapping the
		// text leaves the checkbox as it is until setOnAgreeTextClick installs another handler.
		textView.setOnClickListener(this);
	}
	
	public boolean isAgreed(){
		return checkBox.isChecked();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreeTv:
		
			break;

		default:
			checkBox.setChecked(!checkBox.isChecked());
			break;
		}
	}
	/**
	 * Replaces the listener set in init, so this handler takes over taps on the text.
	 */
	public void setOnAgreeTextClick(OnClickListener l){
		textView.setOnClickListener(l);
	}
	
	public void setText(String txt){
		this.textView.setText(txt);
	}
}
