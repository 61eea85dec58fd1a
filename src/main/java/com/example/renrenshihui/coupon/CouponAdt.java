/*
 * Shows coupon rows: each row gets the coupon's couponsContent text, and its couponImg URL is
 * loaded into the icon through the shared ImageLoader, with views reused via a tagged ViewHolder.
 */
package com.example.renrenshihui.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.renrenshihui.adapter.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import org.json.JSONObject;

public class CouponAdt extends MyBaseAdapter {

	private ImageLoader imageLoader;

	public CouponAdt(Context context) {
		super(context);
		// The library singleton is shared across the app and must be initialised with a
		// configuration before displayImage is called.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.view_contrive, null);
			holder = new ViewHolder();
			holder.oldPriceTv = (TextView) view
					.findViewById(R.id.oldPriceTv);
			holder.iconIv = (ImageView) view.findViewById(R.id.iconIv);
			holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
			holder.priceTv = (TextView) view.findViewById(R.id.nowPriceTv);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		JSONObject data = (JSONObject) getItem(position);
		holder.nameTv.setText(data.optString("couponsContent"));
		String couponImg = data.optString("couponImg");
		// Loading is asynchronous, so the row is returned before its image appears.
		imageLoader.displayImage(couponImg, holder.iconIv);
		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView oldPriceTv;
		TextView priceTv;
		TextView countTv;
	}
}
