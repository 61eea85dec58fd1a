/*
 * Change-payment-password screen. The button checks three fields (old, new and repeat), then sends
 * MD5 hashes of the old and new passwords to the server. myHandler toasts the server message and
 * closes the screen only on a SUCCESS result.
 */
package com.example.renrenshihui.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.MD5;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChgTradePwdAct extends BaseAct implements View.OnClickListener{

	private Button Bt_login;
	/**
	 * Request code matched against msg.what in myHandler; a failed request arrives as
	 * Const.CONST_REQ_FAILURE instead.
	 */
	private static final int REQ_RESET_PWD = 1;


	@Override
	protected int getLayout() {
		return R.layout.act_chg_trade_pwd;
	}

	@Override
	protected void initTitle(){
		super.initTitle();
		titleTv.setText("更改支付密码");
		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView(){
		super.initView();
		Bt_login  = (Button)findViewById(R.id.Bt_login);
		Bt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Bt_login:
			String oldPwd = ((EditText)findViewById(R.id.oldPwdEt)).getText().toString();
			String newPwd = ((EditText)findViewById(R.id.newPwdEt)).getText().toString();
			String rePwd = ((EditText)findViewById(R.id.rePwdEt)).getText().toString();
			// Whitespace-only input counts as empty, but the untrimmed text is what gets compared
			// and hashed, so " 123" and "123" hash differently.
			if((oldPwd.trim()).length()==0||(newPwd.trim()).length()==0||(rePwd.trim()).length()==0){
				Toast.makeText(this, "请填写完整所需资料", Toast.LENGTH_SHORT).show();
			}else{
				if(newPwd.equals(rePwd)){
					progressDialog.show();
					try {
						// Only the MD5 hashes of the two passwords are passed to the request.
						ConnectHelper.doReSetPayPwd(myHandler, MD5.md5(oldPwd), MD5.md5(newPwd), REQ_RESET_PWD);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					Toast.makeText(this, "你所输入的密码不一致",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_RESET_PWD:
				try {
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String returnCode = resultObj.optString("result");
					if("SUCCESS".equals(returnCode)){
						Toast.makeText(ChgTradePwdAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
						// When this screen was opened from AmountAct, finishing returns there, and
						// its onResume reloads the password flag.
						ChgTradePwdAct.this.finish();
					}else{
						Toast.makeText(ChgTradePwdAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChgTradePwdAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}finally{
					// Dismissed on success, on server error and on parse failure alike.
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(ChgTradePwdAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;

			default:
				break;
			}


			return false;
		}
	});
}
