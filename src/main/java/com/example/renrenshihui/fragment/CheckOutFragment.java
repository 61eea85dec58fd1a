/*
 * Checkout screen fragment: onCreateView only inflates the layout, and onActivityCreated then
 * binds the shop picture and two buttons, loads the stored shop image, and sends each click to the
 * activity for shop info, figure checkout or code scanning.
 */
package com.example.renrenshihui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.renrenshihui.scan.MipcaActivityCapture;
import com.example.renrenshihui.ui.CheckoutFigureAct;
import com.example.renrenshihui.ui.ShopInfoAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.example.renrenshihui.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleria.rrsh.R;

public class CheckOutFragment extends Fragment implements View.OnClickListener
{
	private Context mContext;
	private View view;
	private ImageButton btTwoCode;
	private TextView btfigure;
	private CircleImageView ivShopPic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_checkout, null);
		return view;
	}
	/**
	 * 显示元素
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Assigned before init, so onClick, which builds its intents from mContext, never sees it
		// null once the listeners are attached.
		mContext = this.getActivity();
		init();
	}
	/**
	 * 初始化
	 */
	public void init()
	{
		btTwoCode = (ImageButton) view.findViewById(R.id.Bt_twocode);
		btfigure = (TextView)view.findViewById(R.id.Bt_figure);
		ivShopPic = (CircleImageView) view.findViewById(R.id.Iv_pic);
		ivShopPic.setOnClickListener(this);
		btTwoCode.setOnClickListener(this);
		btfigure.setOnClickListener(this);
		// The string that FileBuffUtils returns for key "storePic" is used as the image URI, and
		// ImageLoader loads it asynchronously into the circular view.
		ImageLoader.getInstance().displayImage(FileBuffUtils.getIns().load("storePic"),ivShopPic);
	}
	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View view)
	{
		// The parameter shadows the view field, so this is the clicked view, not the fragment's
		// root view.
		switch (view.getId())
		{
		case R.id.Iv_pic:
			Intent intentShopInFo = new Intent(mContext,ShopInfoAct.class);
			startActivity(intentShopInFo);
			break;
		case R.id.Bt_figure:
			Intent figureIntent = new Intent(mContext,CheckoutFigureAct.class);
			startActivity(figureIntent);
			break;
		case R.id.Bt_twocode:
			Intent intent = new Intent (mContext,MipcaActivityCapture.class);
			startActivity(intent);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
