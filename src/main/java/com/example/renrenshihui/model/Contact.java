package com.example.renrenshihui.model;

/**
 * 联系人: a name and whether it is picked.
 */
public class Contact {

	private String name;
	private boolean checked;

	public Contact(String name) {
		this.name = name;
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
