/*
 * Lets the user choose where a coupon applies: store-wide (code "1") or this store only (code
 * "2"). The label and code go back to the caller when Bt_send is pressed. The defaults set after
 * init make the send button return the store-wide choice if the user never touches the group.
 */
package com.example.renrenshihui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norleria.rrsh.R;

/**
 *Description:优惠券使用地点
 */
public class CouponUseAddressAct extends Activity implements View.OnClickListener {
	private RadioGroup rgAddress;
	private Button btSend,save;
	private TextView title;
	private RadioButton rbAll,rbOnly;
    /**
     * address is the display label returned as "couponAddress"; addressCode is the value returned
     * as "addressCode".
     */
    private String address,addressCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon_use_address);
		// init must run first so that save and title are assigned before they are used below.
		init();
		save.setVisibility(View.GONE);
		title.setText("使用地点");
		address = "全店通用";
		addressCode = "1";

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.back:
                finish();
				break;
			case R.id.Bt_send:
				Intent intent = new Intent();
				intent.putExtra("couponAddress",address);
				intent.putExtra("addressCode",addressCode);
				setResult(Activity.RESULT_OK,intent);
				finish();
				break;
		}
	}

	public void init() {
		btSend = (Button) findViewById(R.id.Bt_send);
		btSend.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		save = (Button) findViewById(R.id.save);
		title = (TextView) findViewById(R.id.title);
		rbAll = (RadioButton) findViewById(R.id.Rb_all);
		rbOnly = (RadioButton) findViewById(R.id.Rb_only);
		rgAddress = (RadioGroup) findViewById(R.id.Rg_address);
		// Keeps address and addressCode in step with the checked button.
		rgAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i){
					case R.id.Rb_all:
						address = "全店通用";
						addressCode = "1";
						break;
					case R.id.Rb_only:
						address = "仅本店使用";
						addressCode = "2";
						break;
				}
			}
		});
		//默认全店通用

			if (address == null) {
				// init runs before onCreate assigns address, so address is still null here. Rb_all
				// gets checked, and because the listener is already attached, this also sets the
				// store-wide values.
				rbAll.setChecked(true);
			}

	}
}
