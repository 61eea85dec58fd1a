/*
 * Lets the user pick something to give away, from a goods list or a coupon list, and returns the
 * tapped item to the caller. Loading is chained through mHandler: the goods request goes first,
 * its reply sends the coupon request, and only the coupon reply closes the progress dialog. Each
 * list is stretched to its full content height once it has data. A tap puts the item's id, content
 * and a type ("1" goods, "2" coupon) into the result and finishes.
 */
package com.example.renrenshihui.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.ui.BaseAct;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentSelectAct extends BaseAct implements AdapterView.OnItemClickListener {

	/**
	 * Request codes come back as msg.what, so the handler can tell the goods reply from the coupon
	 * reply.
	 */
	private final static int REQ_GET_GOODS = 0;
	private final static int GET_COUPON_LIST_USE = 1;

	private CouponAdt couponAdt;
	private GoodsAdt goodsAdt;

	private ListView couponList;
	private ListView goodsList;

	@Override
	protected int getLayout() {
		return R.layout.act_content_select;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("选择赠送内容");
		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		couponList = (ListView) findViewById(R.id.couponList);
		goodsList = (ListView) findViewById(R.id.goodsList);
		couponList.setOnItemClickListener(this);
		goodsList.setOnItemClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsAdt = new GoodsAdt(this);
		couponAdt = new CouponAdt(this);

		goodsList.setAdapter(goodsAdt);
		couponList.setAdapter(couponAdt);
		loadData();
	}

	private void loadData() {
		progressDialog.show();
		ConnectHelper.doGetGoodsList(mHandler, "1", REQ_GET_GOODS);
	}

	/**
	 * Built in a field initializer on the main thread, so replies run on the UI thread and may
	 * touch views directly; returning false also lets the Handler's own handleMessage run.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GET_GOODS:
				// The coupon request sits outside this try, so it is still sent when the goods
				// reply fails to parse.
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String resultCode = resultObj.optString("result");
					// The goods reply carries its array directly under data, while the coupon
					// reply below nests it at data.couponsList.
					if ("SUCCESS".equals(resultCode)
							&& resultObj.optJSONArray("data") != null) {
						JSONArray goodsDatas = resultObj.optJSONArray("data");
						goodsAdt.setData(goodsDatas);
						ContentSelectAct.setListViewHeightBasedOnChildren(goodsList);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// goods loaded, now request the coupon list
				ConnectHelper.doGetCouponList(mHandler, "1", GET_COUPON_LIST_USE);
				break;
			case GET_COUPON_LIST_USE:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String resultCode = resultObj.optString("result");
					if ("SUCCESS".equals(resultCode)
							&& resultObj.optJSONObject("data") != null) {
						JSONArray couponDatas = resultObj.getJSONObject("data")
								.getJSONArray("couponsList");
						couponAdt.setData(couponDatas);
						setListViewHeightBasedOnChildren(couponList);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The dialog opened in loadData is dismissed only here, whatever the coupon
					// reply holds.
					progressDialog.dismiss();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Gives a ListView a fixed height equal to all its rows plus the dividers between them, so
	 * every row shows without the list scrolling.
	 */
	private static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is built fresh from the adapter and measured unconstrained, so it reports
			// its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem != null) {
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 60px with 2px dividers give 180 + 2 × 2 = 184px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so the parent's id decides which adapter's data the
		// position indexes.
		switch (parent.getId()) {
		case R.id.goodsList:
			JSONObject goodsData = goodsAdt.getData().optJSONObject(position);
			String goodsId = goodsData.optString("id");
			String goodsContent = goodsData.optString("goodsName");
			Intent goodsIntent = new Intent();
			goodsIntent.putExtra("id", goodsId);
			goodsIntent.putExtra("content", goodsContent);
			goodsIntent.putExtra("type", "1");
			setResult(Activity.RESULT_OK, goodsIntent);
			break;
		case R.id.couponList:
			JSONObject couponeData = couponAdt.getData().optJSONObject(position);
			String couponId = couponeData.optString("id");
			String couponCode = couponeData.optString("couponCode");
			String couponsContent = couponeData.optString("couponsContent");
			Intent intent = new Intent();
			intent.putExtra("id", couponId);
			intent.putExtra("code", couponCode);
			intent.putExtra("content", couponsContent);
			intent.putExtra("type", "2");
			setResult(Activity.RESULT_OK, intent);
			break;
		}
		// Either branch sets RESULT_OK before closing, and the caller reads id, content and type,
		// plus code for a coupon.
		finish();
	}
}
