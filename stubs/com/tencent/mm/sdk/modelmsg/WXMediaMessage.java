// Stand-in for the WeChat SDK's WXMediaMessage (a share/sign-in service, not reachable here): the
// title, description, thumbnail and web page of a shared message, held as given.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public byte[] thumbData;
	public String description;
	public String title;

	/** Stores the bitmap as JPEG bytes in thumbData. */
	public void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
