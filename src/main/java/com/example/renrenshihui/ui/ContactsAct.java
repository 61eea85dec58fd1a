package com.example.renrenshihui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.example.renrenshihui.adapter.ContactAdapter;
import com.example.renrenshihui.model.Contact;
import com.example.renrenshihui.model.ContactGroup;
import com.norleria.rrsh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 * 
 */
public class ContactsAct extends BaseAct {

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
		// The save button on this screen moves on to PushFeedBackAct instead of saving.
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactsAct.this,
						PushFeedBackAct.class);
				startActivity(intent);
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
		// contactList is assigned only in initView, and this code relies on that having run before
		// this point.
		contactAdapter = new ContactAdapter(this);
		contactList.setAdapter(contactAdapter);
		// This is fixed sample data. The groups and the child lists are parallel: the child list
		// at index i belongs to group i, so A holds a1 to a5 and D holds d1 to d5.
		List<ContactGroup> contactGroups = new ArrayList<ContactGroup>();
		contactGroups.add(new ContactGroup("A"));
		contactGroups.add(new ContactGroup("B"));
		contactGroups.add(new ContactGroup("C"));
		contactGroups.add(new ContactGroup("D"));
		List<List<Contact>> contacts = new ArrayList<List<Contact>>();
		List<Contact> contactChild = new ArrayList<Contact>();
		contactChild.add(new Contact("a1"));
		contactChild.add(new Contact("a2"));
		contactChild.add(new Contact("a3"));
		contactChild.add(new Contact("a4"));
		contactChild.add(new Contact("a5"));
		contacts.add(contactChild);
		contactChild = new ArrayList<Contact>();
		contactChild.add(new Contact("b1"));
		contactChild.add(new Contact("b2"));
		contactChild.add(new Contact("b3"));
		contactChild.add(new Contact("b4"));
		contactChild.add(new Contact("b5"));
		contacts.add(contactChild);
		contactChild = new ArrayList<Contact>();
		contactChild.add(new Contact("c1"));
		contactChild.add(new Contact("c2"));
		contactChild.add(new Contact("c3"));
		contactChild.add(new Contact("c4"));
		contactChild.add(new Contact("c5"));
		contacts.add(contactChild);
		contactChild = new ArrayList<Contact>();
		contactChild.add(new Contact("d1"));
		contactChild.add(new Contact("d2"));
		contactChild.add(new Contact("d3"));
		contactChild.add(new Contact("d4"));
		contactChild.add(new Contact("d5"));
		contacts.add(contactChild);
		// Both lists go to the adapter together. Adding a group without a matching child list
		// breaks that index pairing.
		contactAdapter.setData(contactGroups, contacts);
	}
}
