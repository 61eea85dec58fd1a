// Stand-in for the QQ SDK's Tencent (a share/sign-in service, not reachable here): it accepts a share
// request and reports what was asked at once to the listener's onComplete, as a JSONObject of the
// params bundle (list values become JSON arrays).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// The QQ SDK answers later, through onActivityResult; here onComplete runs before
		// shareToQQ returns.
		listener.onComplete(toJson(params));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(toJson(params));
	}

	private static JSONObject toJson(Bundle params) {
		JSONObject json = new JSONObject();
		for (String key : params.keySet()) {
			try {
				json.put(key, JSONObject.wrap(params.get(key)));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return json;
	}
}
