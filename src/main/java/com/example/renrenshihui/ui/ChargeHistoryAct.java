/*
 * Transaction history screen for the record id passed in by the wallet screen. A radio group picks
 * today, this month or all records; each change resets index and requests the first page of 20
 * entries for the matching type code. myHandler then puts the returned JSON array into the list
 * adapter, and an empty-view label shows while the adapter has no rows.
 */
package com.example.renrenshihui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.adapter.TradeHistoryAdapter;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeHistoryAct extends BaseAct implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private ListView historyList;// 交易历史的listView
	private RadioGroup typeGroup;// 类型单选按钮
	private int index = 0;
	private int id;// 用户交易记录表id

	private static final int ACTION_GET_HISTORY = 0;

	@Override
	protected int getLayout() {
		return R.layout.act_charge_history;
	}

	@Override
	protected void initData() {
		super.initData();
		// Becomes -1 when the caller sent no id, and is still sent to the server as the string
		// "-1".
		id = getIntent().getIntExtra("id", -1);
	}
	
	@Override
	protected void initTitle(){
		super.initTitle();
		saveBtn.setVisibility(View.GONE);
		titleTv.setText("记录");
	}

	private TradeHistoryAdapter tradeHistoryAdapter;

	@Override
	protected void initView() {
		super.initView();
		typeGroup = (RadioGroup) findViewById(R.id.typeGroup);
		typeGroup.setOnCheckedChangeListener(this);

		historyList = (ListView) findViewById(R.id.historyList);
		historyList.setOnItemClickListener(this);
		// The label is added to the window content on top of the layout and registered as the
		// list's empty view, so the ListView shows or hides it according to the adapter's row
		// count.
		TextView tv = new TextView(this);
		tv.setText("没有记录");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
		tv.setTextColor(getResources().getColor(R.color.green_text));
		tv.setGravity(Gravity.CENTER);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(tv, params);
		historyList.setEmptyView(tv);
		tradeHistoryAdapter = new TradeHistoryAdapter(this);
		historyList.setAdapter(tradeHistoryAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((RadioButton)findViewById(R.id.btnToday)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String type;
		switch (checkedId) {
		case R.id.btnToday:
			index = 0;
			// Type codes sent to the server: 1 for today, 2 for this month, 3 for all.
			type = "1";
			loadData(type);
			break;
		case R.id.btnMonth:
			index = 0;
			type = "2";
			loadData(type);
			break;
		case R.id.btnTotal:
			index = 0;
			type = "3";
			loadData(type);
			break;

		default:
			break;
		}
	}

	private void loadData(String type) {
		progressDialog.show();
		// Requests page 1 with 20 entries per page; no later page is requested here.
		ConnectHelper.doGetAmountHistory(myHandler, id + "", type, 1, 20,
				ACTION_GET_HISTORY);
	}

	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case ACTION_GET_HISTORY:
				try {
					JSONObject jobj = new JSONObject((String)msg.obj);
					String result = jobj.optString("result");
					if ("SUCCESS".equals(result)) {
						JSONArray datas = jobj.optJSONArray("data");
						// A SUCCESS reply without a data array leaves the previous type's rows in
						// the list.
						if (null != datas) {
							tradeHistoryAdapter.setData(datas);
						}
					} else {
						Toast.makeText(ChargeHistoryAct.this,
								jobj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A malformed body is only logged, and finally still dismisses the dialog.
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(ChargeHistoryAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;

			default:
				break;
			}

			return false;
		}
	});

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, HistoryDetailAct.class);
		startActivity(intent);
	}
}
