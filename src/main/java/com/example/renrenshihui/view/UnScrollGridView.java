/*
 * Replaces only the height measure. The width is measured as the parent asks.
 */
package com.example.renrenshihui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside a scrolling parent; it never scrolls itself.
 */
public class UnScrollGridView extends GridView {

	public UnScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the size in 30 bits, so MAX_VALUE >> 2 is the largest size that fits.
		// AT_MOST with that size lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
