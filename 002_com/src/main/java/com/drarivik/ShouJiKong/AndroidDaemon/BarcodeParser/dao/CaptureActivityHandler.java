package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import android.os.Handler;
import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera.CameraManager;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.CaptureActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.ViewfinderCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.HashMap;
import java.util.Vector;

/**
 * The scan screen's handler: feeds preview frames to the decode thread until a code is read, then
 * connects to the PC the code names (ConnectThread) and hands each outcome back to the screen.
 * The PC's code reads "ip|port|name|version"; version 1 is a PC that checks and pushes the jar.
 */
public final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	/**
	 * Cleared once a code is read or on quit. While it is false, a failed frame does not request
	 * another.
	 */
	private boolean scanning;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderCallback(activity.getViewfinder()));
		decodeThread.start();
		scanning = true;
		// The preview must run first, because requestPreviewFrame does nothing while not
		// previewing.
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		activity.drawViewfinder();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			// decode_succeeded carries either the decoder's Result or, when the screen sends it
			// back, the phone's details map with the code in the message data.
			if (message.obj instanceof Result) {
				// a frame was decoded: the screen adds the phone's details and sends it back here
				scanning = false;
				activity.handleResult((Result) message.obj);
			} else {
				String code = message.getData().getString("BarCodeString");
				// The code splits into ip, port, name and version. split takes a regex, so the bar
				// is escaped.
				new ConnectThread(code.split("\\|"), (HashMap<String, String>) message.obj, this).start();
			}
		} else if (message.what == R.id.decode_failed) {
			if (scanning) {
				// One new frame is requested per failed one, and only while scanning.
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			}
		} else if (message.what == R.id.action_success_connect) {
			activity.handleAction(message.what);
		} else if (message.what == R.id.action_connect_pc_error) {
			// the PC named by the code did not answer: the screen tells so and scans again after it
			activity.handleAction(R.id.action_no_connect_wifi);
		} else if (message.what == R.id.jar_download_failed) {
			// A failed jar download is shown to the user as no PC connection.
			activity.handleAction(R.id.action_no_connect_pc);
		}
	}

	/** Stops the preview and the decode thread; no late frame reaches the screen. */
	public void quit() {
		// Cleared first so that a decode_failed arriving meanwhile requests no frame.
		scanning = false;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most 500 ms for the decode thread to end.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// the thread ends on its own
		}
		// Drops outcomes the decode thread queued before it stopped.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
