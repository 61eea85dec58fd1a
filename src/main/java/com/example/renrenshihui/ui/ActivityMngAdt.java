/*
 * List adapter that renders each JSON goods item as a row with its name and icon. It loads the
 * icon URL through the shared ImageLoader singleton and reuses row views through a ViewHolder
 * stored as the view tag.
 */
package com.example.renrenshihui.ui;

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

public class ActivityMngAdt extends MyBaseAdapter{
	
	private ImageLoader imageLoader;
	
	public ActivityMngAdt(Context context) {
		super(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its views are looked up once; recycled rows get their holder
		// back from the tag, which is set below on every call.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.view_activity_goods, null);
			holder = new ViewHolder();
			holder.oldPriceTv =  (TextView)convertView.findViewById(R.id.oldPriceTv);
			holder.iconIv = (ImageView)convertView.findViewById(R.id.iconIv);
			holder.nameTv = (TextView)convertView.findViewById(R.id.nameTv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.nowPriceTv);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Items are cast to JSONObject, and optString reads a missing key without throwing.
		JSONObject data = (JSONObject)getItem(position);
		holder.nameTv.setText(data.optString("goodsName"));
		
		String goodIconImgUrl = data.optString("goodIconImgUrl");
		imageLoader.displayImage(goodIconImgUrl, holder.iconIv);
		
		convertView.setTag(holder);
		return convertView;
	}
	
	class ViewHolder {
	    TextView oldPriceTv; //原价
	    ImageView iconIv;  	//图标
	    TextView nameTv;	//名称
	    TextView priceTv;	//当前的价格
	}

}
