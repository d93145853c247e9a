/*
 * A vertical LinearLayout that inflates its item layout into itself and keeps references to the
 * title text and icon found there; every constructor goes through initView.
 */
package com.valmeren.viewlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.viewlib.ResourceIds;

public class BottomItemView extends LinearLayout {

	private ImageView iconView;
	private TextView titleText;

	@SuppressLint("NewApi")
	public BottomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public BottomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BottomItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// Inflating with this view as the root attaches the children here, so the lookups below
		// must come after it.
		inflate(getContext(), ResourceIds.Layout.view_bottom_item, this);
		setOrientation(LinearLayout.VERTICAL);

		titleText = (TextView) findViewById(ResourceIds.Id.text);
		iconView = (ImageView) findViewById(ResourceIds.Id.icon);
	}
}
