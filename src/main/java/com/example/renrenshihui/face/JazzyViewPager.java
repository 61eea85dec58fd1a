/*
 * A ViewPager with no behaviour of its own. Only the two-argument constructor exists, so it is
 * created by inflating a layout.
 */
package com.example.renrenshihui.face;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The page container of the intro and of the goods images, declared in their layouts.
 */
public class JazzyViewPager extends ViewPager
{
	public JazzyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
