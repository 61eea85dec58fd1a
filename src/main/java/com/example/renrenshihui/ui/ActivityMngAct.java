/*
 * Shows the goods of the current shop's activities in a list. The shop id is read from buffered
 * file storage in initData, and onCreate binds the adapter and starts the request behind a
 * progress dialog. myHandler receives the reply by request code, filling the adapter on a SUCCESS
 * result and toasting the server message otherwise.
 */
package com.example.renrenshihui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.renrenshihui.adapter.ActivityGoodsAdt;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMngAct extends BaseAct{
	
	private ListView activityList;
	
	private ActivityMngAdt activityMngAdt;
	
	private ActivityGoodsAdt activityGoodsAdt;
	
	private String shopId;
	
	private static final int  REQ_GET_ACTIVITY_GOODS = 0;
	
	@Override
	protected int getLayout() {
		return R.layout.act_activity_manager;
	}
	
	@Override
	protected void initData(){
		super.initData();
		// Runs inside BaseAct.onCreate before initTitle and initView, so shopId is already set
		// when loadData builds the request.
		shopId = FileBuffUtils.getIns().load("storeId");
	}
	
	@Override
	protected void initTitle(){
		super.initTitle();
		titleTv.setText("活动商品");
		saveBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initView(){
		super.initView();
		activityList = (ListView)findViewById(R.id.activityList);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityMngAdt = new ActivityMngAdt(this);
		activityList.setAdapter(activityMngAdt);
		
		activityGoodsAdt = new ActivityGoodsAdt(this);
		// activityGoodsAdt is the adapter the list shows, and the one myHandler fills.
		activityList.setAdapter(activityGoodsAdt);
		loadData();
	}
	
	private void loadData(){
		progressDialog.show();
		ConnectHelper.doGetActivityGoods(myHandler, shopId, REQ_GET_ACTIVITY_GOODS);
	}
	
	private Handler myHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GET_ACTIVITY_GOODS:
				try {
					// msg.obj is taken as the raw JSON text; an unparsable body lands in the catch
					// and is reported as a connection failure.
					JSONObject resultObj = new JSONObject((String)msg.obj);
					String returnCode = resultObj.optString("result");
					if("SUCCESS".equals(returnCode)){
						JSONArray datas = resultObj.optJSONArray("data");
						activityGoodsAdt.setData(datas);
					}else{
						Toast.makeText(ActivityMngAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ActivityMngAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}finally{
					// finally dismisses the dialog on every path of this case, parse failure
					// included.
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(ActivityMngAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;

			default:
				break;
			}
			return false;
		}
	});
}
