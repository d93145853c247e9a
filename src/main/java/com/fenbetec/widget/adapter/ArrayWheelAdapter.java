/*
 * Wheel adapter over a list of strings that draws the item at currentIndex in black with a unit
 * suffix and every other item in light gray. setItems and setCurrentIndex both notify the
 * registered observers so the wheel can redraw.
 */
package com.fenbetec.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeren.viewlib.ResourceIds;

import java.util.List;

public class ArrayWheelAdapter extends AbstractWheelAdapter{
	private int unitType;
	private int currentIndex=0;
	private List<String> items;
	private Context context;
	public ArrayWheelAdapter(Context context,int unitType){
		this.unitType=unitType;
		this.context=context;
	}
	
	@Override
	public int getItemsCount() {
		// No items set yet counts as an empty wheel.
		return items==null?0:items.size();
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the ViewHolder stored in the view tag instead of looking up the
		// TextView again.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(ResourceIds.Layout.item_birth_year,parent,false);
			holder=new ViewHolder();
			holder.label=(TextView)convertView.findViewById(ResourceIds.Id.tempValue);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.label.setText(items.get(index));
		// Example: with unitType 2, items "1" to "12" and currentIndex 3, the row at index 3 shows
		// "4月" in black; a unitType outside 1 to 6 adds no suffix.
		if(currentIndex==index){
			holder.label.setTextColor(Color.BLACK);
			// unit suffix: 1 year, 2 month, 3 day, 4 hour, 5 minute, 6 second
			switch (unitType) {
			case 1:
				holder.label.append("年");
				break;
			case 2:
				holder.label.append("月");
				break;
			case 3:
				holder.label.append("日");
				break;
			case 4:
				holder.label.append("时");
				break;
			case 5:
				holder.label.append("分");
				break;
			case 6:
				holder.label.append("秒");
				break;
			}
		}else{
			holder.label.setTextColor(Color.LTGRAY);
		}
		return convertView;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		notifyDataChanged();
	}
	
	
	
	public void setItems(List<String> items) {
		this.items = items;
		notifyDataChanged();
	}



	private class ViewHolder{
		TextView label;
	}
	
}
