/*
 * Sends HTTP requests through the android-async-http client and reports each one back to a
 * caller's Handler as Messages. Every call posts Const.CONST_REQ_START when the request begins. It
 * then posts either the caller's msgWhat with the response text on success or a failure code with
 * whatever response text arrived. sendReqHttp posts with a 30-second timeout, sendGetHttp does a
 * GET, and sendReqHttps does a GET through a client built on its own https scheme registry. Each
 * call builds a new client and stores it in the one static field, replacing the previous one.
 */
package com.example.renrenshihui.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 网络请求
 * 调用sendReqHttps方法实现请求
 * 
 */
public class RequestSender {
    
	static final String TAG = "RequestSender";
	
    /**
     * Shared by all three methods and overwritten on each call; nothing in this class reads it
     * once the request has started.
     */
    private static AsyncHttpClient mAsyncHttpClients;
    
    /**
     * Private constructor: the class is used only through its static methods.
     */
    private RequestSender() {
    	
    }

    public static void sendReqHttp(String url, RequestParams params, final Handler handler, final int msgWhat) {
        // Logs the URL with the params' string form appended after a question mark.
        Log.d(TAG, url + "?" + params);
        mAsyncHttpClients = new AsyncHttpClient();
        // The timeout is in milliseconds, so 30000 is 30 seconds.
        mAsyncHttpClients.setTimeout(30000);
        mAsyncHttpClients.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Message msg = handler.obtainMessage(Const.CONST_REQ_START);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d(TAG, "response: ===== " + responseString);
                // The response body travels in msg.obj, so the Handler must cast it back to
                // String.
                Message msg = handler.obtainMessage(msgWhat, responseString);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	Log.d(TAG, "response: ===== " + responseString);
            	// Failures arrive with what set to CONST_REQ_FAILURE and obj holding whatever
            	// response text the library passed in.
            	Message msg = handler.obtainMessage(Const.CONST_REQ_FAILURE, responseString);
                handler.sendMessage(msg);
            }
        });
    }

    public static void sendGetHttp(String url, RequestParams params, final Handler handler, final int msgWhat) {
    	Log.d(TAG, url + "?" + params);
        mAsyncHttpClients = new AsyncHttpClient();
        mAsyncHttpClients.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Message msg = handler.obtainMessage(Const.CONST_REQ_START);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            	Log.d(TAG, "response: ===== " + responseString);
                Message msg = handler.obtainMessage(msgWhat, responseString);
                handler.sendMessage(msg);
            	
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
            		Throwable throwable) {
            	Log.d(TAG, "response: ===== " + responseString);
            	Message msg = handler.obtainMessage(Const.CONST_REQ_FAILURE, responseString);
                handler.sendMessage(msg);
            }

        });
    }
    
    public static void sendReqHttps(String url, RequestParams params, final Handler handler, final int msgWhat) {
    	Log.d(TAG, url + ", " + params);
    	SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		SchemeRegistry schReg = new SchemeRegistry();
		// The https scheme is registered on port 8080, which the client uses for https URLs that
		// give no port.
		schReg.register(new Scheme("https", sf, 8080));
		mAsyncHttpClients = new AsyncHttpClient(schReg);
		mAsyncHttpClients.setSSLSocketFactory(sf);
		mAsyncHttpClients.get(url, params, new TextHttpResponseHandler() {
			    @Override 
	            public void onStart() {
	            // called before request is started
				super.onStart();
				Message msg = handler.obtainMessage(Const.CONST_REQ_START);
                handler.sendMessage(msg);
	        }

    	    @Override
    	    public void onSuccess(int statusCode, Header[] headers, String responseString) {
    	    	Log.d(TAG, "response: ===== " + responseString);
    	    	
    		    Message msg = handler.obtainMessage();
    	    	msg.obj = responseString;
    			msg.what = msgWhat;
    			
    			handler.sendMessage(msg);
    	    }

    	    @Override
    	    public void onFailure(int statusCode, Header[] headers, String responseString,
    	    		Throwable throwable) {
    	    	Log.d(TAG, "response: ===== " + responseString);
    	    	
    	    	Message msg = handler.obtainMessage();
    	    	msg.obj = responseString;
    			// Unlike the other two methods, this one reports failure with what set to -1
    			// rather than CONST_REQ_FAILURE, so a Handler serving all three methods must check
    			// both codes.
    			msg.what = -1;
    			
    			handler.sendMessage(msg);
    	    }

    	});
	}
    
}
