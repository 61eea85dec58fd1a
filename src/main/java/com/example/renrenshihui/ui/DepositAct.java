/*
 * Shows the deposit layout through getLayout and adds no behaviour of its own.
 */
package com.example.renrenshihui.ui;

import com.norleria.rrsh.R;

/**
 * Description: 保证金交纳
 */
public class DepositAct extends BaseAct {

	@Override
	protected int getLayout() {
		return R.layout.act_deposit;
	}
}
