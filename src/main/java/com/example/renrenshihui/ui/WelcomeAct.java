/*
 * Splash screen that waits two seconds and then routes once. It goes to FaceAct on first launch,
 * to MainAct when a saved token exists, and otherwise to LoginActivity, closing itself each time.
 */
package com.example.renrenshihui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.example.renrenshihui.LoginActivity;
import com.example.renrenshihui.MyApp;
import com.example.renrenshihui.face.FaceAct;
import com.example.renrenshihui.utils.FileBuffUtils;
import com.norleria.rrsh.R;

/**
 * program start
 * 
 */
public class WelcomeAct extends Activity {
	private static final int ACTION_NEXT = 0;
	private Button btGo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_welcome);
		init();
	}

	public void init() {
		myHandler.sendEmptyMessageDelayed(ACTION_NEXT, 2000);// delay in ms
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending message means that leaving during the delay launches no next
		// screen.
		myHandler.removeMessages(ACTION_NEXT);
		super.onDestroy();
	}

	private Handler myHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case ACTION_NEXT:
				String isFirst = FileBuffUtils.getIns().load("isFirst");
				// Any value but "1", including none, counts as a first launch. Saving "1" makes
				// later launches skip FaceAct.
				if (null == isFirst|| !"1".equals(isFirst)) {
					Intent toIntro = new Intent(WelcomeAct.this,
							FaceAct.class);
					startActivity(toIntro);
					// save
					FileBuffUtils.getIns().save("isFirst", "1");
					finish();
				} else {
					String token = FileBuffUtils.getIns().load("token");
					String accountId = FileBuffUtils.getIns().load("accountId");
					// The saved token and accountId are copied into MyApp before MainAct opens,
					// and an empty token counts as logged out.
					if (null != token && token.length() > 0) {
						MyApp.getIns().token = token;
						MyApp.getIns().accountId = accountId;
						Intent intent = new Intent(WelcomeAct.this,
								MainAct.class);
						startActivity(intent);
					} else {
						// do login
						Intent intent = new Intent(WelcomeAct.this,
								LoginActivity.class);
						startActivity(intent);
					}

					finish();
				}

				break;
			}
			return false;
		}
	});

}
