/*
 * Hooks its own listener into each RadioButton found under every added child and keeps checkedId
 * as the one choice. When a button becomes checked, setCheckedId unchecks the previous one by
 * finding it by id anywhere in the tree.
 */
package com.example.renrenshihui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that keeps one choice among the RadioButtons it holds at any depth, also inside
 * child layouts. A button inflated with android:checked starts as the choice.
 */
public class NestRadioGroup extends LinearLayout {

	private int checkedId = View.NO_ID;
	private boolean protectFromCheckedChange = false;

	/**
	 * Only a button turning on changes the choice. Turning off, including the group's own
	 * unchecking, is ignored.
	 */
	private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (protectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(buttonView.getId());
		}
	};

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				attach(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	/**
	 * The id of the checked RadioButton, or View.NO_ID when none is checked.
	 */
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/**
	 * Hooks every RadioButton in the added subtree. Child layouts arrive from the inflater with
	 * their own children already in place.
	 */
	private void attach(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// Every hooked button needs an id, because the previous choice is found again by
			// findViewById.
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(childListener);
			// If several buttons are inflated checked, the last one hooked becomes the choice and
			// the one before it is unchecked.
			if (button.isChecked()) {
				setCheckedId(button.getId());
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				attach(group.getChildAt(i));
			}
		}
	}

	private void setCheckedId(int id) {
		if (checkedId != View.NO_ID && checkedId != id) {
			View old = findViewById(checkedId);
			if (old instanceof RadioButton) {
				// The flag keeps the listener out while this method unchecks the old button.
				protectFromCheckedChange = true;
				((RadioButton) old).setChecked(false);
				protectFromCheckedChange = false;
			}
		}
		checkedId = id;
	}
}
