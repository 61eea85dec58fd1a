/*
 * Lists goods for promotion. onCreate attaches a ContriveAdapter, and loadData requests the goods
 * list with a progress dialog up. myHandler puts the returned array into the adapter. Tapping a
 * row opens ContactsAct with that goods' id and no "from" extra, so ContactsAct takes its goods
 * push path.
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

import com.example.renrenshihui.adapter.ContriveAdapter;
import com.example.renrenshihui.net.ConnectHelper;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择推广商品
 * 
 */
public class ContriveAct extends BaseAct implements AdapterView.OnItemClickListener {
	private ListView contriveList;
	private ContriveAdapter contriveAdapter;
	/**
	 * msg.what tag for the goods list reply.
	 */
	private static final int ACTION_GET_GOODS = 0;

	@Override
	protected int getLayout() {
		return R.layout.act_contrive;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("推广商品");
		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		contriveList = (ListView) findViewById(R.id.contriveList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contriveAdapter = new ContriveAdapter(this);
		contriveList.setAdapter(contriveAdapter);
		contriveList.setOnItemClickListener(this);
		loadData();
	}

	private void loadData() {
		// The dialog stays up until the finally block in myHandler dismisses it.
		progressDialog.show();
		ConnectHelper.doGetGoodsList(myHandler, "1", ACTION_GET_GOODS);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row opens the same target picker with the goods' id.
		Intent intent = new Intent(ContriveAct.this, ContactsAct.class);
		// The cast needs getItem to return the row's JSONObject; its "id" field becomes the
		// goodsId extra.
		intent.putExtra("goodsId", ((JSONObject) contriveAdapter.getItem(position)).optString("id"));
		startActivity(intent);
	}

	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_GET_GOODS:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						// data is the array of goods itself.
						contriveAdapter.setData(resultObj.optJSONArray("data"));
					} else {
						// Any other result shows the server's msg text in a long toast.
						Toast.makeText(ContriveAct.this,
								resultObj.optString("msg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// finally dismisses the dialog after a success, a failure toast or malformed
					// JSON alike.
					progressDialog.dismiss();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage also run.
			return false;
		}
	});
}
