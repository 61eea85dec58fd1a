// Stand-in for the WeChat SDK's IWXAPI (a share/sign-in service, not reachable here): registration and
// sending always succeed; the last request sent is kept so that a caller or test can see what was shared.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	/** Always true. */
	boolean registerApp(String appId);

	/** Always true: the stand-in acts as if the app were installed, so requests reach sendReq. */
	boolean isWXAppInstalled();

	/** Keeps the request (see {@link #getLastReq()}) and returns true. */
	boolean sendReq(SendMessageToWX.Req req);

	/** Stand-in only: the request last passed to sendReq, or null if none was sent. */
	SendMessageToWX.Req getLastReq();
}
