/*
 * Base for fragments that supply a layout id and an initView hook: onCreateView inflates the
 * layout into view and then calls initView, so findView already works inside initView.
 */
package com.example.renrenshihui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment
{
	protected View view;
	protected Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(getLayout(), null);
		initView();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Set only here, after onCreateView, so context is still null while initView runs.
		context = getActivity();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Only valid after onCreateView has inflated view; before that the field is null.
	 */
	protected View findView(int viewId)
	{
		return view.findViewById(viewId);
	}
	
	protected abstract int getLayout();

	protected abstract void initView();
}
