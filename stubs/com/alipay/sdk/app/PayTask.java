// Stand-in for the Alipay SDK's PayTask (a billing service, not reachable here): no payment is made. It
// answers "unpaid" (resultStatus 6001, the user cancelled) unless a test has set it paid with setPaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: makes every later {@link #pay} answer paid (true) or unpaid (false, the default).
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Returns the raw result string {@code resultStatus={..};memo={..};result={..}}: status 9000 with
	 * the order info echoed in result when paid, else status 6001 with an empty result.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={处理成功};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
