/*
 * Shows the camera preview and tries to decode every frame until one holds a code. It then passes
 * the code's text to CouponCheckAct as "code" and closes. The camera is opened in onResume and
 * released in onPause, and the preview starts only once both the camera and the surface exist,
 * whichever comes second.
 */
package com.example.renrenshihui.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.renrenshihui.coupon.CouponCheckAct;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norleria.rrsh.R;

/**
 * 扫描二维码: 解码相机预览帧, 解出后打开验证界面
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	/**
	 * Read at each resume. onPreviewFrame needs it to know the frame's layout.
	 */
	private int previewWidth;
	private int previewHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		camera.setPreviewCallback(this);
		// The surface may already exist on return from a pause. surfaceCreated then does not fire
		// again, so the preview starts here.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Clearing the callback first keeps frames from arriving while the camera stops and is
			// released. The null camera then lets surfaceCreated skip startPreview.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// In the default preview format the frame's first width*height bytes are luminance, and
		// the source reads the whole frame as one crop.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
				0, 0, previewWidth, previewHeight, false);
		Result result;
		try {
			result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No code in this frame, so wait for the next one.
			return;
		}
		// Stops further frames, so a second decode cannot open CouponCheckAct again before finish
		// takes effect.
		cam.setPreviewCallback(null);
		Intent intent = new Intent(this, CouponCheckAct.class);
		intent.putExtra("code", result.getText());
		startActivity(intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}
}
