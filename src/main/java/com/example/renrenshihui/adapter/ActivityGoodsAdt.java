/*
 * Binds each goods row to the view_activity_goods layout, showing its name, sell price, original
 * price and icon image. Each row view keeps its ViewHolder in its tag, so a recycled view skips
 * the findViewById lookups. The item list and the context field come from MyBaseAdapter, and
 * getView reads rows through getItem.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import org.json.JSONObject;

/**
 * Binds goods rows into view_activity_goods. Each item from getItem must be a JSONObject.
 */
public class ActivityGoodsAdt extends MyBaseAdapter {
	/**
	 * Universal Image Loader singleton. displayImage loads the URL into the ImageView and is
	 * called again on every bind, so a recycled row gets its new icon.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public ActivityGoodsAdt(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_activity_goods, null);
			holder = new ViewHolder();
			holder.oldPriceTv = (TextView)convertView.findViewById(R.id.oldPriceTv);
			holder.iconIv = (ImageView)convertView.findViewById(R.id.iconIv);
			holder.nameTv = (TextView)convertView.findViewById(R.id.nameTv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.nowPriceTv);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// optString returns an empty string for a missing key, so an absent field leaves that
		// TextView blank instead of throwing.
		JSONObject data = (JSONObject)getItem(position);
		holder.nameTv.setText(data.optString("goodsName"));
		holder.priceTv.setText(data.optString("goodsSellPrice"));
		holder.oldPriceTv.setText(data.optString("goodsPrice"));
		String goodIconImgUrl = data.optString("goodIconImgUrl");
		imageLoader.displayImage(goodIconImgUrl, holder.iconIv);
		// The tag is set on fresh and recycled views alike, so the cast in the else branch always
		// finds this holder when the view comes back.
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView priceTv;
		TextView oldPriceTv;
	}
}
