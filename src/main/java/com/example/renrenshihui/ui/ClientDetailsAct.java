/*
 * Shows one customer's details. initView first finds the views, then reads the "customerId" extra
 * and requests that customer's details. When a reply with result 200 arrives, mHandler writes the
 * name, id and avatar into those views.
 */
package com.example.renrenshihui.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情
 * 
 */
public class ClientDetailsAct extends BaseAct implements View.OnClickListener {

	/**
	 * msg.what tag that marks the details reply so mHandler can pick it out.
	 */
	private static final int GET_CLIENT_DETAILS = 1;

	private CircleImageView ivPic;
	private ImageLoader imageLoader;
	private TextView tvName;
	private TextView tvCustomerInfo;
	private String customerId;
	private String url;

	@Override
	protected int getLayout() {
		return R.layout.act_client_details;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("用户详情");
		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		imageLoader = ImageLoader.getInstance();
		ivPic = (CircleImageView) findViewById(R.id.Iv_pic);
		tvName = (TextView) findViewById(R.id.Tv_name);
		tvCustomerInfo = (TextView) findViewById(R.id.Tv_customer_info);
		// The id comes from the caller's intent, and ClientManageAct puts it under "customerId".
		customerId = getIntent().getStringExtra("customerId");
		ConnectHelper.doGetClientDetails(mHandler, customerId,
				GET_CLIENT_DETAILS);
	}

	@Override
	public void onClick(View v) {
	}

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CLIENT_DETAILS:
				try {
					// msg.obj is the reply body as a JSON string; a malformed body lands in the
					// catch and leaves the views as they were.
					JSONObject resultObj = new JSONObject((String) msg.obj);
					int resultCode = resultObj.optInt("result");
					if (200 == resultCode) {
						tvName.setText(resultObj.optJSONObject("data").optString("customerName"));
						tvCustomerInfo.setText(resultObj.optJSONObject("data").optString("customerId"));
						// The image URL is kept in url and handed to ImageLoader, which loads it
						// into ivPic.
						url = resultObj.optJSONObject("data").optString("cutomerImgUrl");
						imageLoader.displayImage(url, ivPic);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
