/*
 * Edits one organisation's working hours and two break intervals, then returns the edited
 * OrgTimeModel to the caller. handleIntent reads the organisation list, the chosen model and the
 * day's bounds, and creates the shared HourPickerDialog. showOrgInfo in initView needs orgModel to
 * be set by then. Each time field takes two picks on the same dialog: handleClick builds the start
 * options, and onTimeSelected, steered by pickingStart, turns the first pick into end options and
 * writes the range on the second. onActivityResult swaps orgModel when another organisation is
 * chosen, and the OK button copies the fields back and finishes.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.dialog.HourPickerDialog;
import com.elvelix.timebaby.model.BaseTypeModel;
import com.elvelix.timebaby.model.HourModel;
import com.elvelix.timebaby.model.OrgTimeModel;
import com.elvelix.timebaby.util.Navigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WorkTimeActivity_backup extends BaseActivity implements HourPickerDialog.OnTimeSelectedListener{

	/**机构主类别列表*/
	private List<BaseTypeModel> typeList;
	/**页面填写完成信息*/
	OrgTimeModel orgModel;
	/**该账号关联的所有机构信息*/
	private List<OrgTimeModel> orgList;	

	/**
	 * Day bounds from the intent; the work-time picker draws its options from inside them.
	 */
	private String startTime;
	private String endTime;
	
	private TextView orgNameView;
	private TextView workTimeView;
	private TextView restBeginView;
	private TextView restEndView;
	
	
	/**
	 * Upper bound for the work end pick. Each click resets it to endTime, and it narrows to the
	 * next organisation's start when one follows startTime.
	 */
	private String pickerEndLimit;
	/**
	 * Start time from the first pick, held until the end pick completes the range.
	 */
	private String pendingTime;
	/**
	 * Current work range; the break pickers take their limits from it, and OK writes it back to
	 * orgModel.
	 */
	private String workBegin ;
	private String workEnd ;

	private void showOrgInfo() {
		workBegin = orgModel.WorkBeginTime;
		workEnd = orgModel.WorkEndTime;
		if(workBegin == null || workBegin.length() <= 0)
			workTimeView.setText("");
		else
			workTimeView.setText(orgModel.WorkBeginTime + "~" + orgModel.WorkEndTime);
		String begin = "";
		String end = "";
		// Only the first two RestTimeInfo entries are shown, and a missing entry leaves its view
		// empty.
		if(orgModel.RestTimeInfo != null && orgModel.RestTimeInfo.size() > 0){
			begin = orgModel.RestTimeInfo.get(0);
			if(orgModel.RestTimeInfo.size() > 1)
				end = orgModel.RestTimeInfo.get(1);
		}
		restBeginView.setText(begin);
		restEndView.setText(end);
		orgNameView.setText(orgModel.CoreName);
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		timePicker = new HourPickerDialog(this);
		timePicker.setSelectListener(this);
		typeList = (List<BaseTypeModel>) intent.getSerializableExtra("typeModels");
		orgList = (List<OrgTimeModel>) intent.getSerializableExtra("orgList");
		// orgModel is dereferenced without a null check in showOrgInfo and on OK, so
		// the "model" extra must be present.
		orgModel = (OrgTimeModel) intent.getSerializableExtra("model");
		
		startTime = intent.getStringExtra("startTime");
		
		endTime = intent.getStringExtra("endTime");
	}
	
	HourPickerDialog timePicker;

	/**
	 * True while the open picker waits for a start time; onTimeSelected clears it after the start
	 * pick.
	 */
	private boolean pickingStart;

	@Override
	public void onTimeSelected(String time, HourPickerDialog dialog) {
		if(!pickingStart){
			// HourPickerDialog's override of dismiss() notifies dismissListener before calling super.dismiss().
			dialog.dismiss();
			switch(dialog.getSelectedId()){
			case R.id.workTv:
				workBegin = pendingTime;
				workEnd = time;
				workTimeView.setText(pendingTime + "~" + time);
				break;
			case R.id.workTv1:
				restBeginView.setText(pendingTime + "~" + time);
				break;
			case R.id.workTv2:
				restEndView.setText(pendingTime + "~" + time);
				break;
			}
		}else{
			// First pick: the same dialog is reloaded with end times starting 5 minutes later, so
			// start and end cannot match. The work field's end times stop at pickerEndLimit and
			// the break fields' at workEnd.
			pendingTime = time;
			timePicker.setTitle("请选择结束时间");
			timePicker.titleView.setTextColor(getResources().getColor(R.color.blue_btn));
			List<HourModel> hours = new ArrayList<>();
			String strtTime = HourModel.timeAddMinture(time, 5);
			if(dialog.getSelectedId() == R.id.workTv){
				hours.addAll(HourModel.splitIntoHours(strtTime, pickerEndLimit));
			}else {
				hours.addAll(HourModel.splitIntoHours(strtTime, workEnd));
			}
			timePicker.resetHours(hours);
			pickingStart = false;
		}
		
	}
	
	@Override
	protected boolean handleClick(View v) {
		if(v.getId() == R.id.orgzRl){
			Navigator
			.from(this,ChooseOrgzActivity.class)
			.putExtra("models",(Serializable) typeList)
			.startForResult(100);
		}else if(R.id.backIb == v.getId()){
			return super.handleClick(v);
		}else{
			String startTime = this.startTime,strtTime;
			String endTime = this.endTime;
			pickerEndLimit = endTime;
			
			List<HourModel> hours = new ArrayList<>();
			String title = "";
			int oldColor = getResources().getColor(R.color.text_black_80);
			switch(v.getId()){
			case R.id.workTv:
				title = "请选择工作开始时间";
				//需要排除其他人的上班时间点
				if(orgList != null && orgList.size() > 0){
					// Collects startTime plus every other organisation's start time, so the work
					// start options stop where another organisation's work begins.
					LinkedList<String> timeList = new LinkedList<>();
					timeList.add(startTime);
					for(OrgTimeModel org : orgList){
						// Only the other orgs contribute start times to exclude.
						if(!org.CoreId.equals(orgModel.CoreId))
							timeList.add(org.WorkBeginTime);
					}
					if(timeList.size() >= 1){
						//避免出现数组顺序错乱
						HourModel.sortTimeArray(timeList);
						// Example: startTime 08:00 and other starts 09:00 and 10:00 sort to
						// [08:00, 09:00, 10:00]. The first entry equals startTime and the second
						// differs, so options run 08:00 to 09:00, and 09:00 also caps the end
						// pick.
						String firstTime = timeList.getFirst();
						String secondTime = timeList.get(0);
						if(timeList.size() > 1){
							secondTime = timeList.get(1);
						}
						if(firstTime.equals(startTime) && !secondTime.equals(firstTime)){
							pickerEndLimit = secondTime;//下一组选择时用到的 
							hours.addAll(HourModel.splitIntoHours(startTime,secondTime));
						}
						//结束时间
						String endTiemLimit = endTime;
						// The list is reused with endTime and all organisations' end times. The
						// last two entries after sorting decide whether room is left before
						// endTime.
						timeList.clear();
						timeList.add(endTiemLimit);
						for(OrgTimeModel org : orgList){
							timeList.add(org.WorkEndTime);
						}
						HourModel.sortTimeArray(timeList);
						// If endTime is not the last entry, or ties with the one before it, the
						// click returns before the dialog opens. Otherwise options from the
						// second-last end time up to endTime are added.
						firstTime = timeList.get(timeList.size()-2);
						secondTime = timeList.getLast();
						//最晚的时间不是结束时间 或两个时间点相同时 这里不显示时间
						if(!secondTime.equals(endTiemLimit) || firstTime.equals(secondTime))
							return true;
						hours.addAll(HourModel.splitIntoHours(firstTime,endTiemLimit));
					}else{
						hours.addAll(HourModel.splitIntoHours(startTime,endTime));
					}
				}else{
					hours.addAll(HourModel.splitIntoHours(startTime,endTime));
				}
				break;
			case R.id.workTv1:
				title = "请选择工间一开始时间";
				// A break can be picked only once a work range exists, and the work view's text
				// stands for that.
				if(workTimeView.getText().length() < 1){
					showToast("请选择工作时间");
					return false;
				}
				strtTime = workBegin;
				// Break starts end 5 minutes before workEnd, so an end pick 5 minutes later still
				// fits in work time.
				String workEndTmp = HourModel.timeAddMinture(workEnd,-5);
				hours.addAll(HourModel.splitIntoHours(strtTime, workEndTmp));
				break;
			case R.id.workTv2:
				title = "请选择工间二开始时间";
				if(workTimeView.getText().length() < 1){
					showToast("请选择工作时间");
					return false;
				}else if(restBeginView.getText().length() < 1){
					showToast("请选择工间时间一");
					return false;
				}else{
					//本时间为工间 一 的结束时间
					String strtTimeTmp = restBeginView.getText().toString().split("~")[1];
					// Break two starts where break one ends, taken from the text after '~'. If
					// break one already reaches workEnd, nothing is left to pick.
					if(strtTimeTmp.equals(workEnd)){
						showToast("没有可选择时间");
						return false;
					}
					strtTime = strtTimeTmp;
					String workEndTmpT = HourModel.timeAddMinture(workEnd,-5);
					hours.addAll(HourModel.splitIntoHours(strtTime, workEndTmpT));
				}
				break;
			}
			//showDialog
			timePicker.titleView.setTextColor(oldColor);
			// The view id is kept on the dialog so onTimeSelected knows which field the range
			// belongs to. The title colour is reset because the end pick turns it blue.
			timePicker.setSelectedId(v.getId());
			timePicker.setTitle(title);
			timePicker.resetHours(hours);
			timePicker.show();
			pickingStart = true;
		}

		
		return super.handleClick(v);
	}

	@Override
	protected void initView() {
		
		titleBar.setTitle("工作时间");
		orgNameView = (TextView) findViewById(R.id.orgzTv);
		workTimeView = (TextView) findViewById(R.id.workTv);
		restBeginView = (TextView) findViewById(R.id.workTv1);
		restEndView = (TextView) findViewById(R.id.workTv2);
		findViewById(R.id.orgzRl).setOnClickListener(this);
		findViewById(R.id.workTv).setOnClickListener(this);
		findViewById(R.id.workTv1).setOnClickListener(this);
		findViewById(R.id.workTv2).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A result needs an organisation id and a work range; the breaks may be empty.
				if(orgModel.CoreId==null)
					showToast("请选择机构");
				else if(workTimeView.getText().length()<1)
					showToast("请设置工作时间");
				else{
					//设置数据
					orgModel.WorkEndTime = workEnd;
					orgModel.WorkBeginTime = workBegin;
					// Break views hold 'start~end' strings, and both are stored even when empty,
					// so RestTimeInfo gets exactly two entries here.
					orgModel.RestTimeInfo = new ArrayList<>();
					orgModel.RestTimeInfo.add(restBeginView.getText().toString());
					orgModel.RestTimeInfo.add(restEndView.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("model", orgModel);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		showOrgInfo();
	}

    /**机构选择的回调*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data != null){
        	// The chosen type's code, as a string, is matched against each organisation's CoreId;
        	// orgList must be non-null here.
        	BaseTypeModel model = (BaseTypeModel) data.getSerializableExtra("model");
        	orgNameView.setText(model.text);
        	//根据主类型ID更换数据
        	boolean find = false;
        	for(OrgTimeModel org : orgList){
        		if(org.CoreId.equals(model.code + "")){
        			orgModel = org.copy();
        			find = true;
        			break;
        		}
        	}
        	
        	//如果之前没有该对象 则新建并沿用当前的工作时间
        	if(!find){
        		orgModel = new OrgTimeModel();
        		orgModel.CoreId = model.code + "";
        		orgModel.CoreName = model.text;
        		// A new organisation inherits the displayed work range, split at '~'; with fewer
        		// than two parts its times stay unset.
        		String[] times = workTimeView.getText().toString().split("~");
        		if(times != null && times.length >= 2){
        			orgModel.WorkBeginTime = times[0];
        			orgModel.WorkEndTime = times[1];
        		}
        		
        	}
        	showOrgInfo();
        	
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDefaultTitle(R.layout.act_work_time);
	}

}
