package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera for the QR scan: opens it into the preview surface, hands preview frames to the
 * decoder's handler, and gives the square of the screen the viewfinder frames (the part decoded).
 */
public final class CameraManager {

	/**
	 * Set once by init; get and getInstance both return it and give null before init.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first context is kept. Later calls do nothing, even with another context.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// This turns only the on-screen preview for a portrait screen. Frames passed to the
			// preview callback keep the sensor's orientation.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The callback is cleared before stopping so that no frame is delivered after the
			// preview ends.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to the handler as message what, the frame's size in arg1/arg2. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// This is a one-shot callback, so each call delivers at most one frame. The decoder
			// must ask again for the next one.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					Camera.Size size = cam.getParameters().getPreviewSize();
					if (handler != null) {
						handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
					}
				}
			});
		}
	}

	/** The centred square, 5/8 of the screen's width, in screen coordinates. */
	public Rect getFramingRect() {
		// Computed once and cached, so later changes of screen size are not seen.
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Point screen = new Point(dm.widthPixels, dm.heightPixels);
			// For a 1080x1920 screen: side 675, left 202, top 622.
			int side = screen.x * 5 / 8;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The framed part of a (rotated) preview frame, or null when the frame is smaller than it. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Rect frame = getFramingRect();
		// This maps screen coordinates onto the frame. For example, left 202 on a 1080-wide screen
		// becomes 202*1280/1080 = 239 in a 1280-wide frame.
		int left = frame.left * width / dm.widthPixels;
		int top = frame.top * height / dm.heightPixels;
		int side = frame.width() * width / dm.widthPixels;
		// Returning null here keeps the constructor from throwing on a crop past the frame's edge.
		if (left + side > width || top + side > height) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side);
	}
}
