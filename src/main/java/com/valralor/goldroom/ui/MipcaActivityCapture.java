/*
 * Scans a QR code from the camera preview and opens the scanned member's profile. The camera is
 * opened in onResume and released in onPause, while the surface callbacks track whether the
 * preview surface exists. Preview starts only once both are ready, from whichever of the two
 * happens second. Each preview frame is decoded with ZXing's QRCodeReader. The first success stops
 * scanning, passes the decoded text as "contactid" to MemberInformation_Activity and finishes.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valralor.goldroom.R;
import com.valralor.goldroom.utils.MyToast;

import java.io.IOException;

/**
 * 扫一扫: 相机预览, 每一帧用 ZXing 解码, 扫到会员 id 打开他的资料
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * Set by surfaceCreated and surfaceDestroyed; tells onResume whether it can start the preview
	 * at once.
	 */
	private boolean hasSurface = false;
	/**
	 * Cleared on the first successful decode so frames still in the queue are ignored.
	 */
	private boolean scanning = true;

	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The frame size comes from the camera's current preview size, which the luminance
			// source needs in order to read the byte array.
			Camera.Size size = camera.getParameters().getPreviewSize();
			decodeFrame(data, size.width, size.height);
		}
	};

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
		try {
			// Camera.open throws RuntimeException when the camera is unavailable; that and a null
			// return both show a toast and skip the preview.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			MyToast.showToast(this, "无法打开相机");
			return;
		}
		if (hasSurface)
			startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before stopping so no frame arrives for a released camera.
			// camera is then nulled so surfaceCreated won't use it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(previewCallback);
		camera.startPreview();
	}

	// 解码一帧 (NV21)
	public void decodeFrame(byte[] data, int width, int height) {
		if (!scanning)
			return;
		// Uses the whole frame (left 0, top 0, full width and height) without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result;
		try {
			result = new QRCodeReader().decode(bitmap);
		} catch (ReaderException e) {
			// A ReaderException means this frame held no readable code; the next frame gets a
			// fresh try.
			return;
		}
		scanning = false;
		// Stops further frames before leaving the screen.
		if (camera != null)
			camera.setPreviewCallback(null);
		Intent intent = new Intent(this, MemberInformation_Activity.class);
		intent.putExtra("contactid", result.getText());
		startActivity(intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// Covers a surface that appears after onResume has already opened the camera.
		if (camera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
