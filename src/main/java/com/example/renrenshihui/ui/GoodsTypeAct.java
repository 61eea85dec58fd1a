/*
 * Lists the goods types of the goods class code passed in the launching intent and returns the one
 * the user taps. onCreate shows the progress dialog and sends the request through ConnectHelper
 * with myHandler. The handler's callback parses the JSON reply. When "result" is "SUCCESS" it
 * fills typeAdt from the "data" array; otherwise it shows the server's "msg". A tap reads that
 * row's object from the adapter's data and finishes with RESULT_OK, sending back the type code,
 * the type name and the unchanged class code.
 */
package com.example.renrenshihui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.renrenshihui.adapter.TypeAdt;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTypeAct extends BaseAct implements AdapterView.OnItemClickListener {
	private TypeAdt typeAdt;
	private ListView typeList;// 类型列表
	/**
	 * Request code handed to doGetGoodsType and the msg.what value the handler switches on for a
	 * reply.
	 */
	private final static int REQ_GET_TYPE = 0;// 获取商品类型列表
	private String goodsClassCode;// 商品大类代码

	@Override
	protected int getLayout() {
		return R.layout.act_goods_type;
	}

	@Override
	protected void initData() {
		super.initData();
		// May be null when the caller set no extra; it is passed to the request as is.
		goodsClassCode = this.getIntent().getStringExtra("goodsClassCode");
		
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("选择类型");
		saveBtn.setVisibility(View.GONE);
		
	}

	@Override
	protected void initView() {
		super.initView();
		typeList = (ListView) this.findViewById(R.id.typeList);
		typeAdt = new TypeAdt(this);
		typeList.setAdapter(typeAdt);
		typeList.setOnItemClickListener(this);
		
		
	}

	/**
	 * Handles replies whose msg.what matches the request code given to doGetGoodsType, and the
	 * request failure. The reply text is expected as a String in msg.obj.
	 */
	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GET_TYPE:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String result = resultObj.optString("result");
					if ("SUCCESS".equals(result)) {
						JSONArray types = resultObj.optJSONArray("data");
						if (types != null) {
							// 填充商品类型
							typeAdt.setData(types);
						}
					} else {
						Toast.makeText(GoodsTypeAct.this,
								resultObj.optString("msg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON gets the same network-failure toast as a
					// failed request.
					e.printStackTrace();
					Toast.makeText(GoodsTypeAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} finally {
					// Runs on success, server error and parse failure alike, so the dialog opened
					// in onCreate is closed on every path through this case.
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(GoodsTypeAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This dialog closes when the REQ_GET_TYPE reply or the request failure is handled.
		progressDialog.show();
		// Relies on initData having already set goodsClassCode by the time this runs.
		ConnectHelper.doGetGoodsType(myHandler, goodsClassCode, REQ_GET_TYPE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is used directly as the index into the adapter's JSON array, so rows
		// and array entries must stay in the same order.
		JSONObject obj = typeAdt.getData().optJSONObject(position);
		String goodTypeCode = obj.optString("goodTypeCode");
		String goodTypeName = obj.optString("goodTypeName");
		Intent intent = new Intent();
		intent.putExtra("goodTypeCode", goodTypeCode);
		intent.putExtra("goodTypeName", goodTypeName);
		// The class code goes back too, so the caller receives the class and type together.
		intent.putExtra("goodsClassCode", goodsClassCode);
		setResult(RESULT_OK, intent);
		finish();

	}

}
