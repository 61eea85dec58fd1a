/*
 * Lists the merchant's shops, lets the user pick the active one, and links to the add-shop screen.
 * onCreate wires the views and asks ConnectHelper for the shop list, with myHandler as the
 * callback. It also shows a wait dialog that the reply dismisses. The reply builds modList and an
 * adapter whose highlighted row is the shop whose id equals the saved "storeId". Tapping a row
 * stores that shop in MyApp and FileBuffUtils, returns it as RESULT_OK and closes.
 */
package com.example.renrenshihui.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.adapter.ShopManageListAdt;
import com.example.renrenshihui.model.ShopMod;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopManageAct extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ListView lvShop;
	private ShopMod shopMod;
	private ArrayList<ShopMod> modList;
	private Button btSave;
	private TextView title, back;
	private RelativeLayout rlAddShop;
	private static final int GET_SHOPLIST = 1;
	private static final int MSG_WHAT = 2;
	private static final int TO_ADD_SHOP = 3;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop_manage);
		init();
		getData();
		btSave.setVisibility(View.GONE);
		title.setText("店铺管理");
		// The GET_SHOPLIST case dismisses this dialog on every path through its finally block,
		// even for a non-SUCCESS result.
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("请稍候...");
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.Rl_add_shop:
			Intent intent = new Intent(this, AddShopAct.class);
			// The result code is not checked, so any return from the add-shop screen, even a
			// cancel, makes onActivityResult reload.
			startActivityForResult(intent, TO_ADD_SHOP);
			break;
		default:
			break;
		}
	}

	Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SHOPLIST:

				try {
					JSONObject resultJSON = new JSONObject((String) msg.obj);
					String resultCode = resultJSON.optString("result");
					// A result other than SUCCESS builds nothing and leaves any earlier list on
					// screen.
					if ("SUCCESS".equals(resultCode)) {
						JSONArray shoplist = resultJSON.optJSONArray("data");
						if (shoplist != null) {
							modList = new ArrayList<ShopMod>();
							// Saved id of the chosen shop, compared with each row's id to pick the
							// highlighted row.
							String mstoreId = FileBuffUtils.getIns().load(
									"storeId");
							for (int i = 0; i < shoplist.length(); i++) {
								shopMod = new ShopMod();
								shopMod.setShopName(shoplist.getJSONObject(i)
										.optString("storeName"));
								shopMod.setPhone(shoplist.getJSONObject(i)
										.optString("phone"));
								shopMod.setStoreId(shoplist.getJSONObject(i)
										.optString("id"));
								shopMod.setShopPic(shoplist.getJSONObject(i)
										.optString("storePic"));
								shopMod.setStoreDescribe(shoplist.getJSONObject(i)
										.optString("storeDescribe"));
								// Example: rows with ids "7" and "9" and a saved id "9" give index
								// 1. With duplicate ids the last match wins. With no match, index
								// keeps its earlier value, which is -1 on a first load.
								if (mstoreId != null && mstoreId.equals(shoplist.getJSONObject(i).optString("id"))) {
									index = i;
								}
								modList.add(shopMod);
							}
							adapter = new ShopManageListAdt(ShopManageAct.this,
									modList);
							adapter.setIndex(index);
							lvShop.setAdapter(adapter);
						} else {
							// no shop yet: go to add one
							Intent intent = new Intent(ShopManageAct.this,
									AddShopAct.class);
							// A missing "data" array opens AddShopAct with the "personInfo" extra
							// and closes this screen without setting RESULT_OK.
							intent.putExtra("personInfo", "Visi");
							startActivity(intent);
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply, or a row that is not an object, lands here, and the
					// screen keeps whatever list it had.
					Toast.makeText(ShopManageAct.this, "获取失败", Toast.LENGTH_SHORT)
							.show();
				} finally {
					progressDialog.dismiss();
				}
				break;

			// A request failure shows a toast and closes the screen. Any other code is ignored.
			case Const.CONST_REQ_FAILURE:
				progressDialog.dismiss();
				Toast.makeText(ShopManageAct.this, "获取失败", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			}
			return false;
		}
	});

	private ShopManageListAdt adapter;
	int index = -1;

	public void init() {
		btSave = (Button) findViewById(R.id.save);
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		rlAddShop = (RelativeLayout) findViewById(R.id.Rl_add_shop);
		lvShop = (ListView) findViewById(R.id.Lv_shop_manage);
		back.setOnClickListener(this);
		rlAddShop.setOnClickListener(this);
		lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shop goes into the MyApp fields for this run and into FileBuffUtils under
				// the same keys, so the next load's "storeId" match highlights it again.
				adapter.setIndex(position);
				Intent intent = new Intent();
				intent.putExtra("storeName", modList.get(position)
						.getShopName());
				intent.putExtra("storePic", modList.get(position).getShopPic());
				MyApp.getIns().storeName = modList.get(position).getShopName();
				MyApp.getIns().storePic = modList.get(position).getShopPic();
				MyApp.getIns().storeId = modList.get(position).getStoreId();
				MyApp.getIns().storeDescribe = modList.get(position).getStoreDescribe();
				FileBuffUtils.getIns().save("storeName",
						modList.get(position).getShopName());
				FileBuffUtils.getIns().save("storePic",
						modList.get(position).getShopPic());
				FileBuffUtils.getIns().save("storeId",
						modList.get(position).getStoreId());
				FileBuffUtils.getIns().save("storeDescribe",
						modList.get(position).getStoreDescribe());
				// Only the name and picture travel in the result intent. The id and description
				// reach other screens through MyApp and FileBuffUtils.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	public void getData() {
		ConnectHelper.doGetShopList(myHandler, GET_SHOPLIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_ADD_SHOP:
			// Reruns the whole setup: views are looked up again, a new request is sent and a new
			// dialog is shown.
			onCreate(null);
			break;

		default:
			break;
		}
	}
}
