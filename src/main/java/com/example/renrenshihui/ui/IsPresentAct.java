/*
 * Lets the user choose whether an item can be received and returns the choice at once. A radio
 * button is preselected from the "getFlag" extra. Any change maps the checked button to flag "1"
 * or "2" and finishes with RESULT_OK, sending that flag and the button's label.
 */
package com.example.renrenshihui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norleria.rrsh.R;

public class IsPresentAct extends BaseAct implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGrp;
	private RadioButton getRb, sendRb;
	private String getFlag;

	@Override
	protected int getLayout() {
		return R.layout.act_is_present;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("设置是否可领");
		saveBtn.setVisibility(View.GONE);
		
	}

	@Override
	protected void initData() {
		super.initData();
		getFlag = this.getIntent().getStringExtra("getFlag");
	}

	@Override
	protected void initView() {
		super.initView();
		radioGrp = (RadioGroup) this.findViewById(R.id.radioGrp);
		getRb = (RadioButton) this.findViewById(R.id.getRb);
		sendRb = (RadioButton) this.findViewById(R.id.sendRb);
		// Any value other than "2", including a missing extra, preselects getRb.
		if("2".equals(getFlag)){
			sendRb.setChecked(true);
		}else{
			getRb.setChecked(true);
		}
		// The listener is attached only after the preselection, so setting the initial button does
		// not fire onCheckedChanged and finish the screen.
		radioGrp.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.getRb:
			getFlag = "1";
			break;
		case R.id.sendRb:
			getFlag = "2";
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("getFlag", getFlag);
		// Sends the checked button's label as a CharSequence under "getName" for the caller to
		// display.
		intent.putExtra("getName", ((RadioButton) group.findViewById(checkedId)).getText());
		setResult(RESULT_OK, intent);
		finish();
	}

}
