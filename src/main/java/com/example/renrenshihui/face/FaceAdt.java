/*
 * Adds the view for a position to the pager when that page is needed and removes it when the pager
 * drops the page. The list itself is never changed.
 */
package com.example.renrenshihui.face;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of ready-made views, one view a page.
 */
public class FaceAdt extends PagerAdapter
{
	private List<View> views;

	public FaceAdt(List<View> views)
	{
		this.views = views;
	}

	@Override
	public int getCount()
	{
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the view itself as the page key, so identity tells whether a
		// view belongs to a key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
