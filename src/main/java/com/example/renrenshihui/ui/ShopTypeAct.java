/*
 * Lets the user pick a shop type from a list grouped under pinned letter headers and returns the
 * choice to the caller. The screen is built through BaseAct overrides, and onCreate then shows the
 * dialog and asks ConnectHelper for the types, with myHandler as the callback. The reply is
 * grouped by the letter that StringTools.getFirstLetter gives for each name's first character.
 * Those groups are sorted by letter and handed to ShopTypeSectionedAdapter. Tapping an entry sends
 * its name and code back as RESULT_OK and closes the screen.
 */
package com.example.renrenshihui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renrenshihui.adapter.ShopTypeSectionedAdapter;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.net.Const;
import com.example.renrenshihui.shop.ChildClickListener;
import com.example.renrenshihui.shop.ShopTypeEntity;
import com.example.renrenshihui.utils.StringTools;
import com.norleria.rrsh.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ShopTypeAct extends BaseAct implements
		android.widget.AdapterView.OnItemClickListener {
	private PinnedHeaderListView listView;
	private ShopTypeSectionedAdapter sectionedAdapter;
	private Map<Character, List<ShopTypeEntity>> data;
	private static final int REQ_GET_TYPE = 0;
	private String recentType;

	@Override
	protected int getLayout() {
		return R.layout.act_shop_type;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Optional extra from the caller; when it is null or empty, initView hides the recent-type
		// row.
		recentType = getIntent().getStringExtra("recentType");
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// title
		titleTv.setText("选择店铺类型");
		// save
		saveBtn.setVisibility(View.GONE);
	}
	
	@Override
	protected void initView() {
		super.initView();
		//recent type
		if(recentType != null && recentType.length() > 0){
			TextView recentTypeTv = (TextView)findViewById(R.id.recentTypeTv);
			recentTypeTv.setText(recentType);
		}else{
			findViewById(R.id.typeView).setVisibility(View.GONE);
		}
		// listview
		listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		sectionedAdapter = new ShopTypeSectionedAdapter();
		// Selection comes through this adapter callback, not the ListView item listener, and
		// "typeId" carries storeTypeCode rather than storeTypeId.
		sectionedAdapter.setOnClickListener(new ChildClickListener(){
			@Override
			public void onClick(ShopTypeEntity entity) {
				Intent intent = new Intent();
				intent.putExtra("typeName", entity.getStoreTypeName());
				intent.putExtra("typeId", entity.getStoreTypeCode());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		listView.setAdapter(sectionedAdapter);
		// The item listener only toasts the tapped position and chooses no type.
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}

	private void loadData() {
		// progressDialog is inherited from BaseAct, and both message codes myHandler handles
		// dismiss it.
		progressDialog.show();
		ConnectHelper.doGetShopType(myHandler, REQ_GET_TYPE);
	}

	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_GET_TYPE:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					String returnCode = resultObj.optString("result");
					if ("SUCCESS".equals(returnCode)) {
						JSONArray typeList = resultObj.optJSONArray("data");
						if (typeList != null) {
							// A fresh map per reply, keyed by first letter, with each list keeping
							// the order in which types arrive.
							data = new HashMap<Character, List<ShopTypeEntity>>();
							List<ShopTypeEntity> list;
							for (int i = 0; i < typeList.length(); i++) {
								JSONObject typeObj = typeList.optJSONObject(i);
								String storeTypeId = typeObj
										.optString("storeTypeId");
								String storeTypeCode = typeObj
										.optString("storeTypeCode");
								String storeTypeName = typeObj
										.optString("storeTypeName");

								// Types with a blank name are dropped and appear in no section.
								if (storeTypeName != null
										&& storeTypeName.trim().length() > 0) {
									// first letter
									char c = StringTools
											.getFirstLetter(storeTypeName
													.trim().charAt(0));
									// map
									ShopTypeEntity entity = new ShopTypeEntity(
											storeTypeId, storeTypeCode,
											storeTypeName);
									// Example: two names whose first characters map to the same
									// letter end up in one list, in reply order, while a new
									// letter starts a one-element list.
									if (data.keySet().contains(c)) {
										data.get(c).add(entity);
									} else {
										list = new ArrayList<ShopTypeEntity>();
										list.add(entity);
										data.put(c, list);
									}
								}
							}
							// Keys come back in ascending order. If every name was blank or the
							// array was empty, the result is an empty map, which empties the list.
							data = sortMapByKey(data);
							// Debug output: each letter and its count go to standard output.
							for (Map.Entry<Character, List<ShopTypeEntity>> entry : data
									.entrySet()) {
								System.out.println(entry.getKey() + " "
										+ entry.getValue().size());
							}
							// show type
							sectionedAdapter.setData(data);
						}

					} else {
						// A non-SUCCESS reply shows the server's "msg" text and leaves the list as
						// it was.
						Toast.makeText(ShopTypeAct.this,
								resultObj.optString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ShopTypeAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				} finally {
					progressDialog.dismiss();
				}
				break;
			case Const.CONST_REQ_FAILURE:
				progressDialog.dismiss();
				Toast.makeText(ShopTypeAct.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

	/**
	 * sort by key
	 */
	public Map<Character, List<ShopTypeEntity>> sortMapByKey(
			Map<Character, List<ShopTypeEntity>> oriMap) {
		// Returns null for a null map.
		if (oriMap == null) {
			return null;
		}
		// The TreeMap orders keys by char value, so 'B' comes before 'K', and the adapter receives
		// its sections in that order.
		Map<Character, List<ShopTypeEntity>> sortedMap = new TreeMap<Character, List<ShopTypeEntity>>(
				new MapKeyComparator());
		sortedMap.putAll(oriMap);
		return sortedMap;
	}

	class MapKeyComparator implements Comparator<Character> {
		@Override
		public int compare(Character pre, Character next) {
			// Plain Character ordering by UTF-16 value, so every uppercase letter sorts before
			// every lowercase one.
			return pre.compareTo(next);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(this, "" + position, Toast.LENGTH_SHORT).show();
	}
}
