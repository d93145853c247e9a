package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetec.widget.adapter.ArrayWheelAdapter;
import com.fenbetec.widget.datepicker.BasePickerPopup;
import com.fenbetec.widget.view.OnWheelScrollListener;
import com.fenbetec.widget.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the options picker (OptionsPickerView) of the Bigkoo Android-PickerView library,
 * which no package registry here serves. It keeps the library's names for what the app calls and
 * builds the popup on the project's own BasePickerPopup and WheelView: wheel1 holds the first
 * options, wheel2 the second ones (linked to wheel1 when asked), the other wheels are hidden. Only
 * the members the app calls are here.
 */
public class OptionsPickerView<T> extends BasePickerPopup {

	/** Called on confirm with the selected indexes; the picker stays open. */
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3);
	}

	/** The title view, put into the bar that holds the OK and cancel views. */
	public TextView titleView;

	private OnOptionsSelectListener selectListener;
	private ArrayList<T> options1;
	private ArrayList<ArrayList<T>> options2;
	private boolean linkage;
	private boolean cancelable;
	private ArrayWheelAdapter adapter1, adapter2;

	public OptionsPickerView(Context context) {
		super((Activity) context);
		adapter1 = new ArrayWheelAdapter(activity, 0);
		adapter2 = new ArrayWheelAdapter(activity, 0);
		wheel1.setViewAdapter(adapter1);
		wheel2.setViewAdapter(adapter2);
		for (int i = 2; i < wheels.length; i++) {
			wheels[i].setVisibility(View.GONE);
		}
		wheel1.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				adapter1.setCurrentIndex(wheel1.getCurrentItem());
				if (linkage) {
					fillSecond(wheel1.getCurrentItem());
					wheel2.setCurrentItem(0);
					adapter2.setCurrentIndex(wheel2.getCurrentItem());
				}
			}
		});
		wheel2.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				adapter2.setCurrentIndex(wheel2.getCurrentItem());
			}
		});
		setCenterVisible(true);
		titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		ViewGroup bar = (ViewGroup) okView.getParent();
		if (bar instanceof LinearLayout) {
			bar.addView(titleView, 1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		} else {
			bar.addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.selectListener = listener;
	}

	/** With linkage, the second wheel shows options2.get(first index). */
	public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
		this.options1 = options1;
		this.options2 = options2;
		this.linkage = linkage;
		adapter1.setItems(toStrings(options1));
		wheel1.setCurrentItem(0);
		fillSecond(wheel1.getCurrentItem());
		wheel2.setCurrentItem(0);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		wheel1.setCyclic(cyclic1);
		wheel2.setCyclic(cyclic2);
		wheel3.setCyclic(cyclic3);
	}

	public void setSelectOptions(int option1, int option2) {
		wheel1.setCurrentItem(option1);
		adapter1.setCurrentIndex(wheel1.getCurrentItem());
		fillSecond(wheel1.getCurrentItem());
		wheel2.setCurrentItem(option2);
		adapter2.setCurrentIndex(wheel2.getCurrentItem());
	}

	/** A tap beside the wheels closes the picker. */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void show() {
		showAtBottom();
	}

	@Override
	protected void onOkClick() {
		if (selectListener != null) {
			selectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), 0);
		}
	}

	@Override
	protected void onCancel() {
		if (cancelable) {
			dismiss();
		}
	}

	private void fillSecond(int index) {
		if (options2 == null || options2.isEmpty()) {
			adapter2.setItems(null);
		} else {
			adapter2.setItems(toStrings(options2.get(linkage ? index : 0)));
		}
	}

	private List<String> toStrings(List<T> items) {
		List<String> list = new ArrayList<>();
		if (items != null) {
			for (T item : items) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
}
