/*
 * Password-change screen. The submit button checks that all three fields are non-empty after
 * trimming and that the two new entries match. It then sends MD5 hashes of the old and new
 * passwords. mHandler reads the reply: on SUCCESS it shows a toast and closes the screen,
 * otherwise it shows the server's "msg".
 */
package com.example.renrenshihui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.utils.MD5;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class UpdatePassAct extends BaseAct implements View.OnClickListener{
	
	private EditText etOldPass;
	private EditText etNewPass;
	private EditText etNewPassAgain;
	/**
	 * Message code for the reply; mHandler acts only on this one.
	 */
	private static final int CHANG_PASS = 0x01;
	@Override
	protected int getLayout() {
		return R.layout.act_update_pass;
	}
	@Override
	protected void initData() {
		super.initData();
		
	}
	@Override
	protected void initView() {
		super.initView();
		etOldPass = (EditText)findViewById(R.id.Et_old_pass);
		etNewPass = (EditText)findViewById(R.id.Et_new_pass);
		etNewPassAgain = (EditText)findViewById(R.id.Et_pass_again);
		findViewById(R.id.Bt_submit).setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("修改密码");
		saveBtn.setVisibility(View.GONE);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Bt_submit:
			// Trimmed values are checked, so a field of only spaces counts as empty, and "abc "
			// matches " abc".
			if(TextUtils.isEmpty(etOldPass.getText().toString().trim()) || TextUtils.isEmpty(etNewPass.getText().toString().trim()) || TextUtils.isEmpty(etNewPassAgain.getText().toString().trim())){
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(etNewPass.getText().toString().trim().equals(etNewPassAgain.getText().toString().trim())){
					String pass = etNewPass.getText().toString().trim();
					try {
						// The trimmed old and new passwords are each passed through MD5.md5 before
						// sending. Any exception from hashing or the request is only logged, so
						// the user sees no message.
						ConnectHelper.doChangePass(mHandler, MD5.md5(etOldPass.getText().toString().trim()), MD5.md5(pass), CHANG_PASS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	  Handler mHandler = new Handler(new Handler.Callback() {
	        @Override
	        public boolean handleMessage(Message message) {
	            switch (message.what) {
	                case CHANG_PASS:
	                	 try {
	                         JSONObject object = new JSONObject((String) message.obj);
	                         String returnCode = object.optString("result");
	                          // finish runs only on SUCCESS; on failure the screen stays open with
	                          // the entered values so the user can retry.
	                          if ("SUCCESS".equals(returnCode)) {
	                              Toast.makeText(UpdatePassAct.this, "修改成功", Toast.LENGTH_SHORT).show();
	                              finish();
	                          } else {
	                              Toast.makeText(UpdatePassAct.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
	                          }
	                      } catch (JSONException e) {
	                          e.printStackTrace();
	                      }
	                	break;
	            }
	            return false;
	        }
	    });
}
