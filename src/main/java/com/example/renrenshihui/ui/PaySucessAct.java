/*
 * Shows the recharge success screen titled 充值成功, with the title bar's back and save buttons both
 * hidden.
 */
package com.example.renrenshihui.ui;

import android.view.View;

import com.norleria.rrsh.R;

public class PaySucessAct extends BaseAct {

	@Override
	protected int getLayout() {
		return R.layout.act_pay_sucess;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		backBtn.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		titleTv.setText("充值成功");
	}

	@Override
	protected void initView() {
		super.initView();
	}

}
