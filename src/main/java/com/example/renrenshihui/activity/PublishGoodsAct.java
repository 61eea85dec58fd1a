/*
 * Lets the user pick an activity to publish a goods item under. It fetches the activity list into
 * a TypeAdt. A row click opens ActivityDetailAct with the chosen activity's fields plus the goods
 * id and name this screen received. Nothing comes back to this screen, since the detail screen is
 * started with plain startActivity.
 */
package com.example.renrenshihui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.ui.BaseAct;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishGoodsAct extends BaseAct implements AdapterView.OnItemClickListener{
	private static final int REQ_GET_ACTIVITY = 0;
	private ListView activityList;
	private TypeAdt typeAdt;
	private String goodsId;
	private String goodsName;
	@Override
	protected int getLayout() {
		return R.layout.act_publish_goods;
	}
	@Override
	protected void initData() {
		super.initData();
		// Both extras come from the launching Intent and are passed through unchanged to the
		// detail screen; they are null if the caller did not set them.
		goodsId = getIntent().getStringExtra("goodsId");
		goodsName = getIntent().getStringExtra("goodsName");
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("选择活动");
		saveBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initView() {
		super.initView();
		activityList = (ListView)findViewById(R.id.activityList);
		activityList.setOnItemClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeAdt = new TypeAdt(this);
		activityList.setAdapter(typeAdt);
		loadData();
	}
	private void loadData(){
		progressDialog.show();
		// myHandler handles only this message code; the reply's "data" array fills the adapter.
		ConnectHelper.doGetGoodsActivity(myHandler, REQ_GET_ACTIVITY);
	}
	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case REQ_GET_ACTIVITY://获取活动
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					// A non-SUCCESS result shows the server's "msg". A body that is not JSON is
					// only logged, with no toast, but finally still dismisses the dialog.
					if ("SUCCESS".equals(returnCode)) {
					JSONArray datas = resultObj.optJSONArray("data");
					typeAdt.setData(datas);
					
					} else {
						Toast.makeText(PublishGoodsAct.this, resultObj.optString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					progressDialog.dismiss();
				}
				
				break;
			default:
				break;
			}
			return false;
		}
	});
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		JSONObject dataObj = (JSONObject) typeAdt.getItem(position);
		// optString returns "" for absent keys, so the detail screen receives empty strings rather
		// than null for missing fields.
		String activityId = dataObj.optString("id");
		String activityName = dataObj.optString("name");
		String typeId = dataObj.optString("typeId");
		String parameter = dataObj.optString("parameter");
		Intent intent = new Intent(this,ActivityDetailAct.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("activityName", activityName);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsName", goodsName);
		intent.putExtra("typeId", typeId);
		intent.putExtra("parameter", parameter);
		startActivity(intent);
	}
}
