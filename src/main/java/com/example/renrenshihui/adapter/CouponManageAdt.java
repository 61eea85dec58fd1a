/*
 * Backs the coupon list in CouponManageAct: each row shows the name, validity range and send
 * total. The row at index also shows an action menu. The host calls setLayoutType, where 1 selects
 * the red layout and 2 the grey one, then setData, then setIndex to choose which row shows the
 * menu. Push and details start activities. Edit starts IssueCouponAct for a result, and delete
 * posts the coupon id to the host's handler. All of these act on data.get(index).
 */
package com.example.renrenshihui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.renrenshihui.coupon.IssueCouponAct;
import com.example.renrenshihui.model.CouponMod;
import com.example.renrenshihui.ui.ContactsAct;
import com.example.renrenshihui.ui.CouponDetailsAct;
import com.example.renrenshihui.ui.CouponManageAct;
import com.norleria.rrsh.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponManageAdt extends BaseAdapter {
	
	/**
	 * Request code for the edit screen; the hosting activity's onActivityResult receives it.
	 */
	private static final int EDIT_COUPON_DETAILS = 30;
	/**
	 * Local message code checked by mHandler. The delete button sends
	 * CouponManageAct.DELECT_COUPON to uiHandler instead.
	 */
	private static final int DELECT_COUPON = 0;
	// 字段
	private Context context;
	private ArrayList<CouponMod> data;
	private Handler uiHandler;
	
	/**
	 * -1 matches no position, so no menu is open until setIndex is called.
	 */
	private int index = -1;
	private boolean actChange = false;
	/**
	 * Read only when a row view is first inflated. A change after rows exist affects only newly
	 * inflated rows, and recycled rows keep their old layout.
	 */
	private int layoutType = -1;

	public CouponManageAdt(CouponManageAct context, Handler uiHandler) {
		this.context = context;
		this.uiHandler = uiHandler;
	}
	
	public int getIndex() {
		return index;
	}

	/**
	 * The refresh hides the menu on the previously selected row and shows it on the new one.
	 */
	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	public boolean getChangeCode() {
		return actChange;
	}

	public void setData(ArrayList<CouponMod> mlist) {
		this.data = mlist;
		notifyDataSetChanged();
	}
	
	public void setLayoutType(int layoutType){
		this.layoutType = layoutType;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			// The layout is chosen only when no recycled view is offered.
			if(layoutType == 1){//红色
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_coupon_details_red, null);
			}else if(layoutType == 2){//灰色
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_coupon_details_grey, null);
			}
			holder = new ViewHolder();

			holder.llCouponMenu = (LinearLayout) convertView
					.findViewById(R.id.Ll_coupon_menu);
			holder.tvPush = (TextView) convertView.findViewById(R.id.Tv_push);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.Tv_edit);
			holder.tvDetails = (TextView) convertView.findViewById(R.id.Tv_details);
			holder.tvDelect = (TextView) convertView.findViewById(R.id.Tv_delete);
			holder.tvTime = (TextView) convertView.findViewById(R.id.Tv_time);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.Tv_coupon_title);
			holder.tvNum = (TextView) convertView.findViewById(R.id.Tv_amount);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTitle.setText(data.get(position).getName());
		// Example: start 2020.1.1 and end 2020.2.1 give the text "有效期：2020.1.1 - 2020.2.1".
		holder.tvTime.setText("有效期："+data.get(position).getStartDate()+" - "+data.get(position).getEndDate());
		holder.tvNum.setText("总数："+data.get(position).getSendNum());
		// Both branches are needed because a recycled view may still have the menu visible from
		// its old position.
		if (position == index) {
			holder.llCouponMenu.setVisibility(View.VISIBLE);
		} else {
			holder.llCouponMenu.setVisibility(View.GONE);
		}
		
		// Listeners are rebuilt on every bind, so each recycled row gets handlers that read the
		// current data and index.
		holder.tvPush.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// ContactsAct receives from=1 and the couponId of the selected coupon.
				Intent contacts = new Intent(context, ContactsAct.class);
				contacts.putExtra("from", 1);
				contacts.putExtra("couponId", data.get(index).getCouponId());
				context.startActivity(contacts);
			}
		});
		
		holder.tvDelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The handlers use index, not position. The menu is only visible on the index row,
				// so the two match when a button is tapped. The delete request goes to the host
				// handler as CouponManageAct.DELECT_COUPON.
				Message msg = uiHandler.obtainMessage();
				// The host handler receives the coupon id in obj and does the deletion itself.
				msg.obj = data.get(index).getCouponId();
				msg.what = CouponManageAct.DELECT_COUPON;
				msg.sendToTarget();
			}
		});
		
		holder.tvEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,IssueCouponAct.class);
				// IssueCouponAct receives type "alter" together with the coupon's code and id; the
				// call below needs the context to be an Activity.
				intent.putExtra("type", "alter");
				intent.putExtra("couponCode", data.get(index).getCouponCode());
				intent.putExtra("couponId", data.get(index).getCouponId());
				((Activity) context).startActivityForResult(intent, EDIT_COUPON_DETAILS);
			}
		});
		
		holder.tvDetails.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CouponDetailsAct.class);
				// The details screen receives only the couponCode.
				intent.putExtra("couponCode", data.get(index).getCouponCode());
				context.startActivity(intent);
			}
		});

		convertView.setTag(holder);
		return convertView;

	}


	public final class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvNum;
		TextView tvPush;
		TextView tvDelect;
		TextView tvDetails;
		TextView tvEdit;
		LinearLayout llCouponMenu;
	}

	// 删除优惠券
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			// message.obj must be a JSON string with an integer "result" field. A missing field or
			// bad JSON throws JSONException, which is caught and printed. Only the result 200
			// triggers a refresh.
			switch (message.what) {
			case DELECT_COUPON: {
				try {
					JSONObject obj = new JSONObject((String) message.obj);
					int result = obj.getInt("result");
					if (200 == result) {
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			}
			// Returning false means the Handler's own handleMessage is also called after this
			// callback.
			return false;
		}
	});
}
