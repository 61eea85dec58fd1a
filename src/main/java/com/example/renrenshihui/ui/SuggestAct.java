/*
 * Feedback form: the user types a suggestion and an optional phone number, sees a
 * remaining-character count, and submits with the title bar's save button. onClick checks the
 * text, shows the dialog and sends both fields through ConnectHelper, and myHandler reads the
 * reply. A SUCCESS reply closes the screen. Any other reply shows the server's message and keeps
 * the form open.
 */
package com.example.renrenshihui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestAct extends BaseAct implements View.OnClickListener {
	private static final int REQ_SUB_SUGGEST = 0;
	private TextView numTv;
	private EditText suggestEt;

	@Override
	protected void initView() {
		super.initView();

		numTv = (TextView) findViewById(R.id.numTv);
		suggestEt = (EditText) findViewById(R.id.suggestEt);
		suggestEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// compute left words
			@Override
			public void afterTextChanged(Editable s) {
				// Counts down from 200 as the text grows; for example, 35 characters show "165".
				numTv.setText((200 - s.length()) + "");
			}
		});

	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// Back closes the screen without sending anything.
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBack(v);
					}
				});
		((TextView) findViewById(R.id.title)).setText("意见反馈");

		// saveBtn acts as the submit button here, and onClick matches it by R.id.save.
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private void onBack(View view) {
		finish();
	}

	@Override
	protected int getLayout() {
		return R.layout.act_suggest;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.save:
			EditText suggestEt = (EditText) findViewById(R.id.suggestEt);
			String msg = suggestEt.getText().toString();
			EditText phoneEt = (EditText) findViewById(R.id.phoneEt);
			String phone = phoneEt.getText().toString();
			// A blank or whitespace-only suggestion is rejected before any request is made. The
			// phone is sent as typed, even when empty.
			if (msg.trim().length() == 0) {
				Toast.makeText(SuggestAct.this, "请输入您的建议", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The dialog is dismissed by both the reply case and the CONST_REQ_FAILURE case in myHandler.
			progressDialog.show();
			ConnectHelper.doSubSuggest(myHandler, msg, phone, REQ_SUB_SUGGEST);
			break;

		default:
			break;
		}
	}

	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_SUB_SUGGEST:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						Toast.makeText(SuggestAct.this, "问题提交成功",
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						// Any result other than SUCCESS shows the server's "msg" and keeps the
						// typed text for another try.
						Toast.makeText(SuggestAct.this,
								resultObj.optString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON shows nothing to the user.
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;
			// On a request failure the dialog is dismissed but the screen stays open for a retry.
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(SuggestAct.this, "网络连接失败", Toast.LENGTH_SHORT)
						.show();
				progressDialog.dismiss();
				break;
			}
			return false;
		}
	});
}
