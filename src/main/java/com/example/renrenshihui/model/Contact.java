/*
 * Holds a contact's name and id, fixed at construction, with a mutable checked flag for selection
 * lists.
 */
package com.example.renrenshihui.model;

/**
 * 联系人: a name, the customer's id and whether it is picked.
 */
public class Contact {

	private String name;
	private String id;
	private boolean checked;

	public Contact(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
