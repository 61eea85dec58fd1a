/*
 * Shows the transaction detail screen: sets its layout and title, hides the save button, loads
 * nothing.
 */
package com.example.renrenshihui.ui;

import android.view.View;

import com.norleria.rrsh.R;

public class HistoryDetailAct extends BaseAct{

	@Override
	protected int getLayout() {
		return R.layout.act_history_detail;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("交易详情");
		saveBtn.setVisibility(View.GONE);
	}

}
