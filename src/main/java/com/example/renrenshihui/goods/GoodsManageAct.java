/*
 * Lists goods by status tab and handles deleting and editing them. Checking a radio button sets
 * status to "1"–"4" and loads the list for that status. mHandler receives both the network replies
 * and GoodsAdt's delete messages, so a delete runs as an ACTION_DEL message, then a REQ_DEL_GOODS
 * reply, then a fresh list load for the same status. An item click toggles which row's action menu
 * GoodsAdt shows, and a finished edit returns through onActivityResult to reload the current tab.
 */
package com.example.renrenshihui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.ui.BaseAct;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManageAct extends BaseAct implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * These codes share mHandler's switch with Const.CONST_REQ_FAILURE, so they must stay
	 * distinct; ACTION_EDIT also serves as the request code for the edit screen.
	 */
	private static final int REQ_GET_GOODS = 0x01;
	public static final int REQ_DEL_GOODS = 0x02;

	public static final int ACTION_DEL = 0x3;
	public static final int ACTION_EDIT = 0x4;

	private RadioGroup rgCouponManage;
	private RadioButton rbUse;
	private RadioButton rbTimeout;
	private RadioButton rbAudit;
	private RadioButton rbStop;
	private ListView lvCoupon;
	private GoodsAdt adapter;
	private TextView tvNotHave;

	/**
	 * Null until the first radio check; every later reload reuses it, so the list keeps showing
	 * the same tab.
	 */
	private String status; // 请求类型

	@Override
	protected int getLayout() {
		return R.layout.act_goods_manage;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("商品管理");

		saveBtn.setVisibility(View.GONE);
		titleBtn2.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the edit screen triggers a reload; a cancelled edit leaves
		// the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ACTION_EDIT:
					loadData(status);
					break;
			}
		}

	}

	@Override
	protected void initView() {
		super.initView();

		rgCouponManage = (RadioGroup) findViewById(R.id.Rg_coupon_manage);
		rbUse = (RadioButton) findViewById(R.id.Rb_use);
		rbTimeout = (RadioButton) findViewById(R.id.Rb_timeout);
		rbAudit = (RadioButton) findViewById(R.id.Rb_audit);
		rbStop = (RadioButton) findViewById(R.id.Rb_stop);

		lvCoupon = (ListView) findViewById(R.id.Lv_coupon);
		tvNotHave = (TextView) findViewById(R.id.Tv_not_have);

		adapter = new GoodsAdt(this, mHandler);
		lvCoupon.setAdapter(adapter);
		lvCoupon.setOnItemClickListener(this);
		rgCouponManage.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Checking the first button fires onCheckedChanged, which sets status to "1" and makes the
		// first load; initView must already have assigned rbUse and the listener.
		rbUse.setChecked(true);

	}

	/**
	 * GoodsManageAdt calls this after a coupon delete returns 200; it reloads the tab shown.
	 */
	public void changeAct() {
		loadData(status);
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.Rb_use: // 售卖
				status = "1";
				break;
			case R.id.Rb_timeout: // 发布
				status = "2";
				break;
			case R.id.Rb_audit: // 待审核
				status = "3";
				break;
			case R.id.Rb_stop: // 暂停
				status = "4";
				break;
		}

		loadData(status);

	}

	/**
	 * The dialog is dismissed once a reply or a failure message reaches mHandler.
	 */
	private void loadData(String goodsType) {
		progressDialog.show();
		ConnectHelper.doGetGoodsList(mHandler, goodsType,
				REQ_GET_GOODS);
	}

	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case REQ_GET_GOODS:
					try {
						JSONObject resultObj = new JSONObject((String) message.obj);
						String resultCode = resultObj.optString("result");
						if ("SUCCESS".equals(resultCode)) {
							if (resultObj.optJSONArray("data") != null) {
								JSONArray goodsList = resultObj.optJSONArray("data");

								adapter.setData(goodsList);
								// Collapses any open menu, since the old index may point at a
								// different row of the new list or past its end.
								adapter.setIndex(-1);

								lvCoupon.setVisibility(View.VISIBLE);
								tvNotHave.setVisibility(View.GONE);
							} else {
								lvCoupon.setVisibility(View.GONE);
								tvNotHave.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(GoodsManageAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					} finally {
						progressDialog.dismiss();
					}
					break;

				case REQ_DEL_GOODS:
					try {
						JSONObject resultObj = new JSONObject((String) message.obj);
						// getInt throws if "result" is missing or not a number. The catch then
						// shows the failure and dismisses the dialog.
						int resultCode = resultObj.getInt("result");
						// Both 200 and 400 count as done and trigger a reload of the current tab.
						if (200 == resultCode || 400 == resultCode) {
							//重新请求商品
							loadData(status);
						} else {
							Toast.makeText(GoodsManageAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(GoodsManageAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					} finally {
						progressDialog.dismiss();
					}
					break;

				case ACTION_DEL:
					// Sent by GoodsAdt's delete listener with the goods id as obj; it is not a
					// network reply, so this case starts the delete request instead of parsing
					// anything.
					String goodsId = (String)message.obj;
					progressDialog.show();
					//发送请求请求删除商品
					ConnectHelper.doDelectGoods(mHandler, goodsId, REQ_DEL_GOODS);
					break;

				case Const.CONST_REQ_FAILURE:
					Toast.makeText(GoodsManageAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					break;
			}
			// Runs for every message, so the screen reports RESULT_OK to its caller once it has
			// handled any message.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			return false;
		}
	});

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggle example: with index 2, clicking row 2 collapses it to -1, while clicking row 5
		// moves the menu to row 5.
		if (adapter.getIndex() != position) {
			adapter.setIndex(position);
		} else {
			adapter.setIndex(-1);
		}

	}

}
