/*
 * Looks up the code passed in the intent for the current store and shows the result as either a
 * goods order or a coupon, then lets the user redeem it. All replies arrive on myHandler, keyed by
 * request code. The detail reply fills the screen, and the submit button sends the redeem request;
 * success on that request closes the screen.
 */
package com.example.renrenshihui.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.BaseAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCheckAct extends BaseAct implements View.OnClickListener {

	/**
	 * Request codes come back as msg.what, telling the detail reply apart from the redeem reply.
	 */
	private final static int REQ_CHECK = 0;
	private final static int REQ_USE_COUPON = 1;

	private Button subBtn;
	private LinearLayout itemContainer;
	private TextView oldPriceTv;
	private TextView newPrice;
	private TextView saveTv;

	private ImageLoader imageLoader;

	private String shopId;
	private String code;

	@Override
	protected int getLayout() {
		return R.layout.act_coupon_check;
	}

	@Override
	protected void initData() {
		super.initData();
		// Both values feed loadData: code picks the record and is reused by the redeem request,
		// and the store id is read from local storage under the storeId key.
		code = getIntent().getStringExtra("code");
		shopId = FileBuffUtils.getIns().load("storeId");
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		saveBtn.setVisibility(View.GONE);
		titleTv.setText("");
	}

	@Override
	protected void initView() {
		super.initView();
		subBtn = (Button) findViewById(R.id.subBtn);
		subBtn.setOnClickListener(this);
		itemContainer = (LinearLayout) findViewById(R.id.itemContainer);
		oldPriceTv = (TextView) findViewById(R.id.oldPriceTv);
		newPrice = (TextView) findViewById(R.id.newPrice);
		saveTv = (TextView) findViewById(R.id.saveTv);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		loadData();
	}

	private void loadData() {
		progressDialog.show();
		ConnectHelper.doGetOrderDetail(myHandler, shopId, code, REQ_CHECK);
	}

	/**
	 * Created on the main thread during construction, so replies update views directly; each
	 * branch closes the progress dialog that loadData or onClick opened.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_CHECK:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						JSONObject dataObj = resultObj.optJSONObject("data");
						JSONObject orderBeanObj = dataObj
								.optJSONObject("orderBean");
						JSONObject CouponsBeanObj = dataObj
								.optJSONObject("CouponsBean");
						// An order takes precedence: the coupon section is shown only when the
						// reply has no orderBean.
						if (orderBeanObj != null) {
							findViewById(R.id.goodsView).setVisibility(
									View.VISIBLE);
							JSONArray goodListArray = orderBeanObj
									.optJSONArray("goodList");
							if (goodListArray != null
									&& goodListArray.length() > 0) {
								// One item_order_goods row is inflated for each good and appended
								// to itemContainer, showing its icon, name and count.
								for (int i = 0; i < goodListArray.length(); i++) {
									JSONObject goodsObj = goodListArray
											.optJSONObject(i);
									View goodsView = LayoutInflater.from(
											CouponCheckAct.this).inflate(
											R.layout.item_order_goods, null);
									ImageView goodsImgIv = (ImageView) goodsView
											.findViewById(R.id.goodsImgIv);
									TextView goodsNameTv = (TextView) goodsView
											.findViewById(R.id.goodsNameTv);
									TextView soldNumTv = (TextView) goodsView
											.findViewById(R.id.soldNumTv);
									imageLoader.displayImage(
											goodsObj.optString("goodIconUrl"),
											goodsImgIv);
									goodsNameTv.setText(goodsObj
											.optString("goodsName"));
									soldNumTv.setText(goodsObj
											.optString("count"));
									itemContainer.addView(goodsView);
								}
							}
							((TextView) findViewById(R.id.userNameTv))
									.setText(orderBeanObj
											.optString("userName"));
							String status = orderBeanObj
									.optString("orderState");
							// Only states "2" and "4" change the label and the button; any other
							// state keeps the layout's defaults. State "4" also swaps in the
							// unclickable background.
							if ("2".equals(status)) {
								((TextView) findViewById(R.id.statusTv))
										.setText("未领取");
								subBtn.setClickable(true);
							} else if ("4".equals(status)) {
								((TextView) findViewById(R.id.statusTv))
										.setText("已领取");
								subBtn.setClickable(false);
								subBtn.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.unclickable_button_click));
							}
							((TextView) findViewById(R.id.codeTv))
									.setText(orderBeanObj
											.optString("orderCode"));
							((TextView) findViewById(R.id.timeTv))
									.setText(orderBeanObj
											.optString("createDate"));
							oldPriceTv.setText("0");
							newPrice.setText(orderBeanObj
									.optString("finalAmount"));
						} else if (CouponsBeanObj != null) {
							findViewById(R.id.couponView).setVisibility(
									View.VISIBLE);
							((TextView) findViewById(R.id.nameTv))
									.setText(CouponsBeanObj
											.optString("couponsContent"));
							((TextView) findViewById(R.id.codeTv))
									.setText(CouponsBeanObj
											.optString("uniqueCode"));
							((TextView) findViewById(R.id.timeTv))
									.setText(CouponsBeanObj
											.optString("createDate"));
							((TextView) findViewById(R.id.userNameTv))
									.setText(CouponsBeanObj
											.optString("nikeName"));
							// Unlike the order branch, this one leaves the submit button as laid
							// out. State "3" is shown as unused and every other state as used.
							String status = CouponsBeanObj.optString("state");
							CouponsBeanObj.optString("couponsType");
							saveTv.setText(CouponsBeanObj
									.optString("discountParamAfter"));
							if ("3".equals(status)) {
								((TextView) findViewById(R.id.statusTv))
										.setText("未使用");
							} else {
								((TextView) findViewById(R.id.statusTv))
										.setText("已使用");
							}

						}

					} else {
						// On failure the server's "msg" is shown and the screen closes.
						Toast.makeText(CouponCheckAct.this,
								resultObj.optString("msg"), Toast.LENGTH_LONG)
								.show();
						finish();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is reported to the user as a network failure.
					e.printStackTrace();
					Toast.makeText(CouponCheckAct.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case REQ_USE_COUPON:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					// Success and failure both show the server's msg, but only success closes the
					// screen, so after a failure the user can press submit again.
					if ("SUCCESS".equals(returnCode)) {
						Toast.makeText(CouponCheckAct.this,
								resultObj.optString("msg"), Toast.LENGTH_LONG)
								.show();
						finish();
					} else {
						Toast.makeText(CouponCheckAct.this,
								resultObj.optString("msg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CouponCheckAct.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}
				break;
			// A failed request shows a toast and closes the dialog without reading msg.obj.
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(CouponCheckAct.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		// Redeeming reuses the code from the intent, and its reply is handled under
		// REQ_USE_COUPON.
		switch (v.getId()) {
		case R.id.subBtn:
			progressDialog.show();
			ConnectHelper.doUseCoupon(myHandler, code, REQ_USE_COUPON);
			break;
		}
	}
}
