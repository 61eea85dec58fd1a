/*
 * Holds a group's name, fixed at construction, and a mutable checked flag for picking the whole
 * group.
 */
package com.example.renrenshihui.model;

/**
 * 联系人分组: a group name and whether the whole group is picked.
 */
public class ContactGroup {

	private String groupName;
	private boolean checked;

	public ContactGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
