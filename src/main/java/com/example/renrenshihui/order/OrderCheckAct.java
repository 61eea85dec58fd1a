/*
 * Shows an order-check screen that requests one order's detail for the stored shop as soon as it
 * is created. initData takes the order id from the launching intent and the shop id from the
 * buffered "storeId" entry. loadData shows the progress dialog and passes both ids to
 * ConnectHelper with request code 0; the reply comes back as a Message on myHandler. The handler
 * closes the screen when the result is not SUCCESS.
 */
package com.example.renrenshihui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckAct extends BaseAct {

	private static final int REQ_GET_ORDER_DETAIL = 0;

	private String orderId;
	private String shopId;

	@Override
	protected int getLayout() {
		return R.layout.act_order_check;
	}

	@Override
	protected void initData() {
		super.initData();
		orderId = getIntent().getStringExtra("orderId");
		shopId = FileBuffUtils.getIns().load("storeId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}

	private void loadData() {
		progressDialog.show();
		ConnectHelper.doGetOrderDetail(myHandler, shopId, orderId, REQ_GET_ORDER_DETAIL);
	}

	/**
	 * Created at field initialisation with no Looper argument, so replies are handled on the
	 * thread that builds the activity.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GET_ORDER_DETAIL:
				try {
					JSONObject resultObj =  new JSONObject((String)msg.obj);
					String returnCode = resultObj.optString("result");
					// A reply that parses and says SUCCESS only dismisses the dialog; no detail
					// field is read here.
					if(!"SUCCESS".equals(returnCode)){
						Toast.makeText(OrderCheckAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(OrderCheckAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} finally{
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(OrderCheckAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}

			return false;
		}
	});

}
