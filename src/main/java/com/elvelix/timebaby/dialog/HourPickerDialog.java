package com.elvelix.timebaby.dialog;

import android.content.Context;

import com.bigkoo.pickerview.a_2;
import com.elvelix.timebaby.model.HourModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择控件
 */
public class HourPickerDialog extends a_2<String> implements a_2.a{
	
	private List<HourModel> hours;
	private OnTimeSelectedListener selectListener;
	public int getSelectedId() {
		return selectedId;
	}
	public HourPickerDialog(Context context) {
		super(context);
		a(this);
	}
	
	private ArrayList<String> hourLabels = new ArrayList<>();
	private ArrayList<ArrayList<String>> minuteLabels = new ArrayList<>();
	
	/**
	 * arg0 indexes the hour list and arg1 the minute list within that hour; arg2 is unused. For
	 * example, "9点" and "5分" become "09:05".
	 */
	@Override
	public void a(int arg0, int arg1, int arg2) {
		String hour = hourLabels.get(arg0).replace("点", "");
		String minture = minuteLabels.get(arg0).get(arg1).replace("分", "");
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
		this.a(hourLabels, minuteLabels, true);
		this.a(false, false, false);
		this.a(0, 0);
		this.a(true);
	}
	
	private int selectedId;
	
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
	
	public void showPicker() {
		d();
	}
	
	public void dismissPicker() {
		f();
	}
	
	public void setPickerTitle(String title) {
		a(title);
	}
	
	/**hourIndex选中小时列表中的位置，minuteIndex选中该小时内分钟列表中的位置*/
	public void setCurrentTime(int hourIndex, int minuteIndex) {
		a(hourIndex, minuteIndex);
	}
	
	/**按小时段列表生成小时和每小时内以5分钟为间隔的分钟选项*/
	public void resetHours(List<HourModel> hours) {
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
		this.a(hourLabels, minuteLabels, true);
		this.a(false, false, false);
		this.a(0, 0);
		this.a(true);
	}
	
	@Override
	public void f() {
		if(dismissListener != null)
			dismissListener.onDismiss();
		super.f();
	}
	
	public interface OnDismissListener{
		public void onDismiss();
	}
	
	public interface OnTimeSelectedListener{
		public void onTimeSelected(String str,HourPickerDialog dialog);
	}

}
