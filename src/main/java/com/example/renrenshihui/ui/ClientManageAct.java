/*
 * Lists the shop's customers and opens one on tap. initData requests the list, and mHandler builds
 * a ClientManageAdt from data.customerBeanList when result is 200. A tap on a row opens
 * ClientDetailsAct with that row's customerId. listData is shared: the handler sets it and the
 * click listener reads the tapped position from it, so rows map one to one to array entries.
 */
package com.example.renrenshihui.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renrenshihui.adapter.ClientManageAdt;
import com.example.renrenshihui.net.ConnectHelper;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理
 * 
 */
public class ClientManageAct extends BaseAct implements View.OnClickListener {

	/**
	 * msg.what tag for the customer list reply.
	 */
	private static final int GET_CLIENTT_LIST = 1;

	private ListView lvClient;
	private TextView tvNull;
	private ClientManageAdt adapter;
	/**
	 * The array last received from the server; the click listener indexes it by row position.
	 */
	private JSONArray listData;
	private String customerId;

	@Override
	protected int getLayout() {
		return R.layout.act_client_manage;
	}

	@Override
	protected void initData() {
		super.initData();
		ConnectHelper.doGetClientList(mHandler, GET_CLIENTT_LIST);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("客户管理");
		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		lvClient = (ListView) findViewById(R.id.Lv_client_list);
		tvNull = (TextView) findViewById(R.id.Tv_null);
		lvClient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ClientManageAct.this,
						ClientDetailsAct.class);
				// Position indexes listData directly, which lines up because the adapter was built
				// on the same array.
				customerId = listData.optJSONObject(position).optString(
						"customerId");
				intent.putExtra("customerId", customerId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CLIENTT_LIST:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					int resultCode = resultObj.optInt("result");
					if (200 == resultCode) {
						// A result of 200 without a data object leaves the screen unchanged.
						if (resultObj.optJSONObject("data") != null) {
							listData = resultObj.optJSONObject("data")
									.optJSONArray("customerBeanList");
							// The adapter is built even for an empty list, but it is attached to
							// the ListView only when there are entries.
							adapter = new ClientManageAdt(ClientManageAct.this,
									listData);
							// An empty or missing list hides the ListView and shows tvNull instead.
							if (listData == null || listData.length() == 0) {
								lvClient.setVisibility(View.GONE);
								tvNull.setVisibility(View.VISIBLE);
							} else {
								lvClient.setVisibility(View.VISIBLE);
								tvNull.setVisibility(View.VISIBLE);
								lvClient.setAdapter(adapter);
								// Below the list tvNull shows the total, the list's length when
								// customerTotal is missing. Example: a customerTotal of "12" gives
								// 总计：12人.
								tvNull.setText("总计："
										+ resultObj.getJSONObject("data")
												.optString("customerTotal", String.valueOf(listData.length()))
										+ "人");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			// Returning false passes the message on to the Handler's own handleMessage.
			return false;
		}
	});
}
