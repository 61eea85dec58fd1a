/*
 * Drives a two-level contact checklist: ContactGroup headers with Contact children, each row
 * showing a name and a checkbox. The checked state lives on the model objects, and each bind
 * copies it back onto the recycled CheckBox. childData runs parallel to groupData, so
 * childData.get(i) holds the contacts of group i. Tapping a group box copies its state to every
 * contact in that group. Tapping a contact box sets the group flag through isAllSelected. Both
 * paths end in a refresh so that every visible row redraws from the models.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.renrenshihui.model.Contact;
import com.example.renrenshihui.model.ContactGroup;
import com.norleria.rrsh.R;

import java.util.List;

public class ContactAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<ContactGroup> groupData;
	private List<List<Contact>> childData;

	public ContactAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both lists are replaced together. They must have the same length and order, because each
	 * child lookup uses the group position as its index.
	 */
	public void setData(List<ContactGroup> groupData, List<List<Contact>> childData) {
		this.groupData = groupData;
		this.childData = childData;
		notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public int getGroupCount() {
		// Before setData is called there is no data, so the list shows zero groups.
		return groupData != null ? groupData.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null inner list counts as zero children, so a group can appear with no rows under it.
		return childData != null && childData.get(groupPosition) != null ? childData.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData != null ? groupData.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData != null ? childData.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are plain positions and hasStableIds is false, so the list does not use IDs to keep
		// rows apart when the data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_contact_group, null);
			groupHolder = new GroupHolder();
			groupHolder.groupNameTv = (TextView)convertView.findViewById(R.id.groupNameTv);
			groupHolder.groupCheck = (CheckBox)convertView.findViewById(R.id.groupCheck);
		} else {
			groupHolder = (GroupHolder)convertView.getTag();
		}
		final ContactGroup group = (ContactGroup)getGroup(groupPosition);
		final GroupHolder holder = groupHolder;
		holder.groupNameTv.setText(group.getGroupName());
		// The box is set before its listener is attached. OnClickListener fires only on user taps,
		// so this programmatic setChecked does not change the model.
		holder.groupCheck.setChecked(group.isChecked());

		// A new listener is attached on each bind and replaces the one from the view's earlier
		// position. It captures this group, so a recycled header acts on the group it now shows.
		holder.groupCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The group flag takes the box's new state after the tap.
				group.setChecked(((CheckBox)v).isChecked());
				// Both branches give every contact in the group the box's state, so checking a
				// group checks all its contacts and unchecking it clears them.
				if (holder.groupCheck.isChecked()) {
					for (Contact contact : childData.get(groupPosition)) {
						contact.setChecked(holder.groupCheck.isChecked());
					}

				} else {
					for (Contact contact : childData.get(groupPosition)) {
						contact.setChecked(holder.groupCheck.isChecked());
					}
				}
				// The refresh redraws the child rows so that their boxes match the updated flags.
				notifyDataSetChanged();

			}

		});
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_contact_child, null);
			childHolder = new ChildHolder();
			childHolder.childNameTv = (TextView)convertView.findViewById(R.id.childNameTv);
			childHolder.childCheck = (CheckBox)convertView.findViewById(R.id.childCheck);
		} else {
			childHolder = (ChildHolder)convertView.getTag();
		}
		final Contact contact = (Contact)getChild(groupPosition, childPosition);
		childHolder.childNameTv.setText(contact.getName());
		childHolder.childCheck.setChecked(contact.isChecked());
		childHolder.childCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isChecked = ((CheckBox)view).isChecked();
				// The contact is updated through childData directly. It is the same object as the
				// captured contact, because getChild reads from the same list.
				childData.get(groupPosition).get(childPosition).setChecked(isChecked);
				// Example: a group has three contacts and two are checked. Checking the third
				// makes isAllSelected true, so the group is checked. Unchecking any contact clears
				// the group flag.
				if (isChecked && isAllSelected(groupPosition)) {
					groupData.get(groupPosition).setChecked(true);
				} else {
					groupData.get(groupPosition).setChecked(false);
				}
				// Passing the same lists back only triggers notifyDataSetChanged, which redraws
				// the group header with its new flag.
				setData(groupData, childData);
			}
		});
		convertView.setTag(childHolder);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable, so the rows take no selection clicks and each checkbox
		// handles its own taps.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Returns false even when there are no groups.
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Every child and every group gets the combined ID 0.
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	class GroupHolder {
		TextView groupNameTv;
		CheckBox groupCheck;
	}

	class ChildHolder {
		TextView childNameTv;
		CheckBox childCheck;
	}

	/**
	 * Returns true for a group with no contacts, because the loop never runs and allSelected stays
	 * true.
	 */
	private boolean isAllSelected(int groupPosition) {
		boolean allSelected = true;
		for (Contact contact : childData.get(groupPosition)) {
			if (contact.isChecked() == false) {
				allSelected = false;
				break;
			}
		}
		return allSelected;
	}
}
