/*
 * Lets the user pick one coupon type from a list shown as rows of up to three radio buttons, then
 * returns the chosen code and name to the caller. loadData reuses the type list cached on MyApp
 * when there is one. Otherwise it fetches the list with GetCouponTypeTask and caches it. showType
 * builds the rows and pre-checks the entry whose code matches the "type" extra read in initData.
 * Each row is its own RadioGroup, so MyRadioListener clears the other rows and records the pick in
 * type and typeName, which onClick sends back.
 */
package com.example.renrenshihui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.task.GetCouponTypeTask;
import com.example.renrenshihui.task.TaskCallBack;
import com.norleria.rrsh.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 优惠券类型选择界面
 */
public class CouponTypeAct extends BaseAct implements View.OnClickListener {
	/**
	 * type holds the selected coupon type code; it starts from the launching intent and is
	 * overwritten on each pick. typeName holds the matching display name.
	 */
	private String type, typeName;

	private static final int ACTION_GET_TYPE = 0;

	private LinearLayout typeContainer;
	private Button btSend;
	/**
	 * Holds one RadioGroup per row, because a RadioGroup only keeps a single choice among its own
	 * children; cross-row exclusivity is handled by MyRadioListener.
	 */
	private ArrayList<RadioGroup> groupList;
	/**
	 * Re-entry guard: clearing the other groups fires their listeners, which must return at once
	 * instead of running the selection logic again.
	 */
	private Boolean changeedGroup = false;

	private Handler myHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_GET_TYPE:
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					int returnCode = resultObj.optInt("result");
					if (200 == returnCode) {
						JSONObject dataObj = resultObj.optJSONObject("data");
						if (dataObj != null) {
							JSONArray arrayData = dataObj.optJSONArray("couponTypeBeanList");
							MyApp.getIns().couponTypeData = arrayData;
							showType(arrayData);
						}
					} else {
						Toast.makeText(CouponTypeAct.this, resultObj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					progressDialog.dismiss();
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	private void showType(JSONArray arrayData) {
		if (arrayData != null && arrayData.length() > 0) {
			groupList = new ArrayList<RadioGroup>();
			// Row count is rounded up, e.g. 7 types give ceil(7 / 3f) = 3 rows.
			int group = (int) Math.ceil(arrayData.length() / 3f);

			for (int i = 0; i < group; i++) {

				int childSize = 0;
				// Full rows hold three buttons and the last partial row holds length % 3. With 7
				// types, rows 0 and 1 get 3 each and row 2 gets 1. When length is a multiple of
				// three every row passes this test, so childSize is never 0.
				if ((i + 1) * 3 <= arrayData.length()) {
					childSize = 3;
				} else {
					childSize = arrayData.length() % 3;
				}
				RadioButton rBtn = null;
				JSONObject data = null;
				// Each row inflates a fresh layout holding three radio buttons; only the buttons
				// filled in the loop below are explicitly made visible.
				View groupView = LayoutInflater.from(this).inflate(R.layout.view_coupon_type, null);
				groupList.add((RadioGroup) groupView.findViewById(R.id.Rg_type));

				for (int j = 0; j < childSize; j++) {
					data = arrayData.optJSONObject(i * 3 + j);
					if (j == 0) {
						rBtn = (RadioButton) groupView.findViewById(R.id.Rb_1);
					} else if (j == 1) {
						rBtn = (RadioButton) groupView.findViewById(R.id.Rb_2);
					} else {
						rBtn = (RadioButton) groupView.findViewById(R.id.Rb_3);
					}
					// Pre-checks the button matching the incoming type and records its name, so an
					// unchanged selection still returns a typeName.
					if (type != null && type.equals(data.optString("couponTypeCode"))) {
						rBtn.setChecked(true);
						typeName = data.optString("couponTypeName");
					}
					rBtn.setText(data.optString("couponTypeName"));
					// The whole JSON entry is stored as the tag so the listener can read the code
					// and name back from whichever button is checked.
					rBtn.setTag(data);
					rBtn.setVisibility(View.VISIBLE);
				}
				typeContainer.addView(groupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			// Listeners are attached only after every row is built, so the setChecked call above
			// does not fire them.
			for (RadioGroup rg : groupList) {
				rg.setOnCheckedChangeListener(new MyRadioListener());
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Previously chosen type code, or null when the caller passed none.
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		saveBtn.setVisibility(View.GONE);
		titleTv.setText("优惠类型");
	}

	@Override
	protected void initView() {
		super.initView();
		typeContainer = (LinearLayout) findViewById(R.id.typeContainer);
		btSend = (Button) findViewById(R.id.Bt_send);
		btSend.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showType adds rows to typeContainer, so initView must have assigned it before this call.
		loadData();
	}

	private void loadData() {
		JSONArray couponTypeData = MyApp.getIns().couponTypeData;
		// A non-empty cached list skips the network; a null or empty cache triggers a fetch.
		if (couponTypeData != null && couponTypeData.length() != 0) {
			this.showType(couponTypeData);
		} else {
			new GetCouponTypeTask(new TaskCallBack<String>() {

				@Override
				public void doBefore() {
					// The task callbacks wrap all dialog and view work in runOnUiThread before
					// touching the UI.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.show();
						}
					});
				}

				@Override
				public void doDone(final String data) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject resultObj = new JSONObject(data);
								String result = resultObj.optString("result");
								// Only a "SUCCESS" result fills the cache and builds rows; any
								// other result just closes the dialog.
								if ("SUCCESS".equals(result)) {
									JSONArray arrayData = resultObj.optJSONArray("data");
									MyApp.getIns().couponTypeData = arrayData;
									showType(arrayData);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								progressDialog.dismiss();
							}

						}
					});
				}

				@Override
				public void doFailed(String data) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}).execute();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.act_coupon_type;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Bt_send:
			// A null or empty type means nothing was chosen, so the screen stays open with a
			// prompt.
			if (type != null && type.length() > 0) {
				Intent intent = new Intent();
				intent.putExtra("type", this.type);
				intent.putExtra("typeName", this.typeName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(CouponTypeAct.this, "请选择优惠类型", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	class MyRadioListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The group that fired keeps its check. Calling clearCheck on the others fires their
			// listeners, but the guard is already true, so those calls do nothing.
			if (!changeedGroup) {
				changeedGroup = true;
				for (RadioGroup rg : groupList) {
					if (rg != group) {
						rg.clearCheck();
					} else {
						// getCheckedRadioButtonId on the firing group returns the newly checked
						// button, whose tag carries the code and name.
						JSONObject dataObj = (JSONObject) rg.findViewById(rg.getCheckedRadioButtonId()).getTag();
						type = dataObj.optString("couponTypeCode");
						typeName = dataObj.optString("couponTypeName");
					}
				}
				changeedGroup = false;
			}
		}
	}
}
