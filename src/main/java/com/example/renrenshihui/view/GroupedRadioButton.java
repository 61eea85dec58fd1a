package com.example.renrenshihui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.norleria.rrsh.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A RadioButton grouped with every other instance that has the same groupName, through static maps
 * keyed by that name, whatever its parent layout.
 */
public class GroupedRadioButton extends RadioButton {

	/**
	 * Stores references to all the checked buttons by their group name.
	 */
	private static Map<String, WeakReference<GroupedRadioButton>> buttonMap = new HashMap<String, WeakReference<GroupedRadioButton>>();

	/**
	 * Stores references to all the external onClick listeners by their group
	 * name.
	 */
	private static Map<String, WeakReference<View.OnClickListener>> listenerMap = new HashMap<String, WeakReference<View.OnClickListener>>();

	/**
	 * All the button in a group have the same name.
	 */
	private String groupName;

	/**
	 * A listener that listens to any of the GroupedRadioButtons.
	 */
	private View.OnClickListener internalListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			processButtonClick(view);
		}
	};

	/**
	 * Stores reference to this button's onClick listener.
	 */
	private View.OnClickListener externalListener;

	public GroupedRadioButton(final Context context,
			final AttributeSet attributeSet) {
		super(context, attributeSet);

		processAttributes(context, attributeSet);
		// internalListener becomes the view's real click listener. Later calls with isInternal
		// false only store an external listener, which internalListener calls on each click.
		setOnClickListener(internalListener, true);
	}

	private void processAttributes(final Context context,
			final AttributeSet attributeSet) {

		// Loads the attributes
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.GroupedRadioButton);

		// Loops through them, and records the one's that we care about
		for (int i = 0, count = typedArray.getIndexCount(); i < count; i++) {
			int attr = typedArray.getIndex(i);

			// Only the group name attribute is read. Other attributes are ignored.
			switch (attr) {

			// the group name attribute
			case R.styleable.GroupedRadioButton_group:
				groupName = typedArray.getString(attr);
				break;

			default:
				break;
			}
		}

		// Recycles the typed array
		typedArray.recycle();
	}

	private void processButtonClick(final View view) {

		if (view instanceof GroupedRadioButton) {
			GroupedRadioButton clickedButton = (GroupedRadioButton) view;
			// A null groupName is a valid HashMap key, so all buttons without the attribute share
			// one group.
			String groupName = clickedButton.groupName;

			// ---------Uchecks the checked button
			WeakReference<GroupedRadioButton> checkedButtonReference = buttonMap
					.get(groupName);

			// A cleared weak reference counts as no checked button, so a collected button drops
			// out of its group.
			GroupedRadioButton checkedButton = checkedButtonReference == null ? null
					: checkedButtonReference.get();

			// If someone clicked the checked button, leave the check state as it is
			if (checkedButton != clickedButton) {

				if (checkedButton != null)
					checkedButton.setChecked(false);

				// -----Checks the clicked button
				clickedButton.setChecked(true);
				// Re-clicking the checked button skips this block, so a group never returns to
				// having nothing checked.
				buttonMap.put(groupName, new WeakReference<GroupedRadioButton>(
						clickedButton));
			}

			// Notifies the listeners (in case they are interested, ofcourse)
			if (externalListener != null)
				externalListener.onClick(view);

			// Notifies the group listener (in case they are interested, of
			// course)
			WeakReference<View.OnClickListener> groupListenerReference = listenerMap
					.get(groupName);
			// Group listeners are held weakly. The caller must keep its own reference, or the
			// listener can stop being called.
			View.OnClickListener groupListener = groupListenerReference == null ? null
					: groupListenerReference.get();

			if (groupListener != null)
				groupListener.onClick(view);
		}
	}

	/**
	 * Sets a group listener. Note that there can be only one per group.
	 * 
	 * @param groupName
	 *            the group name.
	 * @param onClickListener
	 *            the new listener.
	 */
	public static void setGroupListener(String groupName,
			View.OnClickListener onClickListener) {

		// Replaces any earlier listener for this group.
		listenerMap.put(groupName, new WeakReference<View.OnClickListener>(
				onClickListener));
	}

	/**
	 * Sets the internal listener, or stores the given listener as this
	 * button's external onClick listener.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener,
			boolean isInternal) {

		// When isInternal is true, the argument is ignored and internalListener is installed
		// again.
		if (isInternal)
			super.setOnClickListener(internalListener);

		else
			externalListener = onClickListener;
	}
}
