// Stand-in for AChartEngine's PointStyle (a chart renderer that is not on Maven Central): the one point
// shape the project asks for; GraphicalView draws points as circles.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
