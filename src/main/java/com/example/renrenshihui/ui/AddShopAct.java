/*
 * Reuses ShopInfoAct's flow with its own layout and title. It changes only the starting shop and
 * which part of the form is shown.
 */
package com.example.renrenshihui.ui;

import android.view.View;

import com.norleria.rrsh.R;

/**
 * Adds a shop: ShopInfoAct's form with no shop, so its save adds one and makes it current. The
 * owner's name and ID cards show only when the "personInfo" extra is "Visi".
 */
public class AddShopAct extends ShopInfoAct {

	@Override
	protected int getLayout() {
		return R.layout.act_add_shop;
	}

	@Override
	protected void initData() {
		super.initData();
		// Cleared after super.initData, so whatever the parent set is replaced by null.
		shopId = null;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("添加店铺");
	}

	@Override
	protected void initView() {
		super.initView();
		// Comparing from the literal treats a missing extra as not Visi, so the section hides.
		if (!"Visi".equals(getIntent().getStringExtra("personInfo"))) {
			findViewById(R.id.personInfoView).setVisibility(View.GONE);
		}
	}
}
