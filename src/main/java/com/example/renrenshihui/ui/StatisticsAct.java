/*
 * Builds the statistics screen and fetches one month of figures for it. initTitle reads
 * "valueType" and sets the title, initView sets up the list and sends the request, and the
 * handler's reply fills the list and the chart.
 */
package com.example.renrenshihui.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.renrenshihui.adapter.CouponDetailsChartAdt;
import com.example.renrenshihui.net.ConnectHelper;
import com.example.renrenshihui.view.CouponChartView;
import com.norleria.rrsh.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a chart fragment above a detail list: this month's figures, by week, of the kind in the
 * "valueType" extra, which also picks the screen title.
 */
public class StatisticsAct extends BaseAct {
	private static final int GET_STATISTICS = 0;

	public FragmentManager fm;
	private FragmentTransaction transaction;
	private ListView listView;
	private CouponDetailsChartAdt adapter;
	private JSONArray data;
	private ScrollView scrollView;
	private RelativeLayout rlChart;
	private CouponChartView fragment;
	private int valueType;

	@Override
	protected int getLayout() {
		return R.layout.act_coupon_statistics;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// Defaults to 0 when the extra is absent. Only 1, 2 and 3 set a title; other values leave
		// the title unchanged.
		valueType = getIntent().getIntExtra("valueType", 0);
		
		rlChart = (RelativeLayout) findViewById(R.id.Rl_coupon_chart);
		fm = getFragmentManager();

		switch (valueType) {
		case 1:
			titleTv.setText("访问量统计");
			break;
		case 2:
			titleTv.setText("优惠券统计");
			break;
		case 3:
			titleTv.setText("收益统计");
			break;
		default:
			break;
		}
		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.Lv_coupon_get);
		scrollView = (ScrollView) findViewById(R.id.ScrollView);
		// Starts the scroll view at its top, above the chart.
		scrollView.smoothScrollTo(0, 0);
		adapter = new CouponDetailsChartAdt(this);
		listView.setAdapter(adapter);
		// Sends the type as text, a fixed "1", and the current month formatted as a four-digit
		// year, a dash and a two-digit month.
		ConnectHelper.doGetStatistics(handler, valueType + "", "1", new SimpleDateFormat("yyyy-MM").format(new Date()),
				GET_STATISTICS);
	}

	/** The reply's rows go to the list and, as its points, to a new chart fragment. */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == GET_STATISTICS) {
				try {
					JSONObject resultObj = new JSONObject((String) msg.obj);
					// Non-SUCCESS replies and parse errors change nothing on screen and show no
					// message.
					if ("SUCCESS".equals(resultObj.optString("result"))) {
						// valueType picks the array: 1 gives "accessList", 2 gives "downloadList"
						// and 3 gives "profitList".
						data = resultObj.getJSONObject("data").getJSONArray(
								new String[] { "accessList", "downloadList", "profitList" }[valueType - 1]);
						Bundle bundle = new Bundle();
						// The chart receives the rows as a JSON string in its arguments, and
						// replace swaps out any chart already in the container.
						bundle.putString("chartData", data.toString());
						fragment = new CouponChartView();
						fragment.setArguments(bundle);
						transaction = fm.beginTransaction();
						transaction.replace(R.id.Rl_coupon_chart, fragment);
						transaction.commit();
						adapter.setData(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	});
}
