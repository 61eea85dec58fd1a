/*
 * Feeds a list view with AMap points of interest, one row per PoiItem showing its title and
 * snippet. setDatas replaces the whole list and tells the view to redraw; a null list shows as
 * empty.
 */
package com.example.renrenshihui.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.norleria.rrsh.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

	private Context context;
	private List<PoiItem> datas;

	public LocationAdapter(Context context) {
		this.context = context;
	}

	public List<PoiItem> getDatas() {
		return datas;
	}

	public void setDatas(List<PoiItem> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// While datas is null the count is 0, so the list view asks getView for no rows.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its holder in its tag, so findViewById runs only when a row is
		// first inflated.
		ViewHoler viewHoler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
			viewHoler = new ViewHoler();
			viewHoler.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			viewHoler.addrTv = (TextView) convertView.findViewById(R.id.addrTv);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}
		PoiItem item = datas.get(position);
		viewHoler.nameTv.setText(item.getTitle());
		viewHoler.addrTv.setText(item.getSnippet());
		convertView.setTag(viewHoler);
		return convertView;
	}

	class ViewHoler {
		TextView nameTv;
		TextView addrTv;
	}

}
