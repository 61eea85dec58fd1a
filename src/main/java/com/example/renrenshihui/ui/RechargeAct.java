/*
 * Runs a recharge in two round trips. onCreateOrder sends the entered amount to ConnectHelper, and
 * the REQ_CREATE_ORDER reply supplies an order code and a final amount. These are kept in fields
 * and shown in a confirm dialog. Confirming hands the order to PayUtils together with the same
 * handler, and the handler's 888 case turns the pay result string into a toast, opening
 * PaySucessAct only on status 9000.
 */
package com.example.renrenshihui.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.pay.PayResult;
import com.example.renrenshihui.pay.PayUtils;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAct extends BaseAct {

	private static final int REQ_CREATE_ORDER = 0;

	@Override
	protected int getLayout() {
		return R.layout.act_recharge;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("充值");
		saveBtn.setVisibility(View.GONE);
	}

	/**
	 * One handler serves both the order reply and the pay result, and msg.what tells them apart.
	 */
	private Handler myHander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			JSONObject resultObj = null;
			switch (msg.what) {
			case REQ_CREATE_ORDER: {// 创建订单
				try {
					resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						JSONObject dataObj = resultObj.optJSONObject("data");
						// money is overwritten with the server's finalAmount, so the dialog and
						// the payment use that figure rather than the typed text.
						orderId = dataObj.optString("orderCode");
						title = "聚实惠充值";
						money = dataObj.optString("finalAmount");
						body = "充值金额:" + money;
						showDialog(title, body, money);
					} else {
						Toast.makeText(RechargeAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Closes the inherited progress dialog opened in onCreateOrder whether the
					// order succeeded, failed or could not be parsed.
					progressDialog.dismiss();
				}

				break;
			}
			case 888: {// 支付结果
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeAct.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Only this branch leaves the screen; every other status just shows a toast
					// and stays here.
					Intent intent = new Intent(RechargeAct.this, PaySucessAct.class);
					startActivity(intent);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeAct.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(RechargeAct.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			}
			return false;
		}
	});

	private String orderId;
	private String title;
	private String body;
	private String money;

	/**
	 * Blank or whitespace-only input is rejected before any request is sent; any other text, e.g.
	 * 10.5, is sent exactly as typed.
	 */
	public void onCreateOrder(View v) {
		money = ((EditText) findViewById(R.id.amountEt)).getText().toString();
		if (money.trim().length() == 0) {
			Toast.makeText(this, "请输入充值金额", Toast.LENGTH_LONG).show();
			return;
		}
		progressDialog.show();
		ConnectHelper.doCreateOrder(myHander, money, "充值", REQ_CREATE_ORDER);
	}

	private void showDialog(final String title, final String body, final String money) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("确认").setMessage("是否确认充入" + money + "元")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// PayUtils receives this activity and myHander before pay is called with
						// the order fields kept from the order reply.
						PayUtils.getIns().init(RechargeAct.this, myHander);
						PayUtils.getIns().pay(title, body, orderId, money);
					}
				}).setNegativeButton("取消", null);
		Dialog dialog = builder.create();
		dialog.show();
	}
}
