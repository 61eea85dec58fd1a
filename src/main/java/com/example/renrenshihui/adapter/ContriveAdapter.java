/*
 * Shows goods rows in the view_contrive layout with icon, name, sell price and original price. The
 * original price gets a ¥ prefix and a strike-through. Each row view keeps its ViewHolder in its
 * tag, and rows are read as JSONObjects from MyBaseAdapter's getItem.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import org.json.JSONObject;

public class ContriveAdapter extends MyBaseAdapter {

	/**
	 * Universal Image Loader singleton, shared by every row of this adapter.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ContriveAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_contrive, null);
			holder = new ViewHolder();
			holder.oldPriceTv = (TextView)convertView.findViewById(R.id.oldPriceTv);
			holder.iconIv = (ImageView)convertView.findViewById(R.id.iconIv);
			holder.nameTv = (TextView)convertView.findViewById(R.id.nameTv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.nowPriceTv);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The strike-through is added to the paint's flags. It runs on every bind, so recycled
		// views always keep the strike-through.
		holder.oldPriceTv.getPaint().setFlags(holder.oldPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		JSONObject dataObj = (JSONObject)getItem(position);
		// optString gives an empty string for a missing URL or text field, so a missing value
		// leaves that view blank or without an image instead of throwing.
		imageLoader.displayImage(dataObj.optString("goodIconImgUrl"), holder.iconIv);
		holder.nameTv.setText(dataObj.optString("goodsName"));
		// Only the original price gets the ¥ prefix; the sell price shows the raw string, e.g.
		// goodsPrice "25" shows as ￥25.
		holder.oldPriceTv.setText("￥" + dataObj.optString("goodsPrice"));
		holder.priceTv.setText(dataObj.optString("goodsSellPrice"));
		// The holder is stored on every bind so the view can be recycled later.
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView priceTv;
		TextView oldPriceTv;
		TextView countTv;
	}
}
