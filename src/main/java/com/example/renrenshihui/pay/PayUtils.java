/*
 * Holds one shared instance whose init stores an activity and a handler. pay builds the order
 * string, runs the blocking payment on a new thread and posts the raw result to that handler,
 * ready for PayResult to parse. init must come before pay, since pay reads both fields.
 */
package com.example.renrenshihui.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order through Alipay. The raw result string comes back to the handler given to init as
 * what=888.
 */
public class PayUtils {

	public static final int MSG_PAY_RESULT = 888;

	private static PayUtils ins = null;

	private Activity activity;
	private Handler handler;

	public static PayUtils getIns() {
		if (ins == null)
			ins = new PayUtils();
		return ins;
	}

	private PayUtils() {
	}

	/**
	 * Sets the activity that hosts the payment and the handler that gets its result. Call before
	 * pay.
	 */
	public void init(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Starts the payment of orderCode for amount yuan. PayTask blocks until it has an answer, so
	 * it runs on its own thread.
	 */
	public void pay(String subject, String body, String orderCode, String amount) {
		final String orderInfo = getOrderInfo(subject, body, orderCode, amount);
		// Copied into finals before the thread starts, so a later init does not change where this
		// payment's result goes.
		final Activity payActivity = activity;
		final Handler resultHandler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(payActivity);
				String result = payTask.pay(orderInfo, true);
				// The message is handled on the handler's own thread, so the receiver may touch
				// views.
				Message msg = resultHandler.obtainMessage(MSG_PAY_RESULT, result);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * The order in Alipay's key="value" form joined by &amp;.
	 */
	private String getOrderInfo(String subject, String body, String orderCode, String amount) {
		// Each value is wrapped in double quotes as it is. For example, orderCode A1 and amount
		// 0.01 give a string that starts out_trade_no="A1" and ends &total_fee="0.01".
		String orderInfo = "out_trade_no=" + "\"" + orderCode + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + amount + "\"";
		return orderInfo;
	}
}
