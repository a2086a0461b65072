package com.drarivik.export_jar.media;

import android.content.Context;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.framework.file.BaseQueue;
import com.drarivik.export_jar.manager.SmsEventDispatcher;
import com.drarivik.export_jar.media.bean.ImageInfo;
import com.drarivik.export_jar.media.bean.MediaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that spreads thumbnail requests over workerCount workers and remembers, by id, which
 * ones already finished so they are not queued again.
 */
public final class ThumbnailFactory {
	private static ThumbnailFactory instance = null;
	/**
	 * Read only by the constructor, so changing it after the first getInstance call has no effect;
	 * it must be at least 1 because pickWorker reads workers.get(0).
	 */
	public static int workerCount = 1;
	/** Set by the album listing: 1 when the albums hold 1000 images or more, else 2. */
	public static int loadLevel = 2;
	private HashMap<Long, Boolean> requested = new HashMap<Long, Boolean>();
	Context context = null;
	private ArrayList<ThumbnailWorker2> workers = new ArrayList<ThumbnailWorker2>();

	private ThumbnailFactory() {
		for (int i = 0; i < workerCount; i++) {
			ThumbnailWorker2 k = new ThumbnailWorker2(this);
			k.threadId = i;
			workers.add(k);
		}
	}

	public static synchronized ThumbnailFactory getInstance() {
		if (instance == null) {
			instance = new ThumbnailFactory();
		}
		return instance;
	}

	/**
	 * Returns the first worker with an empty queue, else the one with the smallest queue; on a tie
	 * the lower index wins, e.g. sizes 3,2,2 pick index 1.
	 */
	private ThumbnailWorker2 pickWorker() {
		int toSet = 0;
		int count = workers.get(0).getQueueSize();
		for (int i = 0; i < workers.size(); i++) {
			int size = workers.get(i).getQueueSize();
			if (size <= 0)
				return workers.get(i);
			if (size < count) {
				count = size;
				toSet = i;
			}
		}
		return workers.get(toSet);
	}

	private void clearAllQueues() {
		for (ThumbnailWorker2 worker : workers) {
			if (worker != null) {
				worker.clearQueue();
			}
		}
	}

	public final void markRequested(long id) {
		synchronized (requested) {
			requested.put(id, true);
			Logger.info("CThumbnailFactoryNew", "put  id:" + id);
		}
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Items already in requested are skipped; items that already carry a thumbnail path are
	 * dispatched straight away and never queued; only the rest go to a worker.
	 */
	public final <T extends BaseQueue> void insert(Vector<BaseQueue> objs, boolean queueJump) {
		if ((objs) == null || (objs.size() == 0))
			return;
		for (BaseQueue item : objs) {
			if (item == null)
				continue;
			if (item instanceof MediaInfo) {
				MediaInfo info = (MediaInfo) item;
				Logger.info("CThumbnailFactoryNew", "ThumbnaiFactory Insert..... id:" + info.getId());
				synchronized (requested) {
					if (!requested.containsKey(info.getId())) {
						String thumbPath = info.getThumb_path();
						if (thumbPath != null && thumbPath.length() > 0) {
							try {
								JSONObject json = new JSONObject();
								JSONArray jsonArray = new JSONArray();
								jsonArray.put(info.ToJson());
								json.put("image_info_list", jsonArray);
								if (item instanceof ImageInfo) {
									SmsEventDispatcher.dispatch(json);
									Logger.info("CThumbnailFactoryNew", "CThumbnailFactoryNew insert() has in info id = " + info.getId());
								}
							} catch (Exception e) {
							}
							// Skips the worker, because the thumbnail path is already set.
							continue;
						}
						// Bounds the map: above 2000 entries every pending queue and the map are
						// dropped together, so ids dropped from the map can be queued again.
						if (requested.size() > 2000) {
							clearAllQueues();
							requested.clear();
						}
					} else {
						continue;
					}
				}
				// Picked outside the requested lock, so two callers may choose the same worker at
				// once.
				ThumbnailWorker2 thread = pickWorker();
				if (thread != null) {
					thread.requestThumbnail(info, queueJump);
					Logger.info("CThumbnailFactoryNew", "CThumbnailFactoryNew insert() request info id = " + info.getId() + " threadId = " + thread.threadId);
				} else {
					Logger.info("CThumbnailFactoryNew", "CThumbnailFactoryNew insert() thread == null");
				}
			}
		}
	}

	public final void stopAll() {
		for (ThumbnailWorker2 worker : workers) {
			if (worker != null) {
				worker.stop();
				worker.clearQueue();
			}
		}
	}

	public final void clearRequested() {
		synchronized (requested) {
			requested.clear();
			Logger.info("CThumbnailFactoryNew", "clear upgent map__________________KKKKKKK!");
		}
	}
}
