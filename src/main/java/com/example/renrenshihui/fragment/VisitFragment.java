/*
 * Draws a line chart from JSON passed in the fragment arguments and opens StatisticsAct when it is
 * tapped. onCreateView reads the data string, the period type and the value kind from the
 * arguments, then builds the chart view with lineView. onActivityCreated then keeps the activity
 * as mContext, and init attaches a click handler to that chart view that passes the value kind on.
 * The period type sets the x-axis range and its text labels, so points sit under labels only while
 * the row count fits that period.
 */
package com.example.renrenshihui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.renrenshihui.ui.StatisticsAct;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitFragment extends Fragment implements View.OnClickListener{

    private View view;
    private RelativeLayout rlChart;
    private Context mContext;
    private String mData;
    private String timeType="0";
    /**
     * Replaced in onCreateView by the valueType argument. getInt yields 0 when the key is missing,
     * which falls into the default case and plots an empty series.
     */
    private int valueType=-1;
    private GraphicalView gView;
    private JSONArray chartData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    	init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // All three keys are read before the chart is built, so the fragment must be created with
        // arguments that hold them.
        mData=getArguments().getString("chartData");
        timeType=getArguments().getString("dateType");
        valueType=getArguments().getInt("valueType");
        view = lineView();
        return view;
    }

    @Override
    public void onClick(View view) {
       
    }

    public void init() {
        
    	// view is the chart returned by lineView, so a tap anywhere on the chart opens the
    	// statistics screen for the same value kind.
    	view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, StatisticsAct.class);
				intent.putExtra("valueType", valueType);
				startActivity(intent);
			}
		});
    }
    
    public View lineView(){
	    XYMultipleSeriesDataset mDataset= new XYMultipleSeriesDataset();// 数据总集
	    XYSeries series = new XYSeries("");
	    try {
			chartData=new JSONArray(mData);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	    // Kinds 1 to 3 add each row's value at 1, 2, ... under the period's labels; for any other
	    // value the series is added empty.
	    switch (valueType) {
		case 1:
		case 2:
		case 3:
			for (int i = 0; i < chartData.length(); i++) {
				 JSONObject obj=chartData.optJSONObject(i);
				 String date=obj.optString("profitDate");
				 // Row i is plotted at x = i + 1. With period "2", for example, seven rows land on
				 // 1 to 7 under the 周一 to 周日 labels, inside the axis range 0 to 8.
				 series.add(i + 1, obj.optDouble("value"));
			}
			break;

		default:
			break;
		}
        mDataset.addSeries(series);
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setLabelsTextSize(30);// 设置坐标轴刻度文本大小
        mRenderer.setLegendTextSize(30);// 这是表格 图例大小
        mRenderer.setPointSize(15);// 设置折点大小
        // The y range is fixed at 0 to 63 whatever the data holds, so the axis is not scaled to
        // the values.
        mRenderer.setYAxisMin(0);
        mRenderer.setYAxisMax(63);
        mRenderer.setYLabels(5);// y轴刻度显示个数
        mRenderer.setXAxisMin(0);
        // Each period leaves one empty slot past its last label: "1" puts 4 week labels on 0 to 5,
        // "2" puts 7 weekday labels on 0 to 8, and "3" puts 6 hour labels on 0 to 7. Any other
        // period leaves the x maximum unset.
        if (timeType.equals("1")) {
        	 mRenderer.setXAxisMax(5);
        	 mRenderer.setXLabels(4);
		}else if (timeType.equals("2")) {
			 mRenderer.setXAxisMax(8);
			 mRenderer.setXLabels(7);
		}else if (timeType.equals("3")) {
			 mRenderer.setXAxisMax(7);
			 mRenderer.setXLabels(6);
		}
        mRenderer.setShowGrid(true); // 显示网格
        if (timeType.equals("1")) {
        	mRenderer.addXTextLabel(1, "第一周");
	        mRenderer.addXTextLabel(2, "第二周");
	        mRenderer.addXTextLabel(3, "第三周");
	        mRenderer.addXTextLabel(4, "第四周");
	        
		}else if (timeType.equals("2")) {
			 mRenderer.addXTextLabel(1, "周一");
		     mRenderer.addXTextLabel(2, "周二");
		     mRenderer.addXTextLabel(3, "周三");
		     mRenderer.addXTextLabel(4, "周四");
		     mRenderer.addXTextLabel(5, "周五");
		     mRenderer.addXTextLabel(6, "周六");
		     mRenderer.addXTextLabel(7, "周日");
		}else if (timeType.equals("3")) {
			 mRenderer.addXTextLabel(1, "8时");
		     mRenderer.addXTextLabel(2, "11时");
		     mRenderer.addXTextLabel(3, "14时");
		     mRenderer.addXTextLabel(4, "17时");
		     mRenderer.addXTextLabel(5, "20时");
		     mRenderer.addXTextLabel(6, "23时");
		}
        // This last setXLabels call replaces the counts set above, so only the added text labels
        // show on the x axis.
        mRenderer.setXLabels(0);// 不显示x轴数字刻度，只显示文本标签
        // The values are in the library's order of top, left, bottom, right.
        mRenderer.setMargins(new int[] { 20, 30, 15, 20 });// 设置图表边距
        mRenderer.setMarginsColor(Color.WHITE); // 设置边距背景颜色
        mRenderer.setPanEnabled(false, false);// 设置不移动
        mRenderer.setXLabelsColor(Color.BLACK); // 设置xy轴刻度颜色
        mRenderer.setYLabelsColor(0,Color.BLACK);
        mRenderer.setGridColor(Color.BLACK);
        mRenderer.setClickEnabled(true);
        mRenderer.setSelectableBuffer(30);

        XYSeriesRenderer r = new XYSeriesRenderer(); // 存放第一组
        r.setColor(Color.parseColor("#00ab7d")); // 颜色
        r.setPointStyle(PointStyle.CIRCLE);// 折点类型：圆、正方形、三角形、X
        r.setFillPoints(true);// 是否把折点画成实心点
        r.setLineWidth(5f);// 线的宽度
        mRenderer.addSeriesRenderer(r);
        // The chart pairs series and renderers by index, so the one series here needs exactly this
        // one renderer; the two counts must stay equal.
        gView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
        gView.setBackgroundColor(Color.WHITE);
        gView.repaint();
        
        return gView;

    }    
}
