/*
 * Wallet screen: it fetches the balance each time the screen resumes, shows it, and routes its
 * buttons to the recharge, history, trade-password and commission screens. myHandler parses the
 * reply into three fields (the record id, the balance and the password flag), which the navigation
 * methods read later, so their values are current only after a successful load. A flag of 1 clears
 * the prompt to set a payment password.
 */
package com.example.renrenshihui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AmountAct extends BaseAct {
	private static final int REQ_GET_AMOUNT = 0;
	private double amount = 0;// 余额
	private int id;// 交易记录id
	/**
	 * Drives onGotoChgPwd: 0 opens the set-password screen, and any other value opens the
	 * change-password screen.
	 */
	private int passwordLabeled;// 是否设置了支付密码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume()内进行加载
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the balance each time the user comes
		// back from the recharge or password screens.
		loadData();
	}

	private void loadData(){
		progressDialog.show();
		ConnectHelper.doGetAmout(myHandler, REQ_GET_AMOUNT);
	}
	
	@Override
	protected void initTitle(){
		// Wires the title bar directly instead of calling super.initTitle, so BaseAct's titleTv,
		// saveBtn and backBtn fields stay null in this class.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});
		((TextView) findViewById(R.id.title)).setText("我的钱包");
		findViewById(R.id.save).setVisibility(View.GONE);
		findViewById(R.id.titleBtn2).setVisibility(View.GONE);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.act_amount;
	}

	private void onBack(View v) {
		AmountAct.this.finish();
	}

	private Handler myHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GET_AMOUNT:
				try {
					JSONObject jobj = new JSONObject((String)msg.obj);
					String result = jobj.optString("result");
					if("SUCCESS".equals(result)){
						JSONObject dataObj = jobj.optJSONObject("data");
						if(null != dataObj){
							id = dataObj.optInt("id");
							// optDouble gives NaN when totalFee is missing, and the text shown
							// uses Java's double formatting, for example 12.5 shows as "12.5" and
							// 10 as "10.0".
							amount = dataObj.optDouble("totalFee");
							passwordLabeled = dataObj.optInt("flag");
							((TextView)AmountAct.this.findViewById(R.id.amountTv)).setText(amount +"" );
							if(1 == passwordLabeled){
								((TextView)AmountAct.this.findViewById(R.id.noteTv)).setText("");
							}else{
								((TextView)AmountAct.this.findViewById(R.id.noteTv)).setText("设置支付密码");
							}
						}
					}else{
						Toast.makeText(AmountAct.this, jobj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AmountAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}finally{
					// finally dismisses the dialog whatever the parse outcome.
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(AmountAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * 进入充值页面
	 * 
	 * @param view
	 */
	public void onGotoRecharge(View view) {
		Intent intent = new Intent(this, RechargeAct.class);
		startActivity(intent);
	}

	/**
	 * 进入交易记录,点击交易记录后进入.
	 * 
	 * @param view
	 */
	public void onGotoHistory(View view) {
		Intent intent = new Intent(this, ChargeHistoryAct.class);
		// Passes the id from the last successful load; before any load it is 0, the field default.
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * 重置支付密码
	 * @param view
	 */
	public void onGotoChgPwd(View view){
		if(passwordLabeled == 0){
			Intent intent = new Intent(this,SetTradePwdAct.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,ChgTradePwdAct.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 佣金查询
	 * 
	 * @param view
	 */
	public void onGotoContrive(View view) {
		String storeId = MyApp.getIns().storeId;
		// A null or empty storeId in the app singleton means no shop is linked, so the user is
		// offered the add-shop screen instead.
		if (null != storeId && storeId.length() > 0) {
			Intent intent = new Intent(this, ContriveAct.class);
			startActivity(intent);
		} else {
			showAddShopDialog();
		}
	}
	
	private void showAddShopDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("提醒")
		.setMessage("您尚未添加店铺,是否现在添加?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(AmountAct.this, AddShopAct.class);
				intent.putExtra("personInfo", "Visi");
				startActivity(intent);
			}
		}).setNegativeButton("取消", null);
		builder.create().show();
		
	}

}
