package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Decodes the requested images (from a file, source 0, or from downloaded bytes, source 1) on a
 * thread of its own, fitted to the size asked and cropped or rounded as asked, and hands them on
 * the main thread to ImageLoadHandler, which caches them and calls their callbacks.
 */
public final class ImageRequestManager implements Runnable {

	private static ImageRequestManager instance;

	/**
	 * Guarded by its own monitor, which the worker also waits on.
	 */
	private final LinkedList<ImageRequest> pending = new LinkedList<ImageRequest>();
	/**
	 * Guarded by its own monitor. The worker fills it and refresh empties it.
	 */
	private final ArrayList<ImageLoadRequest> decoded = new ArrayList<ImageLoadRequest>();
	private final ImageLoadHandler handler = new ImageLoadHandler(this, (byte) 0);
	/**
	 * Started by the first enqueue and never more than one. It is a daemon thread, so it does not
	 * keep the process alive.
	 */
	private Thread worker;

	public static synchronized ImageRequestManager getInstance() {
		if (instance == null) {
			instance = new ImageRequestManager();
		}
		return instance;
	}

	/**
	 * Queues the request; a callback that discards earlier requests drops its requests not yet
	 * decoded.
	 */
	public void enqueue(ImageRequest request) {
		synchronized (pending) {
			// Callbacks are compared by identity. Only pending requests are dropped; one already
			// being decoded is still delivered.
			if (request.callback != null && request.callback.isDiscardPreImageRequest()) {
				for (Iterator<ImageRequest> it = pending.iterator(); it.hasNext();) {
					if (it.next().callback == request.callback) {
						it.remove();
					}
				}
			}
			pending.add(request);
			if (worker == null) {
				worker = new Thread(this, "ImageRequestManager");
				worker.setDaemon(true);
				worker.start();
			}
			// Wakes the worker waiting on pending.
			pending.notifyAll();
		}
	}

	/** Drops the screen's requests not yet decoded. */
	public void cancelViewRequests(int viewId) {
		synchronized (pending) {
			for (Iterator<ImageRequest> it = pending.iterator(); it.hasNext();) {
				// Requests are matched by requestId against viewId.
				if (it.next().requestId == viewId) {
					it.remove();
				}
			}
		}
	}

	public void cancelImage(int viewId) {
		cancelViewRequests(viewId);
	}

	/** On the main thread: hands the decoded images to the handler. */
	static void refresh(ImageRequestManager manager) {
		ArrayList<ImageLoadRequest> done;
		synchronized (manager.decoded) {
			// Copied and cleared under the lock so the worker can keep adding. One refresh may
			// deliver several images, and a later one may find none.
			done = new ArrayList<ImageLoadRequest>(manager.decoded);
			manager.decoded.clear();
		}
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = done;
		// Called directly, not through the message queue; the message only carries the list.
		manager.handler.onMessage(msg);
	}

	@Override
	public void run() {
		while (true) {
			ImageRequest request;
			synchronized (pending) {
				while (pending.isEmpty()) {
					try {
						pending.wait();
					} catch (InterruptedException e) {
						// An interrupt while waiting ends the worker.
						return;
					}
				}
				request = pending.removeFirst();
			}
			ImageLoadRequest result = new ImageLoadRequest(this, (byte) 0);
			result.callback = request.callback;
			result.index = request.requestId;
			result.id = request.key;
			result.type = request.sizeMode;
			try {
				// The OutOfMemoryError is caught so that one large image does not end the thread;
				// that request is only dropped.
				result.bitmap = decode(request);
			} catch (OutOfMemoryError e) {
				Logger.error("ImageRequestManager", "decode " + request.key + ": out of memory");
			}
			if (result.bitmap == null) {
				// A failed decode calls no callback.
				continue;
			}
			synchronized (decoded) {
				decoded.add(result);
			}
			// One post to the main thread per decoded image.
			ActivityNavigator.getInstance().post(new RefreshRunnable(this, (byte) 0));
		}
	}

	private static Bitmap decode(ImageRequest request) {
		Bitmap bitmap = 0 == request.source ? BitmapFactory.decodeFile(request.path)
				: request.data == null ? null : BitmapFactory.decodeByteArray(request.data, 0, request.data.length);
		// When width or height is not positive, the bitmap is returned as decoded, unscaled.
		if (bitmap == null || request.width <= 0 || request.height <= 0) {
			return bitmap;
		}
		if (request.cropped) {
			// For a 400x200 bitmap asked as 100x100: scale = max(0.25, 0.5) = 0.5. The centred
			// 200x200 part at x 100 is cut out and then scaled to 100x100.
			float scale = Math.max((float) request.width / bitmap.getWidth(), (float) request.height / bitmap.getHeight());
			int w = Math.min(bitmap.getWidth(), Math.round(request.width / scale));
			int h = Math.min(bitmap.getHeight(), Math.round(request.height / scale));
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, request.width, request.height, true);
		if (!request.roundCorners) {
			return scaled;
		}
		Bitmap round = Bitmap.createBitmap(request.width, request.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// One eighth of the shorter side; 96x64 gives a radius of 8.
		float radius = Math.min(request.width, request.height) / 8f;
		canvas.drawRoundRect(new RectF(0, 0, request.width, request.height), radius, radius, paint);
		// SRC_IN keeps the bitmap only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(scaled, 0, 0, paint);
		return round;
	}
}
