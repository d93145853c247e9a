/*
 * Wheel picker of hours and minutes built on OptionsPickerView, fed with HourModel ranges, that
 * reports a picked time as an HH:mm string. setHours or resetHours turns each range into an hour
 * label and its minute labels. onOptionsSelect rebuilds the time from the chosen labels and passes
 * it, with this dialog, to OnTimeSelectedListener. The caller stores a view id through
 * setSelectedId so the listener can tell which field the pick is for, and dismiss() calls the
 * optional dismiss listener before closing.
 */
package com.elvelix.timebaby.dialog;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.elvelix.timebaby.model.HourModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择控件
 */
public class HourPickerDialog extends OptionsPickerView<String> implements OptionsPickerView.OnOptionsSelectListener{
	
	private List<HourModel> hours;
	private OnTimeSelectedListener selectListener;
	public int getSelectedId() {
		return selectedId;
	}
	public HourPickerDialog(Context context) {
		super(context);
		setOnoptionsSelectListener(this);
	}
	
	/**
	 * Parallel lists: hourLabels[i] holds the hour of range i and minuteLabels[i] its minute
	 * options; both are rebuilt on every set.
	 */
	private ArrayList<String> hourLabels = new ArrayList<>();
	private ArrayList<ArrayList<String>> minuteLabels = new ArrayList<>();
	
	/**
	 * hourIndex indexes the hour list and minuteIndex the minute list within that hour; the third
	 * index is unused. For example, "9点" and "5分" become "09:05".
	 */
	@Override
	public void onOptionsSelect(int hourIndex, int minuteIndex, int unused) {
		// Strips the suffixes and zero-pads both parts; a label whose remainder is not a number
		// makes parseInt throw.
		String hour = hourLabels.get(hourIndex).replace("点", "");
		String minture = minuteLabels.get(hourIndex).get(minuteIndex).replace("分", "");
		hour = String.format("%02d", Integer.parseInt(hour));
		minture = String.format("%02d", Integer.parseInt(minture));
		String str = hour + ":" + minture;
		if(selectListener != null)
			selectListener.onTimeSelected(str,this);
	}
	
	private HourModel currentHour;
	
	public OnDismissListener dismissListener;
	
	public void setDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	public void setSelectListener(OnTimeSelectedListener selectListener) {
		this.selectListener = selectListener;
	}
	
	/**按小时段列表生成小时和每小时内以5分钟为间隔的分钟选项*/
	public void setHours(List<HourModel> hours) {
		this.hours = hours;
		hourLabels.clear();
		minuteLabels.clear();
		
		for(int i = 0; i < hours.size(); i++){
			hourLabels.add(hours.get(i).hour + "点");
			currentHour = hours.get(i);
			ArrayList<String> minls = new ArrayList<>();
			// Minutes step by 5 from startMinture, and the end is appended unless it is 59. So 7
			// to 20 gives 7, 12, 17, 20, while 0 to 59 gives 0 through 55 without 59. An end not
			// after the start yields only the start minute.
			int startTime = currentHour.startMinture;
			int endTime = currentHour.endMinture;
			if(endTime - startTime < 1)//设置了前后都是同样时间 就让他选择那个时间点
				minls.add(startTime + "分");
			else{
				while(startTime < endTime){
					minls.add(startTime + "分");
					startTime = startTime + 5;
				}
				if(startTime >= endTime && endTime != 59){//防止出现多一个时间点
					minls.add(endTime + "分");
				}
			}
			minuteLabels.add(minls);
		}
		this.setPicker(hourLabels, minuteLabels, true);
		this.setCyclic(false, false, false);
		// Selection returns to the first hour and its first minute after every rebuild.
		this.setSelectOptions(0, 0);
		this.setCancelable(true);
	}
	
	private int selectedId;
	
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
	
	/**按小时段列表生成小时和每小时内以5分钟为间隔的分钟选项*/
	public void resetHours(List<HourModel> hours) {
		// Builds the lists exactly as setHours does; the activity uses this one for both its start
		// and end lists.
		this.hours = hours;
		hourLabels.clear();
		minuteLabels.clear();
		
		for(int i = 0; i < hours.size(); i++){
			hourLabels.add(hours.get(i).hour + "点");
			currentHour = hours.get(i);
			ArrayList<String> minls = new ArrayList<>();
			int startTime = currentHour.startMinture;
			int endTime = currentHour.endMinture;
			if(endTime - startTime < 1)//设置了前后都是同样时间 就让他选择那个时间点
				minls.add(startTime + "分");
			else{
				while(startTime < endTime){
					minls.add(startTime + "分");
					startTime = startTime + 5;
				}
				if(startTime >= endTime && endTime != 59){//防止出现多一个时间点
					minls.add(endTime + "分");
				}
			}
			minuteLabels.add(minls);
		} 
		this.setPicker(hourLabels, minuteLabels, true);
		this.setCyclic(false, false, false);
		this.setSelectOptions(0, 0);
		this.setCancelable(true);
	}
	
	@Override
	public void dismiss() {
		if(dismissListener != null)
			dismissListener.onDismiss();
		super.dismiss();
	}
	
	public interface OnDismissListener{
		public void onDismiss();
	}
	
	public interface OnTimeSelectedListener{
		public void onTimeSelected(String str,HourPickerDialog dialog);
	}

}
