/*
 * Takes a code typed by hand and opens CouponCheckAct with it as "code", the same extra the
 * scanner sends. This screen stays open beneath, so the user comes back to it after the check.
 */
package com.example.renrenshihui.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.renrenshihui.coupon.CouponCheckAct;
import com.norleria.rrsh.R;

/**
 * 手动输入验证码验证
 */
public class CheckoutFigureAct extends BaseAct implements View.OnClickListener {
	private EditText codeEdit;
	private Button codeInputBtn;

	@Override
	protected int getLayout() {
		return R.layout.act_checkout_figure;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		saveBtn.setVisibility(View.GONE);
		titleTv.setText("输入验证码");
	}

	@Override
	protected void initView() {
		super.initView();
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		codeInputBtn = (Button) findViewById(R.id.codeInputBtn);
		codeInputBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a code of only spaces counts as empty and gets the toast instead of a check.
		String code = codeEdit.getText().toString().trim();
		if (code.length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, CouponCheckAct.class);
		intent.putExtra("code", code);
		startActivity(intent);
	}
}
