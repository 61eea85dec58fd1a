/*
 * Adapter for a list of CouponMod entries drawn with item_coupon_details_red rows. Each row shows
 * the coupon's name and validity period, plus an action menu that is visible only on the row at
 * index. The adapter is itself the click listener for the four menu buttons, and every action
 * works on the entry at index. Details and edit open coupon screens with its coupon id, and push
 * opens the contacts screen. Delete sends a request whose reply reaches mHandler, and a 200 result
 * calls changeAct on the owning GoodsManageAct to reload its list.
 */
package com.example.renrenshihui.goods;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.renrenshihui.coupon.IssueCouponAct;
import com.example.renrenshihui.model.CouponMod;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.ui.ContactsAct;
import com.example.renrenshihui.ui.CouponDetailsAct;
import com.norleria.rrsh.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManageAdt extends BaseAdapter implements View.OnClickListener  {

	private ArrayList<CouponMod> data;
	private int index = -1;
	private boolean actChange = false;

	private GoodsManageAct context;

	private static final int DELECT_COUPON = 0x0;
	private static final int EDIT_COUPON_DETAILS = 0x01;

	/**
	 * Keeps the GoodsManageAct, which is used to start activities and for the changeAct callback.
	 */
	public GoodsManageAdt(GoodsManageAct context, Handler handler) {
		this.context = context;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		this.notifyDataSetChanged();
	}

	public boolean getChangeCode(){
		return actChange;
	}

	/**
	 * Stores the given list reference as is and redraws; passing null leaves the list empty.
	 */
	public void setData(ArrayList<CouponMod> mlist) {
		data = mlist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null data counts as zero rows, so the list can be attached before setData is called.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_details_red, null);
			holder = new ViewHolder();
			holder.llCouponMenu = (LinearLayout) convertView.findViewById(R.id.Ll_coupon_menu);
			holder.tvPush = (TextView) convertView.findViewById(R.id.Tv_push);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.Tv_edit);
			holder.tvDetails = (TextView) convertView.findViewById(R.id.Tv_details);
			holder.tvDelect = (TextView) convertView.findViewById(R.id.Tv_delete);
			
			holder.tvTime = (TextView) convertView.findViewById(R.id.Tv_time);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.Tv_coupon_title);
		
			// Attached once per inflated view because the listener does not depend on position;
			// onClick reads the target row from index.
			holder.tvPush.setOnClickListener(this);
			holder.tvEdit.setOnClickListener(this);
			holder.tvDetails.setOnClickListener(this);
			holder.tvDelect.setOnClickListener(this);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(data.get(position).getName());
		holder.tvTime.setText("有效期：" + data.get(position).getStartDate() + " - " + data.get(position).getEndDate());
		// Visibility is set in both branches because a recycled view may still show a menu opened
		// for another position.
		if (position == index) {
			holder.llCouponMenu.setVisibility(View.VISIBLE);
		} else {
			holder.llCouponMenu.setVisibility(View.GONE);
		}

		convertView.setTag(holder);

		return convertView;
	}

	public final class  ViewHolder{
		LinearLayout llCouponMenu;
		TextView tvPush ; 
		TextView tvEdit ;
        TextView tvDetails ;
        TextView tvDelect ;
        
        TextView tvTime;
        TextView tvTitle;             
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Tv_details:
				Intent detailsIntent = new Intent(context, CouponDetailsAct.class);
				// Uses data.get(index), not the clicked view's own row, so index must hold a valid
				// position whenever a menu button is pressed.
				detailsIntent.putExtra("couponId", data.get(index).getCouponId());
				context.startActivity(detailsIntent);
				break;
				
			case R.id.Tv_push:
				Intent intent = new Intent(context, ContactsAct.class);
				context.startActivity(intent);
				break;
				
			case R.id.Tv_edit:
				Intent editIntent = new Intent(context, IssueCouponAct.class); 
				editIntent.putExtra("type", "alter");
				editIntent.putExtra("couponId", data.get(index).getCouponId());
				context.startActivity(editIntent);
				break;
				
			case R.id.Tv_delete:
				// Only sends the request; the list changes when the reply arrives and changeAct
				// reloads it.
				ConnectHelper.doDelectConpon(mHandler, data.get(index).getCouponId(), DELECT_COUPON);
				this.notifyDataSetChanged();
				break;

		}

	}

	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case DELECT_COUPON:	
					try {
						JSONObject resultObj = new JSONObject((String) message.obj);
						// getInt throws for a missing or non-numeric "result", and the catch then
						// only logs; any code other than 200 leaves the list unchanged.
						int resultCode = resultObj.getInt("result");
						if (200 == resultCode) {
							context.changeAct();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
			return false;
		}
	});

	

}
