/*
 * Base wheel adapter that keeps a lazily created list of DataSetObserver instances and lets
 * subclasses call notifyDataChanged to invoke onChanged on each in registration order; the empty
 * view defaults to null.
 */
package com.fenbetec.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractWheelAdapter implements WheelViewAdapter{
	private List<DataSetObserver> observers;
	@Override
	public View getEmptyView(View convertView, ViewGroup parent) {
		return null;
	}
	
	@Override
	public void registerObserver(DataSetObserver observer) {
		if(observers==null){
			observers=new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterObserver(DataSetObserver observer) {
		if(observers!=null){
			observers.remove(observer);
		}
	}
	
	protected void notifyDataChanged(){
		if(observers!=null){
			for(DataSetObserver observer:observers){
				observer.onChanged();
			}
		}
	}
}
