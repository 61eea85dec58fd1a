/*
 * Lists coupon detail rows from a JSONArray, each showing its profitDate and value. setData
 * replaces the array and refreshes the list. getCount and getItem return 0 and null until data is
 * set. Each row view keeps its ViewHolder in its tag for reuse.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券明细列表
 *
 */
public class CouponDetailsChartAdt extends BaseAdapter implements OnClickListener {

	// 字段
	private Context context;

	private int index = -1;

	private boolean mIsEdit = true;

	private JSONArray data;

	public CouponDetailsChartAdt(Context context) {
		this.context = context;
	}
	
	public int getIndex() {
		return index;
	}

	/**
	 * Returns the array the adapter holds, not a copy; changes made to it show after
	 * notifyDataSetChanged.
	 */
	public JSONArray getData() {
		return data;
	}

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
		// optJSONObject returns null for an index out of range or an entry that is not an object.
		return data != null ? data.optJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Item IDs are simply row positions.
		return position;
	}

	/**
	 * Rows inflate item_coupon_details_chart and show the row's date and value.
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coupon_details_chart, null);
			holder = new ViewHolder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.Tv_date);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.Tv_number);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getView is only called for positions below getCount, so data is set here. The row is
		// read from the array directly rather than through getItem.
		JSONObject row = data.optJSONObject(position);
		holder.tvDate.setText(row.optString("profitDate"));
		holder.tvNumber.setText(row.optString("value"));
		// Setting the tag on each bind keeps the holder available when the view is recycled.
		convertView.setTag(holder);
		return convertView;

	}

	public final class ViewHolder {
		TextView tvDate;
		TextView tvNumber;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
