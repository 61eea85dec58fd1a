/*
 * Shows one coupon's details in a full-screen, non-focusable popup. The constructor keeps the
 * Bundle first, because InitView then reads content, startTime, overTime, num, typeStr and address
 * from it into the text views. The click listener parameter is not attached to any view. Any touch
 * that reaches the layout closes the window.
 */
package com.example.renrenshihui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norleria.rrsh.R;

public class PopupShowCouponWindow extends PopupWindow {
	
	private TextView tvTitle,tvDate,tvNum,tvType,tvAddress;
	private View mLayout;
	private Bundle mBundle;

	public PopupShowCouponWindow(Context context, View.OnClickListener onClickListener,Bundle bundle) {
		super(context);
		// This must run before InitView, which reads every text from mBundle.
		mBundle = bundle;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mLayout = inflater.inflate(R.layout.popup_show_coupon, null);
		
		InitView(mLayout);
		
		this.setContentView(mLayout);
		
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		this.setFocusable(false);

		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);
		
		mLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Every branch below calls dismiss, so each touch event reaching the layout closes
				// the popup whatever its y is. Returning false leaves the event unconsumed.
				int hight = mLayout.getTop();
				
				int y = (int) event.getY();
				
				if (y <= hight) {
					
					if(y >= hight){
						dismiss();
					}else{
						dismiss();
					}
				}else{
					dismiss();
				}
					
				return false;
			}
		});
	}
	
	private void InitView(View view){
		
		tvTitle = (TextView) view.findViewById(R.id.Tv_content);
		
		tvDate = (TextView) view.findViewById(R.id.Tv_date);
		
		tvNum = (TextView) view.findViewById(R.id.Tv_amount);
		
		tvAddress = (TextView) view.findViewById(R.id.Tv_address);
		
		tvType = (TextView) view.findViewById(R.id.Tv_type);
		
		tvTitle.setText(mBundle.getString("content"));
		
		// A key missing from the bundle gives null, and string concatenation shows it as the text
		// "null", for example "A - null".
		tvDate.setText(mBundle.getString("startTime") + " - " + mBundle.getString("overTime"));
		
		// The amount is shown as given, with no label, unlike the type and address lines.
		tvNum.setText(mBundle.getString("num"));
		
		tvType.setText("优惠类型：" + mBundle.getString("typeStr"));
		
		tvAddress.setText("使用地点：" + mBundle.getString("address"));
		
	}
	
	public void showAtLocation(View parent,int gravity, int x, int y){
		super.showAtLocation(parent, gravity, x, y);
	}

}
