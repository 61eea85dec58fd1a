// Stand-in for the WeChat SDK's WXAPIFactory (a share/sign-in service, not reachable here): it makes an
// IWXAPI that accepts every request and keeps the last one it was sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private SendMessageToWX.Req lastReq;

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				// The WeChat SDK rejects a request failing its checks; this stub accepts any.
				lastReq = req;
				return true;
			}

			@Override
			public SendMessageToWX.Req getLastReq() {
				return lastReq;
			}
		};
	}
}
