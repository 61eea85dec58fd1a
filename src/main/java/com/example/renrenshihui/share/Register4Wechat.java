/*
 * Holds one process-wide WeChat API client, created on the first getApi call with the app id and
 * that call's context. resigter registers the app id through that client, and every later call
 * skips registration. All state is static, so each getter returns the same objects.
 */
package com.example.renrenshihui.share;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Register4Wechat {

	private static final String TAG = Register4Wechat.class.getSimpleName();

	private static Register4Wechat INSTANCE;
	private static IWXAPI api;
	private static boolean isResigter = false;

	private Register4Wechat() {
	}

	public static Register4Wechat getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Register4Wechat();
			Log.d(TAG, "Init class Register4Wechat");
		}
		return INSTANCE;
	}

	public IWXAPI getApi(Context ctx) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", true);
			Log.d(TAG, "Init IWXAPI");
		}

		return api;
	}

	public void resigter(Context ctx) {
		if (!isResigter) {
			isResigter = getApi(ctx).registerApp("YOUR_WECHAT_APP_ID");
			isResigter = true;
			Log.d(TAG, "Resigter wechat");
		}
	}

}
