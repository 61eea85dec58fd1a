/*
 * Runs phone-number sign-up: the user asks for an SMS code, fills in the form, and the account is
 * created on the server. Clicks reach onClick, which checks the input, shows the progress dialog
 * and hands the request to ConnectHelper along with myHandler and a request code. Replies come
 * back as messages on myHandler, keyed by that code. There the JSON reply is read and the dialog
 * dismissed, and on success the session is stored and MainAct opened. TimeCount locks the
 * send-code button for 90 seconds after each code request and unlocks it early when that request's
 * reply is not SUCCESS.
 */
package com.example.renrenshihui.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.utils.MD5;
import com.example.renrenshihui.utils.StringTools;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterAct extends Activity implements OnClickListener {
	/** 用户手机号码 */
	private EditText etPhone;
	/** 登陆密码 */
	private EditText etPass;
	/** 确认密码 */
	private EditText etPassAgain;
	/** 验证码 */
	private EditText etAuthCode;
	/** 推荐码 */
	private EditText etPCode;
	/** 注册 */
	private Button btRegister;
	/** 发送验证码 */
	private Button btSendCode;
	/** 返回 */
	private TextView back;
	/** 保存 */
	private Button save;
	/** 标题 */
	private TextView title;
	/** 获取验证码 */
	private static final int REQ_GET_CODE = 0;
	/** 注册 */
	private static final int REQ_REG = 1;
	/** 一分半倒计时 */
	private TimeCount timeCount;
	/** 加载圈 */
	private ProgressDialog progressDialog;
	
	/**
	 * Receives every server reply. msg.what is the request code passed to ConnectHelper or
	 * Const.CONST_REQ_FAILURE, so the two request codes must differ from that constant to be valid
	 * case labels in one switch. msg.obj is read as the response body String.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GET_CODE:
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					String returnCode = obj.optString("result");
					if ("SUCCESS".equals(returnCode))
						Toast.makeText(RegisterAct.this, "验证码已发送到您手机,请注意查收.", Toast.LENGTH_SHORT).show();
					else {
						// cancel() alone does not call onFinish, so it is called by hand to make
						// the button clickable again with the retry text at once instead of after
						// the 90 seconds.
						timeCount.cancel();
						timeCount.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case REQ_REG:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						// The token and account id are kept in MyApp for the running process and
						// also saved through FileBuffUtils so they outlast it.
						String token = resultObj.optJSONObject("data").optString("tokenKey");
						String accountId = resultObj.optJSONObject("data").optString("accountId");
						MyApp.getIns().token = token;
						MyApp.getIns().accountId = accountId;
						FileBuffUtils.getIns().save("token", token);
						FileBuffUtils.getIns().save("accountId", accountId);
						Toast.makeText(RegisterAct.this, "注册成功.", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(RegisterAct.this, MainAct.class);
						startActivity(intent);
						// finish removes the sign-up screen so Back from MainAct does not return
						// here.
						finish();
					} else {
						Toast.makeText(RegisterAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(RegisterAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}
			// Returning false leaves the message unconsumed, so Handler's own handleMessage also
			// runs; with no subclass it does nothing.
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		// init must run first, because save and title are only assigned there.
		init();
		save.setVisibility(View.GONE);
		title.setText("注册");
		// 90000 ms in total, with a tick every 1000 ms.
		timeCount = new TimeCount(90000, 1000);
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("请稍候...");
	}

	public void init() {
		back = (TextView) findViewById(R.id.back);
		save = (Button) findViewById(R.id.save);
		title = (TextView) findViewById(R.id.title);
		etPhone = (EditText) findViewById(R.id.Et_phone);
		etPass = (EditText) findViewById(R.id.Et_pass);
		etPassAgain = (EditText) findViewById(R.id.Et_pass_again);
		etAuthCode = (EditText) findViewById(R.id.Et_auth_code);
		etPCode = (EditText) findViewById(R.id.Et_pcode);
		btSendCode = (Button) findViewById(R.id.Bt_send_auth_code);
		btRegister = (Button) findViewById(R.id.Bt_register);
		back.setOnClickListener(this);
		btSendCode.setOnClickListener(this);
		btRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.Bt_send_auth_code:
			String phone = etPhone.getText().toString();
			// A blank number and one rejected by StringTools.isPhone get the same message.
			if (phone.trim().length() == 0)
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			else if (!StringTools.isPhone(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				// The countdown starts before the reply arrives, so the button locks at once; a
				// non-SUCCESS reply undoes this in myHandler.
				timeCount.start();
				ConnectHelper.doGetCode(myHandler, phone, REQ_GET_CODE);
			}
			break;

		case R.id.Bt_register:
			String uName = etPhone.getText().toString();
			String pwd = etPass.getText().toString();
			String repwd = etPassAgain.getText().toString();
			String code = etAuthCode.getText().toString();
			String pCode = etPCode.getText().toString();
			// Blank means empty after trim. The referral code is optional and is sent even when
			// empty.
			if (uName.trim().length() == 0 || pwd.trim().length() == 0 || repwd.trim().length() == 0 || code.trim().length() == 0) {
				Toast.makeText(this, "请填写完整的信息.", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(repwd)) {
				Toast.makeText(this, "填写的密码不一致.", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				try {
					// The password is sent as the output of MD5.md5, not as typed.
					ConnectHelper.doRegister(myHandler, uName, MD5.md5(pwd), code, pCode, REQ_REG);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.back:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they no longer touch the button once the activity is gone.
		timeCount.cancel();
		progressDialog.dismiss();
		super.onDestroy();
	}

	/** 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btSendCode.setText("重新验证");
			btSendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division, so 45600 ms left gives "45秒"; the
			// button is disabled again on every tick.
			btSendCode.setClickable(false);
			btSendCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
