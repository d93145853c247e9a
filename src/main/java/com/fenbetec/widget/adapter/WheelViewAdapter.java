/*
 * Contract a wheel widget uses to count items, build item and empty views, and watch for data
 * changes.
 */
package com.fenbetec.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();
	View getItemView(int index,View convertView,ViewGroup parent);
	View getEmptyView(View convertView,ViewGroup parent);
	void registerObserver(DataSetObserver observer);
	void unregisterObserver(DataSetObserver observer);
}
