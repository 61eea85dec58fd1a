/*
 * Lets the user pick an opening and a closing time with two 24-hour TimePickerDialogs and returns
 * both to the caller as one string. Each picker callback stores the hour and a zero-padded minute
 * in fields and shows them. The save button returns only after both times are set, putting
 * "timeValue" in the result intent in start-end form.
 */
package com.example.renrenshihui.ui;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norleria.rrsh.R;

public class SelectOperationTime extends BaseAct implements OnClickListener {

	/** 开业时间 */
	private RelativeLayout rlStartTime;
	/** 结业时间 */
	private RelativeLayout rlOverTime;
	/** 开业时间 */
	private TextView tvStart;
	/** 结业时间 */
	private TextView tvOver;
	/**
	 * One dialog is reused for whichever picker is open, so each callback cancels the dialog held
	 * here when it fires.
	 */
	private TimePickerDialog timePickerDialog;
	private String sHourOfDay, sMinute;// 开店时间
	private String oHourOfDay, oMinute;// 结业时间

	@Override
	protected int getLayout() {
		return R.layout.act_operation_time;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("选择营业时间");
	}

	@Override
	protected void initView() {
		super.initView();
		rlStartTime = (RelativeLayout) findViewById(R.id.Rl_start_time);
		rlOverTime = (RelativeLayout) findViewById(R.id.Rl_over_time);
		tvStart = (TextView) findViewById(R.id.Tv_start_time);
		tvOver = (TextView) findViewById(R.id.Tv_over_time);
		rlStartTime.setOnClickListener(this);
		rlOverTime.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Rl_start_time:
			// Opens at 08:00 in 24-hour mode; the closing picker below opens at 23:00.
			timePickerDialog = new TimePickerDialog(SelectOperationTime.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
					sHourOfDay = hourOfDay + "";
					sMinute = minute + "";
					// Pads one-digit minutes, so 5 becomes "05" (int 0 joined to the string).
					// Hours are not padded, giving for example "8:05".
					if (sMinute.length() == 1)
						sMinute = 0 + sMinute;
					tvStart.setText(sHourOfDay + ":" + sMinute);
					timePickerDialog.cancel();
				}
			}, 8, 0, true);
			timePickerDialog.show();
			break;
		case R.id.Rl_over_time:
			timePickerDialog = new TimePickerDialog(SelectOperationTime.this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
					oHourOfDay = hourOfDay + "";
					oMinute = minute + "";
					if (oMinute.length() == 1)
						oMinute = 0 + oMinute;
					tvOver.setText(oHourOfDay + ":" + oMinute);
					timePickerDialog.cancel();
				}
			}, 23, 0, true);
			timePickerDialog.show();
			break;
		case R.id.save:
			// Minutes are set in the same callback as hours, so checking the hours alone is
			// enough.
			if (sHourOfDay == null || oHourOfDay == null) {
				Toast.makeText(this, "请选择营业时间", Toast.LENGTH_LONG).show();
				break;
			}
			// Returns, for example, "8:30-22:00" under timeValue on the intent that started this
			// screen.
			setResult(RESULT_OK, getIntent().putExtra("timeValue", sHourOfDay + ":" + sMinute + "-" + oHourOfDay + ":" + oMinute));
			finish();
			break;
		}
	}
}
