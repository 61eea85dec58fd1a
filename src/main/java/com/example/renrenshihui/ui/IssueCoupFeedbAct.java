/*
 * Shows feedback for an issued coupon and opens a popup with its details. Both time labels show
 * the "mTime" extra. On the button's click, six coupon extras are read from the launching intent
 * and copied into a Bundle under the same keys. The Bundle is handed to a new
 * PopupShowCouponWindow, which is shown horizontally centred over the view R.id.main1.
 */
package com.example.renrenshihui.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.renrenshihui.view.PopupShowCouponWindow;
import com.norleria.rrsh.R;

public class IssueCoupFeedbAct extends BaseAct implements View.OnClickListener {
	private TextView tvIssueTime;// 上架时间
	private TextView tvCheckTime;// 审核通过时间
	private Button btShow;// 显示优惠券
	private PopupShowCouponWindow popuWindow;// 展示优惠券
	private String content;// 优惠券内容
	private String startTime;// 优惠券开始时间
	private String overTime;// 优惠券结束时间
	private String num;
	private String address;
	private String typeStr;
	private String mTime;// 优惠券信息审核通过时间

	@Override
	protected int getLayout() {
		return R.layout.act_coupon_feedback;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("信息反馈");
		saveBtn.setVisibility(View.GONE);

	}

	@Override
	protected void initView() {
		super.initView();
		// 实例化控件
		btShow = (Button) this.findViewById(R.id.Bt_show_coupon);
		btShow.setOnClickListener(this);
		tvIssueTime = (TextView) this.findViewById(R.id.Tv_issue_time);
		tvCheckTime = (TextView) this.findViewById(R.id.Tv_checkout_time);
		// An absent extra leaves mTime null, and both labels are set from this one value.
		mTime=getIntent().getStringExtra("mTime");
		tvCheckTime.setText(mTime);
		tvIssueTime.setText(mTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Bt_show_coupon:// 显示优惠券
			// The extras are re-read from the intent on each click, so every popup is built from
			// the launch data; any key that was not supplied is stored in the Bundle as null.
			content=this.getIntent().getStringExtra("content");
			startTime=this.getIntent().getStringExtra("startTime");
			overTime=this.getIntent().getStringExtra("overTime");
			num=this.getIntent().getStringExtra("num");
			typeStr=this.getIntent().getStringExtra("typeStr");
			address=this.getIntent().getStringExtra("address");
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			bundle.putString("startTime", startTime);
			bundle.putString("overTime", overTime);
			bundle.putString("num", num);
			bundle.putString("address", address);
			bundle.putString("typeStr", typeStr);
			
			// Each click creates a new window, which replaces the previous reference held in
			// popuWindow.
			popuWindow = new PopupShowCouponWindow(IssueCoupFeedbAct.this,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getIntent().getStringExtra("content");
						}
					}, bundle);
			// 显示弹出窗口
			popuWindow.showAtLocation((View) findViewById(R.id.main1),
					Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		}

	}

}
