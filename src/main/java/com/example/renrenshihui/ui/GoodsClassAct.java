/*
 * Two-level goods category picker. It loads top-level classes from the server into a ClassAdt
 * list, and a tap opens GoodsTypeAct for that class's goodsClassCode. When GoodsTypeAct returns
 * OK, its type code, name and class code are forwarded unchanged as this screen's own result,
 * closing both screens in turn. The load request goes out in onCreate, and its reply is parsed on
 * myHandler.
 */
package com.example.renrenshihui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.renrenshihui.adapter.ClassAdt;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 商品分类
 */
public class GoodsClassAct extends BaseAct implements AdapterView.OnItemClickListener {
	private ListView typeList;
	private ClassAdt typeAdt;

	/**
	 * Both constants are 0: the request is sent with REQ_GET_TYPE and its reply comes back with
	 * that what value, which ACTION_GET_TYPE matches.
	 */
	private static final int REQ_GET_TYPE = 0;
	private static final int ACTION_GET_TYPE = 0;

	private Handler myHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_GET_TYPE:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String result = resultObj.optString("result");
					if ("SUCCESS".equals(result)) {
						JSONArray types = resultObj.optJSONArray("data");
						// A success reply without a data array leaves the list as it was.
						if (types != null) {
							typeAdt.setData(types);
						}
					} else {
						Toast.makeText(GoodsClassAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed is reported the same way as a connection
					// failure.
					e.printStackTrace();
					Toast.makeText(GoodsClassAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}

				break;
			case Const.CONST_REQ_FAILURE:
				Toast.makeText(GoodsClassAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected int getLayout() {
		return R.layout.act_goods_type;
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
		typeList = (ListView) findViewById(R.id.typeList);
		typeAdt = new ClassAdt(this);
		typeList.setAdapter(typeAdt);
		typeList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays up until the handler's finally block or failure branch dismisses it.
		progressDialog.show();
		ConnectHelper.doGetGoodsClasses(myHandler, REQ_GET_TYPE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's JSONArray directly to find the tapped class.
		String goodsClassCode = typeAdt.getData().optJSONObject(position).optString("goodsClassCode");
		Intent intent = new Intent(this,GoodsTypeAct.class);
		intent.putExtra("goodsClassCode",goodsClassCode);
		// Request code 0 matches the only case handled in onActivityResult.
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled GoodsTypeAct leaves this screen open for another choice.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
				case 0:
					String goodTypeCode = data.getStringExtra("goodTypeCode");
					String goodTypeName = data.getStringExtra("goodTypeName");
					String goodsClassCode = data.getStringExtra("goodsClassCode");
					
					Intent intent = new Intent();
					intent.putExtra("goodTypeCode", goodTypeCode);
					intent.putExtra("goodTypeName", goodTypeName);
					intent.putExtra("goodsClassCode", goodsClassCode);
					
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
			}
		}
	}

}
