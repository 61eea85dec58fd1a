/*
 * Binds goods JSON objects to view_contrive cells, showing each goods name and loading its icon
 * from a URL through the Universal Image Loader singleton.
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

public class GoodsAdt extends MyBaseAdapter {
	/**
	 * ImageLoader.getInstance returns one shared loader for the whole app.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GoodsAdt(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_contrive, null);
			holder = new ViewHolder();
			holder.oldPriceTv = (TextView) convertView.findViewById(R.id.oldPriceTv);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.nowPriceTv);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject data = (JSONObject) getItem(position);
		holder.nameTv.setText(data.optString("goodsName"));
		String goodIconImgUrl = data.optString("goodIconImgUrl");
		imageLoader.displayImage(goodIconImgUrl, holder.iconIv);
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView oldPriceTv;
		TextView priceTv;
	}

}
