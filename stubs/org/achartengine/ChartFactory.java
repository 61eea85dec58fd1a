// Stand-in for AChartEngine's ChartFactory (a chart renderer that is not on Maven Central): makes the
// line chart view the project asks for.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	private ChartFactory() {
	}

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// AChartEngine rejects mismatched series counts; this stub doesn't.
		return new GraphicalView(context, dataset, renderer);
	}
}
