/*
 * Sets the payment password after SMS verification of the phone number held in MyApp. onClick
 * checks the form, shows the inherited progress dialog and sends the request through ConnectHelper
 * with myHandler and a request code. myHandler reads the JSON reply for that code and dismisses
 * the dialog. TimeCount locks the send-code button for 90 seconds after each code request and
 * resets early when a reply is not SUCCESS. The timer is created in initData, so it must exist
 * before any click reaches onClick.
 */
package com.example.renrenshihui.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.MD5;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTradePwdAct extends BaseAct implements OnClickListener {
	/** 获取验证码 */
	private static final int REQ_GET_CODE = 0;
	/** 设置支付密码 */
	private static final int REQ_SET_PAY_PWD = 1;
	/** 一分半倒计时 */
	private TimeCount timeCount;
	/** 发送验证码 */
	private Button btSendCode;
	/** 确认提交 */
	private Button Bt_submit;

	/**
	 * msg.what is the request code given to ConnectHelper or Const.CONST_REQ_FAILURE; msg.obj is
	 * read as the JSON response text.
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
						Toast.makeText(SetTradePwdAct.this, "验证码已发送到您手机,请注意查收.", Toast.LENGTH_SHORT).show();
					else {
						timeCount.cancel();
						timeCount.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case REQ_SET_PAY_PWD:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						Toast.makeText(SetTradePwdAct.this, "设置支付密码成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// A rejected submission also resets the countdown so a fresh code can be
						// requested at once; cancel() does not call onFinish by itself.
						timeCount.cancel();
						timeCount.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(SetTradePwdAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}
			return false;
		}
	});

	@Override
	protected int getLayout() {
		return R.layout.act_set_trade_pwd;
	}

	@Override
	protected void initData() {
		super.initData();
		// 90000 ms in total, with a tick every 1000 ms.
		timeCount = new TimeCount(90000, 1000);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("设置支付密码");
		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		btSendCode = (Button) findViewById(R.id.Bt_send_auth_code);
		btSendCode.setOnClickListener(this);
		Bt_submit = (Button) findViewById(R.id.Bt_submit);
		Bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Bt_send_auth_code:
			// The code goes to the number already held in MyApp; this screen has no phone field.
			String phone = MyApp.getIns().phone;
			if (phone.trim().length() == 0) {
				Toast.makeText(this, "请先绑定您的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				timeCount.start();
				ConnectHelper.doGetCode(myHandler, phone, REQ_GET_CODE);
			}
			break;
		case R.id.Bt_submit:
			String code = ((EditText) findViewById(R.id.Et_auth_code)).getText().toString();
			String pwd = ((EditText) findViewById(R.id.pwdEt)).getText().toString();
			String rePwd = ((EditText) findViewById(R.id.rePwdEt)).getText().toString();
			// Checks run in order: the code, then both password fields non-blank after trim, then
			// equality of the untrimmed text.
			if (code.trim().length() == 0) {
				Toast.makeText(this, "请输入您的验证码", Toast.LENGTH_SHORT).show();
			} else if (pwd.trim().length() == 0 || rePwd.trim().length() == 0) {
				Toast.makeText(this, "请输入您的支付密码", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(rePwd)) {
				Toast.makeText(this, "您输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				try {
					progressDialog.show();
					// The password is sent as MD5.md5 output. If building the request throws, the
					// dialog is dismissed in the catch so it does not stay on screen.
					ConnectHelper.doSetPayPWD(myHandler, MD5.md5(pwd), code, REQ_SET_PAY_PWD);
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer change the button after destruction.
		timeCount.cancel();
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
			// Disabled again on every tick; the text is whole seconds left, so 30200 ms gives
			// "30秒".
			btSendCode.setClickable(false);
			btSendCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
