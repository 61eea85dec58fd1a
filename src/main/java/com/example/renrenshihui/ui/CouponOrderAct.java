/*
 * Collects a coupon's usage rules: a time window chosen with two chained time pickers and a
 * free-text rule description edited in EditTxtAct. The times and details stay in fields until the
 * save button checks that both times and a non-blank description exist, then returns them to the
 * caller as limitStartTime, limitEndTime and details with RESULT_OK.
 */
package com.example.renrenshihui.ui;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norleria.rrsh.R;

/***
 * 使用规则：限制时间与规则说明
 */
public class CouponOrderAct extends BaseAct implements View.OnClickListener {

	private RelativeLayout Rl_limit_time,Rl_order_detail;
	
	/**
	 * Never assigned here, so both pickers open at 00:00 in 24-hour mode.
	 */
	private int hour, min;
    /**
     * An empty string means not chosen; save tests the length of both.
     */
    private String startTime = "",endTime = "";
    private String details = "";
    
    private static final int REQ_DETAILS = 0;
        
    private TextView Tv_limit_time,Tv_order_detail;
	
	@Override
	protected int getLayout() {
		return R.layout.act_coupon_order;
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("使用规则");
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		Rl_limit_time = (RelativeLayout) findViewById(R.id.Rl_limit_time);
		Rl_order_detail = (RelativeLayout) findViewById(R.id.Rl_order_detail);
		Tv_limit_time = (TextView) findViewById(R.id.Tv_limit_time);
		Tv_order_detail = (TextView) findViewById(R.id.Tv_order_detail);
		Rl_order_detail.setOnClickListener(this);
		Rl_limit_time.setOnClickListener(this);
	}

	/**
	 * Zero-pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private String getFormartTime(int time){
		return ("" + time).length() < 2 ? "0" + time : "" + time ;
	}
	
	// 时间选择-起始时间，选完后接着选择结束时间
	public TimePickerDialog.OnTimeSetListener mTimeSetListenerStart = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// Only the start is stored here; if the end picker is dismissed on a first pick,
			// endTime stays empty and save still reports the missing time.
			startTime = getFormartTime(hourOfDay) + ":" + getFormartTime(minute);
			
			TimePickerDialog endTimePick = new TimePickerDialog(
					CouponOrderAct.this,
					TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
					mTimeSetListenerEnd, hour, min, true);
			endTimePick.setTitle("设置结束时间");
			endTimePick.show();
			
		}
	};
	
	// 时间选择-结束时间
	public TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			endTime = getFormartTime(hourOfDay) + ":" + getFormartTime(minute);
			// Shows the pair, for example "09:00 - 18:30".
			Tv_limit_time.setText(startTime + " - " + endTime);
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		TimePickerDialog startTimePick = null;
		switch (v.getId()) {
		case R.id.Rl_limit_time:
			startTimePick = new TimePickerDialog(
					CouponOrderAct.this,
					TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
					mTimeSetListenerStart, hour, min, true);
			startTimePick.setTitle("设置起始时间");
			startTimePick.show();
			break;
		case R.id.Rl_order_detail:
			// Passes the current text as value, so the editor opens with the existing description;
			// its reply comes back under REQ_DETAILS.
			intent = new Intent(CouponOrderAct.this, EditTxtAct.class);
			intent.putExtra("type", 2);
			intent.putExtra("hint", "请输入详细规则");
			intent.putExtra("value", Tv_order_detail.getText().toString());						
			intent.putExtra("title", "规则说明");			
			startActivityForResult(intent, REQ_DETAILS);
			break;
		case R.id.save:			
			// Time is checked before the description, so with both missing only the time message
			// appears.
			if (startTime.length() != 0 && endTime.length() != 0) {
				if (details==null || details.trim().length() == 0) {
					Toast.makeText(CouponOrderAct.this, "请填写规则说明", Toast.LENGTH_SHORT).show();
				}
				else{					
					intent = new Intent();
	            	intent.putExtra("limitStartTime", startTime);
	            	intent.putExtra("limitEndTime", endTime);
	            	intent.putExtra("details", details);
	                setResult(RESULT_OK, intent); 
	                finish();
				}
			}
			else {
				Toast.makeText(CouponOrderAct.this, "请填写使用时间", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {		
		case REQ_DETAILS:			
			// details becomes null if the reply has no value extra; save treats null the same as
			// blank.
			details = data.getStringExtra("value");
			Tv_order_detail.setText(details);
		break;
		}
	}

}
