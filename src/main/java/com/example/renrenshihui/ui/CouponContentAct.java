/*
 * Edits one coupon field and hands the text back to the caller. A "TYPE" extra of "1" sets the
 * screen up for coupon content; any other value sets it up for the number of coupons. Save returns
 * the text as "data" with RESULT_OK. Back finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.example.renrenshihui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norleria.rrsh.R;

/**
 * 优惠券内容
 * 
 */
public class CouponContentAct extends Activity implements View.OnClickListener {

	private TextView title;
	private TextView back;
	private Button save;
	private EditText etContent;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon_content);
		// init must run before the title and hint are set, since it finds those views.
		init();
		mIntent = getIntent();
		if (mIntent.getExtras().getString("TYPE").equals("1")) {
			title.setText("优惠券内容");
			etContent.setHint("请输入优惠券内容，10个字以内");
		} else {
			title.setText("优惠券数量");
			etContent.setHint("请输入优惠券数量，5000以内");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.save:
			String content = etContent.getText().toString();
			// Blank or whitespace-only input keeps the screen open; other input is returned
			// untrimmed.
			if (content.trim().length() != 0) {
				Intent intent = new Intent();
				intent.putExtra("data", content);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the views and routes back and save clicks to onClick.
	 */
	public void init() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.Et_content_or_number);
	}
}
