/*
 * Shows a customer list from a JSONArray passed to the constructor, one item_client_list row per
 * element with the name and a circular avatar. getCount is the array length, and getView reads
 * each element straight from the array by position instead of through getItem. Each row view keeps
 * its ViewHolder in its tag for reuse.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.renrenshihui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import org.json.JSONArray;

public class ClientManageAdt extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mlayoutInflater;
    private JSONArray mList;
    private ImageLoader imageLoader;
    /**
     * customerName, customerImgUrl and customerId are scratch values that each getView call
     * overwrites for the row being bound.
     */
    private String customerName;
    private String customerImgUrl;
    private String customerId;

    // 封装UI控件
    static class ViewHolder {
	private TextView tvClientName;
	private CircleImageView ivPic;

	// 封装为个构造方法
	public ViewHolder(View view) {
	    tvClientName = (TextView) view.findViewById(R.id.Tv_client_name);
	    ivPic = (CircleImageView) view.findViewById(R.id.Iv_pic);

	}
    }

    /**
     * The array is held by reference, so entries added to it later show up once
     * notifyDataSetChanged is called.
     */
    public ClientManageAdt(Context context, JSONArray list) {
	mContext = context;
	mList = list;
	mlayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public int getCount() {
	return mList.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;

	if (convertView == null) {
	    convertView = mlayoutInflater.inflate(R.layout.item_client_list, null);
	    viewHolder = new ViewHolder(convertView);

	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}
	// The singleton is fetched again on every bind; later calls return the same loader.
	imageLoader = ImageLoader.getInstance();

	customerName = mList.optJSONObject(position).optString("customerName");
	// The image URL is read under the key cutomerImgUrl, which must match the data exactly; a
	// missing key gives an empty string.
	customerImgUrl = mList.optJSONObject(position).optString("cutomerImgUrl");
	customerId = mList.optJSONObject(position).optString("customerId");

	viewHolder.tvClientName.setText(customerName);
	imageLoader.displayImage(customerImgUrl, viewHolder.ivPic);

	// The tag is set on new and recycled views alike, so the cast in the else branch finds this
	// holder.
	convertView.setTag(viewHolder);
	return convertView;
    }

}
