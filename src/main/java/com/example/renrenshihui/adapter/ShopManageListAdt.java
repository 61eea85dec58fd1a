/*
 * Shop picker list: each row shows a shop's name, phone, picture and a checkbox, and the row at
 * index is the selected shop. Binding the selected row saves its storeId both through
 * FileBuffUtils under "storeId" and in MyApp.getIns().storeId. The selection is therefore stored
 * as a side effect of drawing, and only when that row is on screen. setIndex changes the
 * selection, and the refresh that follows saves the new storeId once that row is bound.
 */
package com.example.renrenshihui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.model.ShopMod;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import java.util.ArrayList;

public class ShopManageListAdt extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mlayoutInflater;
	/**
	 * -1 means no shop has been chosen yet; the first getView call replaces it with 0.
	 */
	private int index = -1;

	private ArrayList<ShopMod> mModList;

	// 封装UI控件
	static class ViewHolder {
		private TextView tvName;
		private TextView tvPhone;
		private RelativeLayout rlMyshop;
		private CheckBox checkBox;
		private CircleImageView IvPic;

		// 封装为个构造方法
		public ViewHolder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.Cb_myshop);
			IvPic = (CircleImageView) view.findViewById(R.id.Iv_pic);
			tvName = (TextView) view.findViewById(R.id.Tv_shop_name);
			tvPhone = (TextView) view.findViewById(R.id.Tv_phone);

		}
	}

	public ShopManageListAdt(Context context, ArrayList<ShopMod> modList) {
		mContext = context;
		// The list is kept by reference, so the adapter sees any changes made to it by its owner.
		mModList = modList;
		mlayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mModList.size();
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
	public boolean isEmpty() {
		// Reports non-empty even when the list has no shops.
		return false;
	}

	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_manage, null);
			viewHolder = new ViewHolder(convertView);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Example: on the first bind of any position, index goes from -1 to 0 and shop 0's storeId
		// is saved at once, even if that row is not the one being drawn. This runs only when
		// getCount is above zero, so position 0 exists.
		if(index == -1){
			index = 0;
			FileBuffUtils.getIns().save("storeId", mModList.get(0).getStoreId());
			MyApp.getIns().storeId = mModList.get(0).getStoreId();
		}

		// The selected row's box is checked and its storeId is saved again on every redraw. Other
		// rows are cleared so that recycled views lose an old check.
		if (position == index) {
			viewHolder.checkBox.setChecked(true);
			FileBuffUtils.getIns().save("storeId", mModList.get(position).getStoreId());
			MyApp.getIns().storeId = mModList.get(position).getStoreId();
		}else{
			viewHolder.checkBox.setChecked(false);
		}

		// Repeats the same check and save, then logs the value read back from FileBuffUtils.
		if (position == index) {
			viewHolder.checkBox.setChecked(true);
			FileBuffUtils.getIns().save("storeId", mModList.get(position).getStoreId());
			MyApp.getIns().storeId = mModList.get(position).getStoreId();
			Log.d("-----------File", FileBuffUtils.getIns().load("storeId"));
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		viewHolder.tvName.setText(mModList.get(position).getShopName());
		viewHolder.tvPhone.setText(mModList.get(position).getPhone());
		// The shop picture is loaded into the circular image view by the shared image loader
		// singleton.
		ImageLoader.getInstance().displayImage(mModList.get(position).getShopPic(), viewHolder.IvPic);
		convertView.setTag(viewHolder);
		return convertView;
	}

}
