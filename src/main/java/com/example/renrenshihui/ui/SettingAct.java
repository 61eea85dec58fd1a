/*
 * Settings menu that opens the change-password and feedback screens and logs the user out. Logout
 * wipes the stored data and the in-memory session fields, then restarts the application.
 */
package com.example.renrenshihui.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.activity.UpdatePassAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

public class SettingAct extends BaseAct implements OnClickListener {
	/** 修改密码 */
	private RelativeLayout rlUpdatePass;
	/** 意见反馈 */
	private RelativeLayout rlFeedback;
	/** 常见问题 */
	private RelativeLayout rlProblem;
	/** 关于我们 */
	private RelativeLayout rlAboutUs;
	/** 退出帐号 */
	private Button btExit;

	@Override
	protected int getLayout() {
		return R.layout.act_setting;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		titleTv.setText("设置");
		saveBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		btExit = (Button) findViewById(R.id.Bt_exit);
		rlFeedback = (RelativeLayout) findViewById(R.id.Rl_feedback);
		rlProblem = (RelativeLayout) findViewById(R.id.Rl_problem);
		rlAboutUs = (RelativeLayout) findViewById(R.id.Rl_about_us);
		rlUpdatePass = (RelativeLayout) findViewById(R.id.Rl_update_pass);
		rlUpdatePass.setOnClickListener(this);
		btExit.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlProblem.setOnClickListener(this);
		rlAboutUs.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Rl_update_pass:
			Intent passIntent = new Intent(this, UpdatePassAct.class);
			startActivity(passIntent);
			break;
		case R.id.Rl_feedback:
			Intent intent = new Intent(this, SuggestAct.class);
			startActivity(intent);
			break;
		case R.id.Bt_exit:
			// clearData runs first, so the isFirst flag written after it is the one stored value
			// that remains.
			FileBuffUtils.getIns().clearData();
			// The in-memory session fields are nulled separately from the stored copies, so the
			// running process also drops the login.
			MyApp.getIns().token = null;
			MyApp.getIns().accountId = null;
			MyApp.getIns().storeId = null;
			FileBuffUtils.getIns().save("isFirst", "1");
			MyApp.getIns().restartApplication();
			break;
		}
	}
}
