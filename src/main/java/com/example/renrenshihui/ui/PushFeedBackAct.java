package com.example.renrenshihui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norleria.rrsh.R;

public class PushFeedBackAct extends Activity{
	private Button btFinish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_feedback);
		init();
	}
	
	public void init(){
		btFinish=(Button)findViewById(R.id.Bt_finish);
		btFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Back to where the push started: the coupon list ("from" 1) or ContriveAct. CLEAR_TOP
				// finishes any activities above it in the task and brings it forward. This screen then
				// finishes itself.
				Intent intent=new Intent(PushFeedBackAct.this,getIntent().getIntExtra("from", 0) == 1 ? CouponManageAct.class : ContriveAct.class);  
			       
				intent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				PushFeedBackAct.this.startActivity(intent);
				PushFeedBackAct.this.finish();  
			}
		});
	}
}
