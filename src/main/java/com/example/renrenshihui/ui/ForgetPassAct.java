/*
 * Password reset by SMS code: the user requests a code for a phone number, then submits the phone,
 * the new password twice and the code. Submission first validates the code with the server. On
 * success, the returned data becomes valCode for the reset call, which sends the MD5 of the new
 * password. Every server reply comes back through myHandler, keyed by request constant. A shared
 * TimeCount disables the send-code button for 90 seconds after each request.
 */
package com.example.renrenshihui.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.MD5;
import com.example.renrenshihui.utils.StringTools;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 忘记密码
 */
public class ForgetPassAct extends BaseAct implements View.OnClickListener {
	private TimeCount timeCount;
	private Button btSendCode;

	private static final int REQ_GET_CODE = 0;
	private static final int REQ_SET_PWD = 1;
	private static final int REQ_GET_Vali = 2;

	private String pwd;
	/**
	 * uName and pwd are captured on submit and reused when the validation reply arrives, because
	 * the reset call is made from the handler.
	 */
	private String uName;
	private String valCode;
	private Handler myHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GET_CODE:// 获取验证码结果

				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						Toast.makeText(ForgetPassAct.this, "验证码已发送到您手机,请注意查收.", Toast.LENGTH_SHORT).show();
					} else {
						// When the code request fails, the countdown is stopped and onFinish is
						// called directly, so the button is clickable again at once.
						timeCount.cancel();
						timeCount.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}

				break;
			case REQ_SET_PWD: // 找回密码结果

				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						Toast.makeText(ForgetPassAct.this, "修改成功.", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ForgetPassAct.this, resultObj.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}

				break;

			case REQ_GET_Vali://验证码验证结果
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						valCode = resultObj.optString("data");
						// Chains the reset request, whose reply arrives as REQ_SET_PWD; the
						// finally below dismisses the dialog even though this second request is
						// still pending.
						ConnectHelper.doReSetPwd(myHandler, uName, MD5.md5(pwd), valCode, REQ_SET_PWD);
					} else {
						Toast.makeText(ForgetPassAct.this, resultObj.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;
			// Transport failures arrive under Const.CONST_REQ_FAILURE for any of the requests.
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(ForgetPassAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected int getLayout() {
		return R.layout.act_forget_pass;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Bt_send_auth_code:
			String phone = ((EditText) findViewById(R.id.Et_phone)).getText().toString();
			// A code is requested only for non-blank numbers that pass StringTools.isPhone. The
			// countdown starts before the request, and its ticks keep the button unclickable.
			if (phone.trim().length() != 0 && StringTools.isPhone(phone)) {
				timeCount.start();
				progressDialog.show();
				ConnectHelper.doGetCode(myHandler, phone, REQ_GET_CODE);
			} else {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Bt_submit:
			uName = ((EditText) findViewById(R.id.Et_phone)).getText().toString();
			pwd = ((EditText) findViewById(R.id.Et_pass)).getText().toString();
			String repwd = ((EditText) findViewById(R.id.Et_pass_again)).getText().toString();
			String code = ((EditText) findViewById(R.id.Et_auth_code)).getText().toString();
			// All four fields must be non-blank and the two passwords identical before any request
			// is sent.
			if (uName.trim().length() == 0 || pwd.trim().length() == 0 || repwd.trim().length() == 0
					|| code.trim().length() == 0) {
				Toast.makeText(this, "请填写完整的信息.", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(repwd)) {
				Toast.makeText(this, "填写的密码不一致.", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				try {
					ConnectHelper.doGetValidationCode(myHandler, uName, code, REQ_GET_Vali);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			break;
		case 101:
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer update the button after the screen is gone.
		timeCount.cancel();
		super.onDestroy();
	}

	/**
	 * 计时器
	 * 
	 */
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
			btSendCode.setClickable(false);
			// Shows whole seconds remaining, e.g. 45500 ms gives "45秒".
			btSendCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("忘记密码");
		saveBtn.setVisibility(View.GONE);

		// initTitle also wires the buttons and creates the timer, so timeCount exists before any
		// click can reach onClick.
		btSendCode = (Button) findViewById(R.id.Bt_send_auth_code);
		btSendCode.setOnClickListener(this);
		// 90-second countdown with one tick per second.
		timeCount = new TimeCount(90 * 1000, 1000);
		findViewById(R.id.Bt_submit).setOnClickListener(this);
	}

}
