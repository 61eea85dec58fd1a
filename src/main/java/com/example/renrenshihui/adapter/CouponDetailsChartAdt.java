package com.example.renrenshihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norleria.rrsh.R;

import org.json.JSONArray;

/**
 * 优惠券明细列表
 *
 */
public class CouponDetailsChartAdt extends BaseAdapter implements OnClickListener {

	// 字段
	private Context context;

	/**
	 * Stays -1. This class never assigns it.
	 */
	private int index = -1;

	private boolean mIsEdit = true;

	private JSONArray data;

	public CouponDetailsChartAdt(Context context) {
		this.context = context;
	}
	
	public int getIndex() {
		return index;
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
		// Null data counts as an empty list.
		return data != null ? data.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject yields null for an out-of-range or non-object entry.
		return data != null ? data.optJSONObject(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows inflate item_coupon_details_chart with no data bound. The empty holder only keeps the
	 * recycle path uniform.
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coupon_details_chart, null);
			holder = new ViewHolder();

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setTag(holder);
		return convertView;

	}

	public final class ViewHolder {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
