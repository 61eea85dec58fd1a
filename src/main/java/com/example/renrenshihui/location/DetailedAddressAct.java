/*
 * Lets the user confirm a delivery address in three parts, province, city and detailed address,
 * and return it as one string. Starting values come from the launching Intent's extras and are
 * shown in three text views. Tapping a part opens EditTxtAct for that part, and onActivityResult
 * stores and shows the edited text, picking the part by request code. The title bar's save button
 * checks that no part is blank, then finishes with RESULT_OK and the three parts joined into the
 * "address" extra.
 */
package com.example.renrenshihui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.ui.EditTxtAct;
import com.norleria.rrsh.R;

/**
 * 确认收货地址
 */
public class DetailedAddressAct extends BaseAct implements View.OnClickListener {

	/** 请求一级地址 */
	private static final int REQUEST_SET_PROVINCE = 0;

	/** 请求二级地址 */
	private static final int REQUEST_SET_CITY = 1;

	/** 请求三级地址 */
	private static final int REQUEST_SET_ADDR = 2;

	private TextView provinceTv;

	private TextView cityTv;

	private TextView addrTv;

	/**
	 * Province value is kept apart from its view so save can check it; it is null when the
	 * launching Intent has no "province" extra.
	 */
	private String province;

	private String city;

	private String addr;

	@Override
	protected int getLayout() {
		return R.layout.act_detailed_address;
	}

	@Override
	protected void initData() {
		super.initData();
		// A missing extra leaves the field null, which save later reports as blank.
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		addr = getIntent().getStringExtra("addr");
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("确认地址");
		// Save clicks go to onClick, which acts only on R.id.save.
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		provinceTv = (TextView) findViewById(R.id.proviceTv);
		cityTv = (TextView) findViewById(R.id.cityTv);
		addrTv = (TextView) findViewById(R.id.addrTv);

		// Shows the values read in initData, so those fields must already be set when this runs.
		provinceTv.setText(province);
		cityTv.setText(city);
		addrTv.setText(addr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void onSetProvice(View v) {
		Intent intent = new Intent(this, EditTxtAct.class);
		intent.putExtra("hint", "请输入省份");
		intent.putExtra("title", "更改省份");
		intent.putExtra("type", 1);
		intent.putExtra("inputType", 1);
		// Prefills the editor with the text now shown, which matches province after any accepted
		// edit.
		intent.putExtra("value", ((TextView) findViewById(R.id.proviceTv)).getText().toString());
		// The edited text comes back in onActivityResult under this request code.
		startActivityForResult(intent, REQUEST_SET_PROVINCE);
	}

	public void onSetCity(View v) {
		Intent intent = new Intent(this, EditTxtAct.class);
		intent.putExtra("hint", "请输入城市");
		intent.putExtra("title", "更改城市");
		intent.putExtra("type", 1);
		intent.putExtra("inputType", 1);
		intent.putExtra("value", ((TextView) findViewById(R.id.cityTv)).getText().toString());
		startActivityForResult(intent, REQUEST_SET_CITY);
	}

	public void onSetAddress(View v) {
		Intent intent = new Intent(this, EditTxtAct.class);
		intent.putExtra("hint", "请输入详细地址");
		intent.putExtra("title", "更改详细地址");
		intent.putExtra("type", 1);
		intent.putExtra("inputType", 1);
		intent.putExtra("value", ((TextView) findViewById(R.id.addrTv)).getText().toString());
		startActivityForResult(intent, REQUEST_SET_ADDR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled edit, leaves the stored values and views as
		// they were; a null "value" extra in an OK result sets that part to null.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SET_PROVINCE:
				province = data.getStringExtra("value");
				provinceTv.setText(province);
				break;
			case REQUEST_SET_CITY:
				city = data.getStringExtra("value");
				cityTv.setText(city);
				break;
			case REQUEST_SET_ADDR:
				addr = data.getStringExtra("value");
				addrTv.setText(addr);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// Checked in the order province, city, address, so only the first blank part is
			// reported; a missing or whitespace-only part counts as blank.
			if (province == null || province.trim().length() == 0) {
				Toast.makeText(this, "请输入正确的省份", Toast.LENGTH_LONG).show();
			} else if (city == null || city.trim().length() == 0) {
				Toast.makeText(this, "请输入正确的城市", Toast.LENGTH_LONG).show();
			} else if (addr == null || addr.trim().length() == 0) {
				Toast.makeText(this, "请输入正确的地址", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent();
				// Parts are joined with no separator, so province "P", city "C" and address "X"
				// give "PCX".
				intent.putExtra("address", province + city + addr);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
