/*
 * Fetches the bytes at params[0] through WXHelper.getImage on a worker thread and hands them to
 * the handler on the UI thread.
 */
package com.example.renrenshihui.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.example.renrenshihui.share.WXHelper;

/**
 * Downloads the image at the given url off the UI thread. Once the bytes are in, the handler gets
 * what=1000 with the byte[] as obj; a failed download sends nothing.
 */
public class DownloadImgTask extends AsyncTask<String, Void, byte[]> {

	public static final int MSG_DOWNLOADED = 1000;

	private Handler handler;

	public DownloadImgTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected byte[] doInBackground(String... params) {
		try {
			return WXHelper.getImage(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure becomes null, which onPostExecute skips, so the handler never learns
			// that the download failed.
			return null;
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		if (result != null) {
			Message msg = handler.obtainMessage(MSG_DOWNLOADED, result);
			msg.sendToTarget();
		}
	}
}
