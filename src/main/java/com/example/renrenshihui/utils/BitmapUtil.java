/*
 * Encodes images for sending: a bitmap to JPEG Base64, a file's own bytes to Base64, or a bitmap
 * to PNG bytes. Base64.DEFAULT inserts line breaks into long output.
 */
package com.example.renrenshihui.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Base64 of the bitmap encoded as a JPEG, the form the image upload takes as its content.
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 100 keeps as much detail as JPEG allows, at the largest size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Base64 of the file's bytes as they are stored.
	 */
	public static String imageFileToString(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads 4096 bytes at a time until read returns -1 at the end of the file. The finally
			// closes the stream even when reading fails.
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} finally {
			in.close();
		}
	}

	/**
	 * The bitmap encoded as a PNG. needRecycle recycles the bitmap afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		// Recycles only after compress, since a recycled bitmap can no longer be read.
		if (needRecycle) {
			bmp.recycle();
		}
		return bos.toByteArray();
	}
}
