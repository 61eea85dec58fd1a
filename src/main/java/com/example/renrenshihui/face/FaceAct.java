/*
 * Shows three inflated pages in a pager as an intro sequence; the button on the third page opens
 * LoginActivity and finishes this activity, so pressing back from login does not return here.
 */
package com.example.renrenshihui.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.example.renrenshihui.LoginActivity;
import com.example.renrenshihui.ui.BaseAct;
import com.norleria.rrsh.R;

import java.util.ArrayList;
import java.util.List;

public class FaceAct extends BaseAct
{
	private JazzyViewPager faceView;
	private FaceAdt faceAdt;
	
	@Override
	protected int getLayout()
	{
		return R.layout.act_face;
	}

	@Override
	protected void initView()
	{
		super.initView();
		faceView = (JazzyViewPager) findViewById(R.id.faceView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List<View> viewList = new ArrayList<View>();
		// With a null parent, the layout attributes on each page's root element are not applied at
		// inflation time.
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_face1, null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.view_face2, null);
		View view3 = LayoutInflater.from(this).inflate(R.layout.view_face3, null);
		Button nextBtn = (Button) view3.findViewById(R.id.nextBtn);
		nextBtn .setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FaceAct.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		faceAdt = new FaceAdt(viewList);
		// Needs faceView already assigned by initView; if it is still null here, this call throws
		// a NullPointerException.
		faceView.setAdapter(faceAdt);
	}
}
