// Stand-in for AChartEngine's XYMultipleSeriesRenderer (a chart renderer that is not on Maven Central):
// the settings of one chart as the project gives them. GraphicalView uses the axis ranges, margins (top,
// left, bottom, right), grid, text labels, label size and colours, point size and the series renderers;
// the other setters only store their value.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	public enum Orientation {
		HORIZONTAL
	}

	private Orientation orientation = Orientation.HORIZONTAL;
	/**
	 * AChartEngine defaults to 10 for label text and 12 for legend text, so unset sizes draw
	 * larger here.
	 */
	private float labelsTextSize = 20f;
	private float legendTextSize = 20f;
	/**
	 * AChartEngine's default point size is 3.
	 */
	private float pointSize = 6f;
	// NaN: not set, the range is taken from the data.
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int xLabels = 5;
	private int yLabels = 5;
	private boolean showGrid;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private int[] margins = { 20, 30, 10, 20 };
	private int marginsColor = Color.TRANSPARENT;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private int xLabelsColor = Color.DKGRAY;
	private int yLabelsColor = Color.DKGRAY;
	private int gridColor = Color.LTGRAY;
	private boolean clickEnabled;
	private int selectableBuffer;
	private float barWidth;
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	/** Stored only. */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	/** Stored only: no legend is drawn. */
	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/** Stored only: the x axis shows the text labels alone. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	/** Number of steps between the lowest and highest y label. */
	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** The x text labels by x value, in ascending order. */
	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	/** Top, left, bottom, right, in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	/** Stored only: the view's own background shows in the margins. */
	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/** Stored only: the chart never pans. */
	public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
		panXEnabled = xEnabled;
		panYEnabled = yEnabled;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** There is one y scale, so the scale index is not used. */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	/** Stored only: GraphicalView is always clickable. */
	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	/** Stored only. */
	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}

	/** Stored only: only line charts are drawn. */
	public void setBarWidth(float width) {
		barWidth = width;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}
}
