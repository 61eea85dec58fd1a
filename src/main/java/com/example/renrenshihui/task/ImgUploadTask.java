/*
 * Uploads an image, passed as a string in the first execute argument, to the image-upload endpoint
 * along with the session token and a fixed picture format, then forwards the outcome to a
 * TaskCallBack. Like the coupon task, it posts synchronously inside doInBackground, so the
 * callbacks run on the worker thread.
 */
package com.example.renrenshihui.task;

import android.os.AsyncTask;

import com.example.renrenshihui.Conf;
import com.example.renrenshihui.MyApp;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ImgUploadTask extends AsyncTask{
	private TaskCallBack callBack;
	
	public ImgUploadTask(TaskCallBack callBack){
		this.callBack = callBack;
	}
	
	/**
	 * Lets the receiver change after construction; a null callback silently drops every result.
	 */
	public void setCallBack(TaskCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		
		RequestParams paramsHTC = new RequestParams();
		paramsHTC.add("tokenKey", MyApp.getIns().token);
		// params[0] must be a String; any other type throws ClassCastException here.
		paramsHTC.add("content", (String)params[0]);
		paramsHTC.add("pictureFormat", "2");
	    String url=Conf.SERVER_ADDR + "mCommonInterface_uploadImage.action";
	    SyncHttpClient httpClient  = new SyncHttpClient();
	    httpClient.setTimeout(30*1000);//30s
	    httpClient.post(url, paramsHTC, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if(callBack!=null){
					callBack.doBefore();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if(callBack!=null){
					callBack.doDone(responseString);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(callBack!=null){
					callBack.doFailed(responseString);
				}
			}
	    });
		return null;
	}

}
