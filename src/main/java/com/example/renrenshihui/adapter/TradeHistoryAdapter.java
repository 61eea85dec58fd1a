/*
 * Shows a JSON array of trade records as list rows, one per element, with its memo, amount and
 * creation date. setData swaps the array and asks the list to redraw, and rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeHistoryAdapter extends BaseAdapter {

	private Context context;
	private JSONArray data;

	public TradeHistoryAdapter(Context context) {
		super();
		this.context = context;
	}

	public JSONArray getData() {
		return data;
	}

	public void setData(JSONArray data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the list shows no rows until setData is called.
		return data != null ? data.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.optJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Only a fresh row is inflated and has its text views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_trade_history, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
			holder.dateTv = (TextView) view.findViewById(R.id.dateTv);
			holder.amountTv = (TextView) view.findViewById(R.id.amountTv);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		JSONObject obj = data.optJSONObject(position);
		holder.nameTv.setText(obj.optString("memo"));
		holder.amountTv.setText(obj.optString("amount"));
		holder.dateTv.setText(obj.optString("createDate"));
		// Storing the holder on the view is what lets the else branch above recover it when this
		// row is recycled.
		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		public TextView nameTv;
		public TextView dateTv;
		public TextView amountTv;
		public TextView statusTv;

	}
}
