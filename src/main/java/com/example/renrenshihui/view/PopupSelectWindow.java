/*
 * Bottom menu popup with camera, book and cancel buttons, all wired to one click listener from the
 * caller, who tells them apart by view id. The window fills the screen width, wraps its content
 * height and takes focus. A touch released below the top edge of the inner layout dismisses it.
 */
package com.example.renrenshihui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.norleria.rrsh.R;

/**
 * 选择多图或者拍照界面
 *
 */
public class PopupSelectWindow extends PopupWindow {
	
	private Button btCamera;
	private Button btBook;
	private Button btCancel;
	private View mMenuView;

	public PopupSelectWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mMenuView = inflater.inflate(R.layout.popup_select_layout, null);
		
		btCamera = (Button) mMenuView.findViewById(R.id.Bt_camera);
		btBook = (Button) mMenuView.findViewById(R.id.Bt_book);
		btCancel = (Button) mMenuView.findViewById(R.id.Bt_cancel);

		// Only the caller's listener handles these clicks. This class does not dismiss the window
		// when a button is chosen.
		btCamera.setOnClickListener(itemsOnClick);
		btBook.setOnClickListener(itemsOnClick);
		btCancel.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Both the threshold (the inner layout's top) and the event's y are measured in
				// mMenuView's coordinates. So a release at a y greater than that top dismisses the
				// window, and one above it does not. The listener returns true, which consumes
				// every touch on the root view.
				int height = mMenuView.findViewById(R.id.rl_personal_center_select_sex).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	public void showAtLocation(View parent,int gravity, int x, int y){
		super.showAtLocation(parent, gravity, x, y);
	}
}
