// Stand-in for the WeChat SDK's WXWebpageObject (a share/sign-in service, not reachable here): the link
// of a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
