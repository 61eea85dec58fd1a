/*
 * Posts the stored session token to the coupon-type endpoint and relays the text response to a
 * TaskCallBack. The post runs on a SyncHttpClient inside doInBackground, so it blocks the worker
 * thread until the request finishes, and the handler's callbacks run on that thread rather than on
 * the UI thread. doBefore fires when the request starts, then doDone or doFailed receives the
 * response body.
 */
package com.example.renrenshihui.task;

import android.os.AsyncTask;
import android.util.Log;

import com.example.renrenshihui.Conf;
import com.example.renrenshihui.MyApp;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class GetCouponTypeTask extends AsyncTask<Integer, Integer, Void>{
	private final static String TAG = "GetCouponTypeTask";
	/**
	 * May be null; every callback site checks it first, so a null callback just drops the result.
	 */
	private TaskCallBack<String> callBack;
	
	public GetCouponTypeTask(TaskCallBack<String> callBack){
		this.callBack = callBack;
	}
	@Override
	protected Void doInBackground(Integer... params) {
		RequestParams paramsHTC = new RequestParams();
		paramsHTC.add("tokenKey", MyApp.getIns().token);
		SyncHttpClient httpClient  = new SyncHttpClient();
		// Timeout in milliseconds: 30*1000 gives 30 seconds.
		httpClient.setTimeout(30*1000);
		httpClient.post(Conf.SERVER_ADDR + "mCouponInterface_getCouponType.action", paramsHTC, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					Log.d(TAG, "request ==== http://203.0.113.18:8080/rrsh/mCouponInterface_getCouponType.action");
					super.onStart();
					if(callBack!=null){
						callBack.doBefore();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					Log.d(TAG, "response ==== " + responseString);
					if(callBack!=null){
						callBack.doDone(responseString);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.d(TAG, "response ==== " + responseString);
					if(callBack!=null){
						callBack.doFailed(responseString);
					}
				}
		});
		// The result reaches callers only through the callback; the task itself returns nothing.
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
}
