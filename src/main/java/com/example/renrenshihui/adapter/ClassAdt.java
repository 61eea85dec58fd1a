/*
 * Lists goods classes as view_type rows, each showing the goodsClassName of its JSONObject item;
 * the holder is stored in the view tag so recycled rows skip the lookups.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleria.rrsh.R;

import org.json.JSONObject;

public class ClassAdt extends MyBaseAdapter {
	public ClassAdt(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_type, null);
			holder = new ViewHolder();
			holder.idTv = (TextView)convertView.findViewById(R.id.idTv);
			holder.nameTv = (TextView)convertView.findViewById(R.id.nameTv);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Items from MyBaseAdapter's getItem must be JSONObjects or this cast throws.
		JSONObject obj = (JSONObject)getItem(position);
		holder.nameTv.setText(obj.optString("goodsClassName"));
		// Storing the holder here on every bind keeps the tag set when the view is recycled.
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		TextView idTv;
		TextView nameTv;
	}
}
