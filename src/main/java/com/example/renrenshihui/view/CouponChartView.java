package com.example.renrenshihui.view;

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
import org.json.JSONArray;
import org.json.JSONException;

/***
 * 优惠券统计折线图
 *
 */
public class CouponChartView extends Fragment{

	private Context mContext;
	
	private View view;
	
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
	 	{
		 	return lineView() ;
		}
	 
	 /**
	  * Draws one line on a white background through the rows of the "chartData" argument (a
	  * month's statistics by week), each row's value at x = 1 to 4.
	  */
	 public View lineView(){
		    
		 	XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
			XYSeries series  =new XYSeries("");
			try {
				JSONArray rows = new JSONArray(getArguments().getString("chartData"));
				for (int i = 0; i < rows.length(); i++) {
					series.add(i + 1, rows.optJSONObject(i).optDouble("value"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        
	        
	        mDataset.addSeries(series);
	        
	        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
	        mRenderer.setLabelsTextSize(30f);// 30f  设置坐标显示的大小   
	        mRenderer.setLegendTextSize(20);
	        mRenderer.setPointSize(15f);// 30f  设置点的大小

	        //设置Y轴的范围
	        mRenderer.setYAxisMin(0);//  最小值
	        // The range is fixed at 0 to 63 whatever the data holds.
	        mRenderer.setYAxisMax(63);  //  最大值
	        //  Y轴标签数
	        mRenderer.setYLabels(5);
	        
	        //设置X轴的范围
	        mRenderer.setXAxisMin(0);//  最小值
	        // The range 0 to 5 leaves one unit of space on each side of the points at 1 to 4.
	        mRenderer.setXAxisMax(5);  //  最大值
	        //  X轴标签数
	        mRenderer.setXLabels(4);
	        
	        //显示网格
	        mRenderer.setShowGrid(true);
	        
	     // 设置X轴显示的刻度值之间加指定字符串
	        mRenderer.addXTextLabel(1, "第一周");
	        // Together with the label at x=1, these names sit on the four points.
	        // setXLabels(0) below hides the numeric ticks, so only the week names show.
	        mRenderer.addXTextLabel(2, "第二周");
	        mRenderer.addXTextLabel(3, "第三周");
	        mRenderer.addXTextLabel(4, "第四周");
	        // 隐藏X轴数字
	        mRenderer.setXLabels(0);
	        mRenderer.setMargins(new int[] {20, 30, 15, 20});//设置外边距  顶 左 下 右
	        mRenderer.setMarginsColor(Color.WHITE);
	        // Panning is off on both axes so the fixed ranges stay in view.
	        mRenderer.setPanEnabled(false, false);
	        
	       //设置坐标的颜色
	        mRenderer.setXLabelsColor(Color.BLACK);// 设置X轴坐标底部字体的颜色
	        // Scale index 0 is the Y axis of the single series.
	        mRenderer.setYLabelsColor(0, Color.BLACK);// 设置Y轴坐标左部字体的颜色
	        mRenderer.setGridColor(Color.BLACK);
	        
	        //设置柱对象的宽
	        mRenderer.setBarWidth((float)10.0);      
	        
	     // 设置点的样式及点的颜色
	        XYSeriesRenderer r = new XYSeriesRenderer();
	        //设置点的颜色
	        r.setColor(Color.parseColor("#9a9b9d"));
	        //设置点的样式  还有其他样式
	        r.setPointStyle(PointStyle.CIRCLE);
	        // 设置点是否要填满
	        r.setFillPoints(true);
	        //  线的宽度
	        r.setLineWidth(5);
	        
	        // Renderers pair with series by order. The dataset holds one series, so it gets one
	        // renderer.
	        mRenderer.addSeriesRenderer(r);
	        
	        // getActivity() must be non-null here, which holds while the fragment is attached
	        // during onCreateView.
	        GraphicalView view = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
	        view.setBackgroundColor(Color.WHITE);
	        return view;
	 }

}
