// Stand-in for AChartEngine's XYSeriesRenderer (a chart renderer that is not on Maven Central): how one
// series is drawn (colour, line width, filled or hollow points).
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = Color.BLUE;
	/**
	 * AChartEngine's default point style is POINT; this stub defaults to CIRCLE.
	 */
	private PointStyle pointStyle = PointStyle.CIRCLE;
	private boolean fillPoints;
	private float lineWidth = 1f;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/** Stored only: points are always drawn as circles. */
	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
