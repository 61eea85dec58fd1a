/*
 * Shares a web page link, with a title, a description and a thumbnail, to a WeChat chat or to the
 * timeline. asyncSendTextAndUrl downloads the thumbnail on a new thread with getImage. It shrinks
 * the image with compressBitmap and posts the bytes to a Handler on the calling thread, which then
 * calls shareToWx. shareToWx builds the SendMessageToWX request through the shared Register4Wechat
 * client and reports SUCCESS, FAILED or NO_APP to the optional listener. A failure during download
 * or compression reports FAILED instead.
 */
package com.example.renrenshihui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.example.renrenshihui.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WXHelper {

	/**
	 * Any type other than TYPE_TIMELINE (0) goes to a chat, so TYPE_FRIEDN is simply the
	 * non-timeline case.
	 */
	public static final int TYPE_FRIEDN = 1;
	public static final int TYPE_TIMELINE = 0;
	// 缩略图字节上限
	private static final int WECHAT_THUMBIMAGE_MAX_SIZE = 32000;
	/**
	 * Replaced on every asyncSendTextAndUrl call; each worker thread posts to the handler captured
	 * for its own call.
	 */
	private static Handler myHandler;

	private WXHelper() {

	}

	/**
	 * 异步分享文本和超链接
	 * 
	 * @param title
	 *            分享的标题
	 * @param text
	 *            分享的描述
	 * @param picPath
	 *            缩略图地址
	 * @param type
	 *            {@link #TYPE_FRIEDN}or{@link #TYPE_TIMELINE}
	 * @param url
	 *            要打开的链接
	 * @param onCustomListener
	 *            是否成功分享
	 */
	public static void asyncSendTextAndUrl(final Activity activity, final String title, final String text, final String picPath, final int type,
			final String url, final OnCustomListener onCustomListener) {
		System.out.print(Thread.currentThread().getId());

		// Handler(Callback) binds to the calling thread's Looper, so this method must run on a
		// thread that has one, such as the main thread; shareToWx then also runs there.
		myHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// what 0 carries the compressed thumbnail bytes produced on the worker thread.
				case 0:
					System.out.print(Thread.currentThread().getId());
					byte[] data = (byte[]) msg.obj;
					shareToWx(activity, title, text, data, type, url, onCustomListener);
					break;
				case 1:
					// 缩略图获取失败
					if (onCustomListener != null) {
						onCustomListener.onResult(ShareStatus.FAILED);
					}
					break;
				}
				return false;
			}
		});
		// This call's own handler: a later call may replace myHandler before this download ends.
		final Handler handler = myHandler;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// If the server answers with anything but 200, getImage returns null and
					// compressBitmap throws on data.length, which ends in the catch below.
					byte[] data = getImage(picPath);
					data = compressBitmap(data);
					Message m = handler.obtainMessage();// 获取一个Message
					m.what = 0;
					m.obj = data;
					m.sendToTarget();// 将message压入到消息队列
				} catch (Exception e) {
					// After any failure here the listener gets FAILED.
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 分享文本或超链接
	 * 
	 * @param title
	 *            分享的标题
	 * @param text
	 *            分享的描述
	 * @param imgData
	 *            缩略图的byte[]
	 * @param type
	 *            {@link #TYPE_FRIEDN}or{@link #TYPE_TIMELINE}
	 * @param url
	 *            要打开的链接
	 * @param onCustomListener
	 *            是否成功分享
	 */
	public static void shareToWx(final Activity activity, final String title, final String text, byte[] imgData, final int type, final String url,
			final OnCustomListener onCustomListener) {
		// Starts as FAILED and is overwritten on every path below.
		ShareStatus status = ShareStatus.FAILED;
		final IWXAPI api = Register4Wechat.getInstance().getApi(activity);
		// When WeChat is not installed, no request is built and the listener gets NO_APP.
		if (api.isWXAppInstalled()) {
			WXMediaMessage msg = new WXMediaMessage();
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg.mediaObject = webpage;
			msg.thumbData = imgData;
			msg.description = text;
			msg.title = title;

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.transaction = buildTransaction("webpage");
			if (type == TYPE_TIMELINE) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;// 1为分享到朋友圈
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;// 0为分享到微信朋友
			}

			// 调用api接口发送数据到微信
			if (api.sendReq(req)) {
				status = ShareStatus.SUCCESS;
			} else {
				status = ShareStatus.FAILED;
			}

		} else {
			status = ShareStatus.NO_APP;
		}
		if (onCustomListener != null) {
			onCustomListener.onResult(status);
		}
	}
	
	
	/**
	 * Only an HTTP 200 returns the body bytes, and any other code returns null; the read timeout
	 * is 6 seconds, and the connection is disconnected on every path.
	 */
	public static byte[] getImage(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
        try {
            httpURLconnection.setRequestMethod("GET");
            httpURLconnection.setReadTimeout(6 * 1000);
            if(httpURLconnection.getResponseCode() == 200){
                InputStream inputStream = httpURLconnection.getInputStream();
                byte[] data = readStream(inputStream);
                inputStream.close();
                return data;
            }
            return null;
        } finally {
            httpURLconnection.disconnect();
        }
    }
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[]buffer = new byte[1024];
        int len = 0;
        // Copies the stream in 1024-byte chunks until read returns -1; an empty body yields an
        // empty array.
        while((len = inputStream.read(buffer))!=-1){
            bos.write(buffer, 0, len);
        }
        bos.close();
        inputStream.close();
        return bos.toByteArray();
    }
    private static byte[] compressBitmap(byte[] data) {
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills opts with the image bounds; its result is not kept.
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        // 之后需要解码出实际像素
        opts.inJustDecodeBounds = false;
        Bitmap bitmap;
        // Each pass decodes the current bytes at inSampleSize 2, which halves width and height,
        // and then re-encodes them. For example, 800x600 becomes 400x300 and then 200x150. It
        // stops once the bytes fit in 32000 or after five passes, and a null decode ends the loop
        // early, keeping the last bytes.
        for (int i = 0; i < 5 && data.length > WECHAT_THUMBIMAGE_MAX_SIZE; i++) {
            opts.inSampleSize = 2;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if(bitmap == null){
                break;
            }
            data = BitmapUtil.bmpToByteArray(bitmap, false);
        }
        return data;
    }
    private static void compressBitmap(WXMediaMessage msg,byte[] data) {
        msg.thumbData = data;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        boolean hasCompress = false;
        for (int i = 0; i < 5 && data.length > WECHAT_THUMBIMAGE_MAX_SIZE; i++) {
            opts.inSampleSize = 2;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if(bitmap == null){
                break;
            }
            data = BitmapUtil.bmpToByteArray(bitmap, false);
            hasCompress = true;
        }
        if (hasCompress) {
            msg.setThumbImage(bitmap);
        } 
    }

	/**
	 * 结果状态
	 * 
	 */
	public enum ShareStatus {
		// 分享成功
		// 分享失败
		// 没有安装微信
		SUCCESS, FAILED, NO_APP;
	}

	/**
	 * 回调监听
	 * 
	 * 
	 */
	public interface OnCustomListener {

		public void onResult(ShareStatus status);
	}

	/**
	 * For example, "webpage" yields "webpage" followed by the current millisecond count, while
	 * null yields the count alone.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
