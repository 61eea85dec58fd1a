/*
 * Lists goods types: each row shows the goodTypeName of the JSON object getItem returns for its
 * position, and views are reused through a ViewHolder kept as the tag.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleria.rrsh.R;

import org.json.JSONObject;

public class TypeAdt extends MyBaseAdapter {

	public TypeAdt(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_type, null);
			holder = new ViewHolder();
			holder.idTv = (TextView) view.findViewById(R.id.idTv);
			holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// getItem must yield a JSONObject here; any other item type makes this cast throw.
		JSONObject obj = (JSONObject) getItem(position);
		holder.nameTv.setText(obj.optString("goodTypeName"));
		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		TextView idTv;
		TextView nameTv;

	}

}
