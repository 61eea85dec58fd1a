/*
 * Adapter that shows each JSON item's "name" in a view_type row, reusing recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.example.renrenshihui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.renrenshihui.adapter.MyBaseAdapter;
import com.norleria.rrsh.R;

import org.json.JSONObject;

public class TypeAdt extends MyBaseAdapter{

	public TypeAdt(Context ct) {
		super(ct);
	}

	class ViewHolder{
		TextView nameTv;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.view_type, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
			
		} else {
			// A recycled view always carries a holder, because every view returned below gets
			// setTag.
			holder = (ViewHolder) view.getTag();
		}
		// Items must be JSONObject instances; anything else throws ClassCastException here.
		JSONObject obj = (JSONObject) getItem(position);
        holder.nameTv.setText(obj.optString("name"));
   
		view.setTag(holder);
		return view;
	}

}
