/*
 * Draws a fixed sample line chart with AChartEngine and returns it as the fragment's view: four
 * points labelled as weeks one to four, in one green line on a white background with a grid. The
 * data is hard-coded in lineView, and nothing passed to the fragment changes it.
 */
package com.example.renrenshihui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class IncomeFragment extends Fragment {
	private View view;
	private Context mContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return lineView();
	}

	public View lineView() {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		// One series with x values 1 to 4 that line up with the four text labels below.
		XYSeries series = new XYSeries("");
		
		series.add(1, 20);
		series.add(2, 20);
		series.add(3, 10);
		series.add(4, 30);
		
		mDataset.addSeries(series);
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		mRenderer.setLabelsTextSize(30);
		mRenderer.setLegendTextSize(20);
		mRenderer.setPointSize(15f);
		// The axis ranges are fixed at Y 0–63 and X 0–7, which leaves space on both sides of
		// points 1 to 4.
		mRenderer.setYAxisMin(0);
		mRenderer.setYAxisMax(63);
		mRenderer.setYLabels(5);
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(7);
		mRenderer.setXLabels(6);
		
		mRenderer.setShowGrid(true);
		mRenderer.addXTextLabel(1, "第一周");
		mRenderer.addXTextLabel(2, "第二周");
		mRenderer.addXTextLabel(3, "第三周");
		mRenderer.addXTextLabel(4, "第四周");
		// Setting the count to 0 hides the numeric x labels, so only the week labels show.
		mRenderer.setXLabels(0);
		
		mRenderer.setMargins(new int[] {20, 30, 15, 20});
		
		
		mRenderer.setMarginsColor(Color.WHITE);
		
		// Panning is off on both axes, so the chart cannot be dragged.
		mRenderer.setPanEnabled(false, false);
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setGridColor(Color.BLACK);
		
		
		
		// 折线渲染器
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.parseColor("#00ab7d"));
		r.setPointStyle(PointStyle.CIRCLE);
		// 实心数据点
		r.setFillPoints(true);
		// 折线宽度
		r.setLineWidth(5f);
		// 折线添加到图表控件渲染器中
		mRenderer.addSeriesRenderer(r);
		 // getActivity is non-null here because this runs from onCreateView while the fragment is
		 // attached.
		 GraphicalView chart = ChartFactory.getLineChartView(getActivity(), mDataset,mRenderer);
		 chart.setBackgroundColor(Color.WHITE);
		return chart;
	}
}
