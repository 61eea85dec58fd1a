/*
 * Shows one coupon's details. initView finds the views, raises a progress dialog and calls
 * getData, which requests the coupon by its "couponCode" extra. mHandler fills the views from data
 * when result is "SUCCESS" and then closes the dialog. A CONST_REQ_FAILURE message shows a network
 * error toast instead. The store name is loaded from FileBuffUtils under "storeName" rather than
 * taken from the reply.
 */
package com.example.renrenshihui.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情
 * 
 */
public class CouponDetailsAct extends BaseAct {

	/**
	 * msg.what tag for the details reply; it must differ from Const.CONST_REQ_FAILURE, which the
	 * same handler handles.
	 */
	private static final int GET_COUPON_DETAILS = 1;

	private TextView tvContent;
	private TextView tvName;
	private TextView tvAddress;
	private TextView tvTime;
	private TextView tvDetails;
	private TextView tvAmount;
	private TextView tvShopTime;
	private TextView tvT1;
	private String couponCode;
	private String storeId;
	/**
	 * This screen's own dialog, created in initView and shown while the request runs.
	 */
	private ProgressDialog progressDialog;
	private String content;
	private String useAddress;
	private String stime;
	private String otime;
	private String detail;
	private String amount;
	private String shoptime;
	private String name;

	@Override
	protected int getLayout() {
		return R.layout.act_coupon_details;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		saveBtn.setVisibility(View.GONE);
		titleTv.setText("优惠券详情");
	}

	@Override
	protected void initView() {
		super.initView();
		tvContent = (TextView) findViewById(R.id.Tv_content);
		tvName = (TextView) findViewById(R.id.Tv_store_name);
		tvAddress = (TextView) findViewById(R.id.Tv_address);
		tvTime = (TextView) findViewById(R.id.Tv_time);
		tvDetails = (TextView) findViewById(R.id.Tv_details);
		tvAmount = (TextView) findViewById(R.id.Tv_amount);
		tvShopTime = (TextView) findViewById(R.id.Tv_shop_time);
		tvT1 = (TextView) findViewById(R.id.Tv_t1);
		// The dialog is shown before getData sends the request, so it covers the whole wait.
		progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setTitle("请稍等");
		progressDialog.show();
		getData();
	}

	public void getData() {
		// The "couponCode" extra names the coupon in the details request.
		couponCode = getIntent().getStringExtra("couponCode");
		ConnectHelper.doGetCouponDetail(mHandler, couponCode, GET_COUPON_DETAILS);
		storeId = MyApp.getIns().storeId;
	}

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COUPON_DETAILS:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String resultCode = resultObj.optString("result");
					if ("SUCCESS".equals(resultCode)) {
						content = resultObj.optJSONObject("data").optString(
								"couponsContent");
						useAddress = resultObj.optJSONObject("data").optString(
								"useAddress");
						stime = resultObj.optJSONObject("data").optString(
								"startDate");
						otime = resultObj.optJSONObject("data").optString(
								"endDate");
						detail = resultObj.optJSONObject("data").optString(
								"couponsDescribe");
						amount = resultObj.optJSONObject("data").optString(
								"sendNum");
						shoptime = resultObj.optJSONObject("data").optString(
								"businessHours");
						tvContent.setText(content);
						tvAddress.setText(useAddress);
						// Start and end dates are joined with 至, so startDate S and endDate E show
						// as S至E.
						tvTime.setText(stime + "至" + otime);
						tvAmount.setText(amount);
						tvName.setText(FileBuffUtils.getIns().load(
										"storeName"));
						tvShopTime.setText(shoptime);
						// An empty couponsDescribe hides tvT1 and leaves tvDetails with whatever
						// the layout gives it.
						if (detail.length() > 0) {
							tvDetails.setText(detail);
						} else {
							tvT1.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// finally cancels the dialog whether parsing succeeded or threw.
					progressDialog.cancel();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				// A failed request gets a short network error toast, and the dialog is dismissed
				// here because the details case never runs.
				Toast.makeText(CouponDetailsAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			default:
				break;
			}
			return false;
		}
	});
}
