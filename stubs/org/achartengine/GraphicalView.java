// Stand-in for AChartEngine's GraphicalView (a chart renderer that is not on Maven Central): a plain,
// clickable View that draws the series it is given as a line chart: y labels and grid lines, the x text
// labels, lines between the points scaled to the view and each point as a small circle, in the series
// renderer's colour.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * AChartEngine's view also draws a title and legend and pans or zooms on touch; this one draws
 * only the chart and handles touch as a plain View.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		setClickable(true);
	}

	/** Draws the chart again, from any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] m = renderer.getMargins();
		float textSize = renderer.getLabelsTextSize();
		// Leave room for the labels even when the margins are smaller than the text.
		float left = Math.max(m[1], textSize * 2);
		float top = m[0];
		float right = getWidth() - m[3];
		float bottom = getHeight() - Math.max(m[2], textSize * 1.5f);
		if (right <= left || bottom <= top) {
			return;
		}
		double[] r = range();
		double xSpan = r[1] - r[0];
		double ySpan = r[3] - r[2];
		float w = right - left;
		float h = bottom - top;

		paint.setTextSize(textSize);
		paint.setStrokeWidth(1f);
		paint.setStyle(Paint.Style.FILL);
		// y labels and horizontal grid lines
		int steps = Math.max(1, renderer.getYLabels());
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= steps; i++) {
			double value = r[2] + ySpan * i / steps;
			float y = bottom - (float) (h * i / steps);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			// AChartEngine picks round label values and keeps fractions; here labels are evenly
			// spaced and rounded, so y 0 to 2 over 5 steps reads 0, 0, 1, 1, 2, 2.
			canvas.drawText(String.valueOf(Math.round(value)), left - 4, y + textSize / 3, paint);
		}
		// x text labels and vertical grid lines
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			float x = left + (float) (w * (label.getKey() - r[0]) / xSpan);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(renderer.getXLabelsColor());
			canvas.drawText(label.getValue(), x, bottom + textSize * 1.2f, paint);
		}
		// axes
		paint.setColor(renderer.getGridColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// series
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			// AChartEngine refuses fewer renderers than series; extra series here draw in default
			// blue at 1 px.
			XYSeriesRenderer sr = s < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(s)
					: new XYSeriesRenderer();
			paint.setColor(sr.getColor());
			paint.setStrokeWidth(sr.getLineWidth());
			float[] xs = new float[series.getItemCount()];
			float[] ys = new float[series.getItemCount()];
			for (int i = 0; i < xs.length; i++) {
				xs[i] = left + (float) (w * (series.getX(i) - r[0]) / xSpan);
				ys[i] = bottom - (float) (h * (series.getY(i) - r[2]) / ySpan);
				if (i > 0) {
					canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
				}
			}
			paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < xs.length; i++) {
				canvas.drawCircle(xs[i], ys[i], renderer.getPointSize() / 2, paint);
			}
			paint.setStyle(Paint.Style.FILL);
		}
	}

	/** minX, maxX, minY, maxY: the renderer's axis range where set, else the data's. */
	private double[] range() {
		double[] r = { renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(),
				renderer.getYAxisMax() };
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(r[i])) {
				r[i] = data[0] <= data[1] ? data[i] : (i % 2 == 0 ? 0 : 1);
			}
		}
		if (r[1] <= r[0]) {
			r[1] = r[0] + 1;
		}
		if (r[3] <= r[2]) {
			r[3] = r[2] + 1;
		}
		return r;
	}
}
