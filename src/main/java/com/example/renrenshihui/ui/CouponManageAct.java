/*
 * Shows coupons in four tabs of a radio group and lets a row be selected or a coupon deleted.
 * Checking a tab sets stateType, shows the progress dialog and asks ConnectHelper for that state's
 * list, passing the message code under which mHandler parses the reply into CouponMod objects for
 * a fresh CouponManageAdt. The adapter also gets mHandler, and a DELECT_COUPON message with a
 * coupon id starts a delete request whose DELECT_COUPON_OK reply reloads the checked tab.
 * progressDialog must exist before any tab is checked, since each load shows it and each list
 * reply or failure dismisses it.
 */
package com.example.renrenshihui.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.adapter.CouponManageAdt;
import com.example.renrenshihui.model.CouponMod;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.norleria.rrsh.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 管理优惠券主页，显示优惠券
 */
public class CouponManageAct extends BaseAct implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * DELECT_COUPON and DELECT_COUPON_OK are public, so code outside this class can post them to
	 * mHandler; EDIT_COUPON_DETAILS is the request code whose OK result reloads the list.
	 */
	public static final int DELECT_COUPON_OK = 0;
	public static final int EDIT_COUPON_DETAILS = 30;
	/**
	 * The four list codes run from 1 to 4 in a row, and handleMessage uses that range to rebuild
	 * the list and adapter, so a new list code must fall inside it or the range test must change.
	 */
	private static final int GET_COUPON_LIST_USE = 1;
	private static final int GET_COUPON_LIST_TIMEOUT = 2;
	private static final int GET_COUPON_LIST_AUDIT = 3;
	private static final int GET_COUPON_LIST_PASS = 4;
	public static final int DELECT_COUPON = 5;
	
	private RadioGroup rgCouponManage;
	private ProgressDialog progressDialog;
	private CouponManageAdt adapter;
	private ArrayList<CouponMod> mModList;
	private RadioButton rbUse,rbTimeout,rbAudit,rbStop;
	private ListView lvCoupon;
	private TextView tvNotHave;
	private JSONArray chartData;
	/**
	 * Server state value sent with a list request; onCheckedChanged maps the four tabs to "1",
	 * "2", "0" and "3".
	 */
	private String stateType = "1"; // 优惠券当前的状态分类
	
	
	/**
	 * Receives list responses, delete requests and delete responses on the main thread. Every
	 * list response builds a new list and adapter before the switch, so the selected row index
	 * starts over.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		
		@Override
		public boolean handleMessage(Message msg) {

			// Other messages, such as a delete request, keep the current list and adapter, so the
			// rows on screen stay as they are.
			if (msg.what >= GET_COUPON_LIST_USE && msg.what <= GET_COUPON_LIST_PASS) {
				mModList = new ArrayList<CouponMod>();
				adapter = new CouponManageAdt(CouponManageAct.this,
						mHandler);
			}
			
			switch (msg.what) {
			case GET_COUPON_LIST_USE:
				try {
					// The reply body is expected as a String in msg.obj; a body that is not JSON
					// throws, is printed, and the finally still dismisses the dialog.
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					String result = jsonObj.optString("result");

					if ("SUCCESS".equals(result)) {

						// Unlike the other three tabs, this one only checks for data: a missing
						// couponsList makes getJSONArray throw, and the catch leaves the views as
						// they were instead of showing tvNotHave. A row missing any of the seven
						// keys throws the same way and drops the whole reply.
						if(jsonObj.optJSONObject("data")!=null){
							JSONArray jsonArray = jsonObj.getJSONObject("data").getJSONArray("couponsList");
							for (int i = 0; i < jsonArray.length(); i++) {
								
								CouponMod mod = new CouponMod();
								mod.setName(jsonArray.getJSONObject(i).getString("couponsContent"));
								mod.setStartDate(jsonArray.getJSONObject(i).getString("startDate"));
								mod.setEndDate(jsonArray.getJSONObject(i).getString("endDate"));
								mod.setUseAddress(jsonArray.getJSONObject(i).getString("useAddress"));
								mod.setCouponId(jsonArray.getJSONObject(i).getString("id"));
								mod.setCouponCode(jsonArray.getJSONObject(i).getString("couponCode"));
								mod.setSendNum(jsonArray.getJSONObject(i).getString("sendNum"));
								
								mModList.add(mod);
							}
							tvNotHave.setVisibility(View.GONE);
							lvCoupon.setVisibility(View.VISIBLE);
							lvCoupon
							.setAdapter(adapter);
					// Layout type 1 is also used for the unaudited tab, while the expired and
					// Rb_stop tabs use 2.
					adapter.setLayoutType(1);
					adapter.setData(mModList);
						}
						else
						{
							lvCoupon.setVisibility(View.GONE);
							tvNotHave.setVisibility(View.VISIBLE);
						}

						

				} 
				}catch (JSONException e){
					e.printStackTrace();
				}finally{
					// Dismissed in finally so the dialog closes on success, on a non-SUCCESS
					// result and on a parse error alike.
					progressDialog.dismiss();
				}
				break;
			case GET_COUPON_LIST_TIMEOUT:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					String result = jsonObj.optString("result");
					if ("SUCCESS".equals(result)) {
						// Both data and couponsList are tested with opt calls, so a reply lacking
						// either shows tvNotHave; a non-SUCCESS result changes neither view.
						if(jsonObj.optJSONObject("data")!=null && jsonObj.optJSONObject("data").optJSONArray("couponsList")!=null){
							JSONArray jsonArray = jsonObj.optJSONObject("data")
									.optJSONArray("couponsList");
					// An empty couponsList still takes this branch, so the list becomes visible
					// with zero rows rather than showing tvNotHave.
					for (int i = 0; i < jsonArray.length(); i++) {
						CouponMod mod = new CouponMod();
						mod.setName(jsonArray.getJSONObject(i).getString(
								"couponsContent"));
						mod.setStartDate(jsonArray.getJSONObject(i).getString("startDate"));
						mod.setEndDate(jsonArray.getJSONObject(i).getString(
								"endDate"));
						mod.setUseAddress(jsonArray.getJSONObject(i).getString("useAddress"));

						mod.setCouponId(jsonArray.getJSONObject(i).getString("id"));
						mod.setCouponCode(jsonArray.getJSONObject(i).getString("couponCode"));
						mod.setSendNum(jsonArray.getJSONObject(i).getString("sendNum"));

						mModList.add(mod);
					}
					tvNotHave.setVisibility(View.GONE);
					lvCoupon.setVisibility(View.VISIBLE);
					lvCoupon.setAdapter(adapter);
					adapter.setLayoutType(2);
					adapter.setData(mModList);
						}
					else
					{
						lvCoupon.setVisibility(View.GONE);
						tvNotHave.setVisibility(View.VISIBLE);
					}
                  }

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}

				break;
			case GET_COUPON_LIST_AUDIT:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					String result = jsonObj.optString("result");
					if ("SUCCESS".equals(result)) {
						if(jsonObj.optJSONObject("data")!=null && jsonObj.optJSONObject("data").optJSONArray("couponsList")!=null){
						JSONArray jsonArray = jsonObj.optJSONObject("data")
								.optJSONArray("couponsList");
						for (int i = 0; i < jsonArray.length(); i++) {
							CouponMod mod = new CouponMod();
							mod.setName(jsonArray.getJSONObject(i).getString("couponsContent"));
							mod.setStartDate(jsonArray.getJSONObject(i).getString("startDate"));
							mod.setEndDate(jsonArray.getJSONObject(i).getString("endDate"));
							mod.setUseAddress(jsonArray.getJSONObject(i).getString("useAddress"));
							mod.setCouponId(jsonArray.getJSONObject(i).getString("id"));
							mod.setCouponCode(jsonArray.getJSONObject(i).getString("couponCode"));
							mod.setSendNum(jsonArray.getJSONObject(i).getString("sendNum"));
							
							mModList.add(mod);
						}
						tvNotHave.setVisibility(View.GONE);
						lvCoupon.setVisibility(View.VISIBLE);
						lvCoupon
								.setAdapter(adapter);
						// Same parsing as the expired tab, but with layout type 1 like the in-use
						// tab.
						adapter.setLayoutType(1);
						adapter.setData(mModList);
					}
						else
						{
							lvCoupon.setVisibility(View.GONE);
							tvNotHave.setVisibility(View.VISIBLE);
						}
					
             }

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}

				break;
			case GET_COUPON_LIST_PASS:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					String result = jsonObj.optString("result");
					if ("SUCCESS".equals(result)) {
						if(jsonObj.optJSONObject("data")!=null && jsonObj.optJSONObject("data").optJSONArray("couponsList")!=null){
						JSONArray jsonArray = jsonObj.optJSONObject("data")
								.optJSONArray("couponsList");
						for (int i = 0; i < jsonArray.length(); i++) {
							CouponMod mod = new CouponMod();
							mod.setName(jsonArray.getJSONObject(i).getString("couponsContent"));
							mod.setStartDate(jsonArray.getJSONObject(i).getString("startDate"));
							mod.setEndDate(jsonArray.getJSONObject(i).getString("endDate"));
							mod.setUseAddress(jsonArray.getJSONObject(i).getString("useAddress"));
							mod.setCouponId(jsonArray.getJSONObject(i).getString("id"));
							mod.setCouponCode(jsonArray.getJSONObject(i).getString("couponCode"));
							mod.setSendNum(jsonArray.getJSONObject(i).getString("sendNum"));
							
							mModList.add(mod);
						}
						tvNotHave.setVisibility(View.GONE);
						lvCoupon.setVisibility(View.VISIBLE);
						lvCoupon
								.setAdapter(adapter);
						adapter.setLayoutType(2);
						adapter.setData(mModList);
					}
						else
						{
							lvCoupon.setVisibility(View.GONE);
							tvNotHave.setVisibility(View.VISIBLE);
						}
					
             }

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;
			// Needs a String coupon id in msg.obj; it sends the delete request with its reply
			// routed to DELECT_COUPON_OK and shows no progress dialog.
			case CouponManageAct.DELECT_COUPON:
				//删除
				String couponId=(String) msg.obj;
				ConnectHelper.doDelectConpon(mHandler, couponId, DELECT_COUPON_OK);
				break;
			case DELECT_COUPON_OK:
				try {
					JSONObject jsonObj = new JSONObject((String) msg.obj);
					String result = jsonObj.optString("result");
					// On success the checked tab is reloaded through onCheckedChanged, so the list
					// matches the server after the delete; a non-SUCCESS reply shows nothing.
					if ("SUCCESS".equals(result)) {
						//删除后返回该页面并重新刷新优惠券列表,注意当前的优惠券处于哪种状态
						onCheckedChanged(rgCouponManage, rgCouponManage.getCheckedRadioButtonId());
						Toast.makeText(CouponManageAct.this, "成功删除", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// A failed request of any kind ends here, including a delete; dismiss has no effect
			// when the dialog is not showing.
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(CouponManageAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;

			default:
				break;
			}
			// Runs after every message, whatever its code, so once any message has been handled
			// the caller sees RESULT_OK when this screen finishes.
			Intent intent = new Intent();
			CouponManageAct.this.setResult(RESULT_OK, intent);
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected int getLayout() {
		return R.layout.act_coupon_manage;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("优惠券管理");
		saveBtn.setVisibility(View.GONE);
		titleBtn2.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void initView() {
		super.initView();

		rgCouponManage = (RadioGroup) findViewById(R.id.Rg_coupon_manage);
		rbUse = (RadioButton) findViewById(R.id.Rb_use);
		rbTimeout = (RadioButton) findViewById(R.id.Rb_timeout);
		rbAudit= (RadioButton) findViewById(R.id.Rb_audit);
		rbStop=(RadioButton) findViewById(R.id.Rb_stop);
		lvCoupon = (ListView) findViewById(R.id.Lv_coupon);
		tvNotHave = (TextView) findViewById(R.id.Tv_not_have);
		lvCoupon.setOnItemClickListener(this);
		rgCouponManage.setOnCheckedChangeListener(this);
		// The empty view is added with addContentView because setEmptyView only toggles its
		// visibility and does not place it in the layout.
		TextView emptyView = new TextView(this);
		emptyView.setText("目前没有商品");
		emptyView.setTextColor(Color.BLACK);
		emptyView.setTextSize(18);
		emptyView.setGravity(Gravity.CENTER);
		lvCoupon.setEmptyView(emptyView);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		addContentView(emptyView, layoutParams);
		// Created before rbUse is checked below, because that check calls onCheckedChanged, which
		// shows this dialog.
		progressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);
	
		progressDialog.setMessage("请稍候...");

		// The listener is already set, so checking rbUse sends the first request, for the in-use
		// list.
		rbUse.setChecked(true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Re-runs onCreate on this same instance with no saved state.
	 */
	public void changeAct() {
		this.onCreate(null);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The what code chosen here decides which handler case and which layout type process the
		// reply. An id of no tab, such as -1 when the group has nothing checked, sends nothing and
		// leaves stateType unchanged.
		switch (checkedId) {
		case R.id.Rb_use: // 使用中
			stateType = "1";
			progressDialog.show();
			ConnectHelper.doGetCouponList(mHandler, stateType, GET_COUPON_LIST_USE);
			break;
		case R.id.Rb_timeout: // 已过期
			stateType = "2";
			progressDialog.show();
			ConnectHelper.doGetCouponList(mHandler, stateType, GET_COUPON_LIST_TIMEOUT);
			break;
		case R.id.Rb_audit: // 未审核
			stateType = "0";
			progressDialog.show();
			ConnectHelper.doGetCouponList(mHandler, stateType, GET_COUPON_LIST_AUDIT);
			break;
		case R.id.Rb_stop:
			stateType = "3";
			progressDialog.show();
			ConnectHelper.doGetCouponList(mHandler, stateType, GET_COUPON_LIST_PASS);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Tapping the selected row again sets -1 and clears the selection: with index 2, a tap on
		// row 2 gives -1 and a tap on row 3 gives 3. Each list reply replaces the adapter, so a
		// selection does not survive a reload.
		if (adapter.getIndex() != position) {
			adapter.setIndex(position);
		} else {
			adapter.setIndex(-1);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled edits leave the list as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch(requestCode){
		case EDIT_COUPON_DETAILS:
			// After an edit, reloads the tab that is shown.
			onCheckedChanged(rgCouponManage, rgCouponManage.getCheckedRadioButtonId());
		default:
				break;
		}
	}

}
