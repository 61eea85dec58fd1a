package com.example.renrenshihui.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.renrenshihui.adapter.CouponDetailsChartAdt;
import com.example.renrenshihui.view.CouponChartView;
import com.norleria.rrsh.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a chart fragment above a detail list. The screen title depends on the "valueType" extra.
 */
public class StatisticsAct extends BaseAct {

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
		// Values 1, 2 and 3 pick the title. A missing extra reads as 0 and leaves the title
		// unchanged.
		valueType = getIntent().getIntExtra("valueType", 0);
		
		rlChart = (RelativeLayout) findViewById(R.id.Rl_coupon_chart);
		fragment = new CouponChartView();
		fm = getFragmentManager();
		transaction = fm.beginTransaction();
		// Replaces whatever Rl_coupon_chart already holds with a new chart fragment.
		transaction.replace(R.id.Rl_coupon_chart, fragment);
		transaction.commit();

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
		// Starts the scroll view at the top.
		scrollView.smoothScrollTo(0, 0);
		adapter = new CouponDetailsChartAdt(this);
		listView.setAdapter(adapter);
		// The adapter is given two empty JSON objects, so the list has two entries with no fields.
		data = new JSONArray();
		data.put(new JSONObject());
		data.put(new JSONObject());
		adapter.setData(data);
	}
}
