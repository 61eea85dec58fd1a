// Stand-in for the WeChat SDK's SendMessageToWX (a share/sign-in service, not reachable here): the share
// request, with the two scenes the project uses (0 a chat, 1 the timeline).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public String transaction;
		public int scene;
	}
}
