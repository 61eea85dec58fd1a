// Stand-in for the QQ SDK's IUiListener (the callback of a QQ share/sign-in request; the service is not
// reachable here): the three outcomes that share/QQShareTools implements.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
