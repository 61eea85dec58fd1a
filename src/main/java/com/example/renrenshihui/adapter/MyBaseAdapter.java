/*
 * Holds one JSONArray and answers the list's count, row and id queries from it, so a null array
 * reads as an empty list. Subclasses build each row in getView from what getItem returns.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import org.json.JSONArray;

/**
 * Base of the list adapters that show the JSONObjects of a JSONArray. Subclasses only write
 * getView and read their rows through getItem.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;
	private JSONArray data;

	public MyBaseAdapter(Context context) {
		this.context = context;
	}

	public JSONArray getData() {
		return data;
	}

	/**
	 * Replaces the rows and redraws. A null array clears the list.
	 */
	public void setData(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject yields null for an entry that is not an object, so getView must allow a
		// null row.
		return data != null ? data.optJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
