/*
 * Builds a fixed line chart with AChartEngine: four hard-coded points at x 1 to 4, each labelled
 * as a week, drawn as one green series on a white background with a grid, rebuilt each time
 * onCreateView runs.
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

public class CouponFragment extends Fragment
{
	private Context mContext;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return lineView();
	}
	
	/**
	 * 按周显示的折线图表
	 * @return 返回图表界面
	 */
	public View lineView()
	{
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("");
		// Points are (x, y) pairs: weeks 1 to 4 with values 50, 20, 40 and 10.
		series.add(1, 50);
		series.add(2, 20);
		series.add(3, 40);
		series.add(4, 10);
		mDataset.addSeries(series);
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setLabelsTextSize(30f);
        mRenderer.setLegendTextSize(20f);
        mRenderer.setPointSize(15f);
        mRenderer.setYAxisMin(0);
        // 63 keeps the top of the axis above the largest value, 50, so no point touches the
        // border.
        mRenderer.setYAxisMax(63D);
        mRenderer.setYLabels(5);
        mRenderer.setXAxisMin(0);
        // x runs from 0 to 7, leaving empty space on both sides of points 1 to 4.
        mRenderer.setXAxisMax(7);
        mRenderer.setXLabels(6);
        mRenderer.setShowGrid(true);
        mRenderer.addXTextLabel(1, "第一周");
        mRenderer.addXTextLabel(2, "第二周");
        mRenderer.addXTextLabel(3, "第三周");
        mRenderer.addXTextLabel(4, "第四周");
        // Overrides the earlier 6: zero numeric x labels leaves only the four text labels added
        // above.
        mRenderer.setXLabels(0);
        // Margins are given as top, left, bottom, right in pixels.
        mRenderer.setMargins(new int[] {20, 30, 15, 20});
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setPanEnabled(false, false);
        mRenderer.setXLabelsColor(Color.BLACK);
        mRenderer.setYLabelsColor(0, Color.BLACK);
        mRenderer.setGridColor(Color.BLACK);
        
     // 设置曲线
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(Color.parseColor("#00ab7d"));
        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(true);
        r.setLineWidth(5f);
        // Renderers pair with series by index, so this one styles the only series added to the
        // dataset.
        mRenderer.addSeriesRenderer(r);
        
        GraphicalView view = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
        view.setBackgroundColor(Color.WHITE);
		return view;
	}
}
