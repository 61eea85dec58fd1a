/*
 * Lets the user pick customers to push a coupon or goods to. onCreate attaches a ContactAdapter
 * and requests the customer list, and mHandler groups the reply by initial into the adapter. The
 * save button collects the checked contacts and sends the push. The "from" extra picks the push
 * kind and is passed on to PushFeedBackAct after a push whose result is "SUCCESS". Both replies
 * reach the same mHandler and are told apart by msg.what.
 */
package com.example.renrenshihui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.example.renrenshihui.adapter.ContactAdapter;
import com.example.renrenshihui.model.Contact;
import com.example.renrenshihui.model.ContactGroup;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.utils.StringTools;
import com.norleria.rrsh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 * 
 */
public class ContactsAct extends BaseAct {

	/**
	 * msg.what tags for the list and push replies; they must differ because both go to mHandler.
	 */
	private static final int GET_CLIENT_LIST = 1;
	private static final int PUSH = 2;

	private ContactAdapter contactAdapter;
	private ExpandableListView contactList;

	@Override
	protected int getLayout() {
		return R.layout.act_contacts;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("选择推广目标");
		// Save pushes the coupon ("from" 1) or the goods to the checked customers, then moves on to
		// PushFeedBackAct.
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked contacts' ids are joined with commas in adapter order, group by group.
				// For example, checked ids 7 and 9 give "7,9", and none checked gives an empty
				// string.
				StringBuilder ids = new StringBuilder();
				for (int i = 0; i < contactAdapter.getGroupCount(); i++) {
					for (int j = 0; j < contactAdapter.getChildrenCount(i); j++) {
						Contact contact = (Contact) contactAdapter.getChild(i, j);
						if (contact.isChecked()) {
							ids.append(ids.length() > 0 ? "," : "").append(contact.getId());
						}
					}
				}
				// A from extra of 1 sends a coupon push with couponId and the joined ids; any
				// other value, including none, sends a goods push with goodsId.
				if (getIntent().getIntExtra("from", 0) == 1) {
					ConnectHelper.doPushCoupon(mHandler, getIntent().getStringExtra("couponId"), ids.toString(), PUSH);
				} else {
					ConnectHelper.doGoodsPush(mHandler, getIntent().getStringExtra("goodsId"), PUSH);
				}
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		contactList = (ExpandableListView) findViewById(R.id.contactList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is attached before the list request, so the reply can fill it through
		// setData.
		contactAdapter = new ContactAdapter(this);
		contactList.setAdapter(contactAdapter);
		ConnectHelper.doGetClientList(mHandler, GET_CLIENT_LIST);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CLIENT_LIST:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					if (200 == resultObj.optInt("result")) {
						// The shop's customers, grouped under the initials of their names in letter
						// order; a blank name goes under '#'. The groups and the child lists are
						// parallel: the child list at index i belongs to group i.
						JSONArray list = resultObj.optJSONObject("data").optJSONArray("customerBeanList");
						TreeMap<Character, List<Contact>> groups = new TreeMap<Character, List<Contact>>();
						for (int i = 0; i < list.length(); i++) {
							String name = list.optJSONObject(i).optString("customerName");
							// Appending "#" keeps charAt(0) in range for a blank name, which trims
							// to an empty string. For "  Li" the trimmed "Li#" hands 'L' to
							// getFirstLetter.
							char c = StringTools.getFirstLetter((name.trim() + "#").charAt(0));
							if (!groups.containsKey(c)) {
								groups.put(c, new ArrayList<Contact>());
							}
							groups.get(c).add(new Contact(name, list.optJSONObject(i).optString("customerId")));
						}
						List<ContactGroup> contactGroups = new ArrayList<ContactGroup>();
						for (Character c : groups.keySet()) {
							contactGroups.add(new ContactGroup(String.valueOf(c)));
						}
						// groups.values() follows the same key order as keySet(), which keeps the
						// group list and the child lists parallel.
						contactAdapter.setData(contactGroups, new ArrayList<List<Contact>>(groups.values()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case PUSH:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					// The push reply marks success with the string "SUCCESS", while the list reply
					// uses the number 200.
					if ("SUCCESS".equals(resultObj.optString("result"))) {
						Intent intent = new Intent(ContactsAct.this, PushFeedBackAct.class);
						intent.putExtra("from", getIntent().getIntExtra("from", 0));
						startActivity(intent);
					} else {
						Toast.makeText(ContactsAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
}
