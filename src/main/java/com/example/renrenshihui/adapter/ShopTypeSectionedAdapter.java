/*
 * Turns a letter-to-types map into two parallel lists, one letter and one type list per section,
 * which the pinned-header list reads by section index. setData rebuilds both lists together, so
 * index i of letters always heads types.get(i). Item rows show the type name, and header rows show
 * the letter.
 */
package com.example.renrenshihui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.renrenshihui.shop.ChildClickListener;
import com.example.renrenshihui.shop.ShopTypeEntity;
import com.norleria.rrsh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Shop types in sections, one per first letter, in the order of the map given to setData. A tap on a
 * row passes its ShopTypeEntity to the ChildClickListener.
 */
public class ShopTypeSectionedAdapter extends SectionedBaseAdapter {
	/**
	 * letters and types are filled in step, and their indices must stay aligned because the header
	 * and the rows of section i are read one from each.
	 */
	private final List<Character> letters = new ArrayList<Character>();
	private final List<List<ShopTypeEntity>> types = new ArrayList<List<ShopTypeEntity>>();
	private ChildClickListener listener;

	public void setOnClickListener(ChildClickListener listener) {
		this.listener = listener;
	}

	/** A null map empties the list. */
	public void setData(Map<Character, List<ShopTypeEntity>> data) {
		letters.clear();
		types.clear();
		if (data != null) {
			for (Map.Entry<Character, List<ShopTypeEntity>> entry : data.entrySet()) {
				letters.add(entry.getKey());
				types.add(entry.getValue());
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getSectionCount() {
		return letters.size();
	}

	@Override
	public int getCountForSection(int section) {
		return types.get(section).size();
	}

	@Override
	public Object getItem(int section, int position) {
		return types.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Unique only inside a section: the first row of every section has id 0.
		return position;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shop_type, parent, false);
		}
		final ShopTypeEntity entity = types.get(section).get(position);
		((TextView) view.findViewById(R.id.nameTv)).setText(entity.getStoreTypeName());
		// The listener is set again on every bind because a recycled view would otherwise still
		// report the row it showed before. entity is this call's own final.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is read when the tap happens, so a listener set after the rows were
				// drawn still gets the taps.
				if (listener != null) {
					listener.onClick(entity);
				}
			}
		});
		return view;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
		}
		((TextView) view.findViewById(R.id.textItem)).setText(String.valueOf(letters.get(section)));
		return view;
	}
}
