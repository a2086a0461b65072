package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

import android.content.Context;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.PushPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The push subscription of the app: keeps one long-poll PushPullThread on the app's channel while
 * connected, shows each message that arrives as a notification and hands it to the listeners
 * (the push records of the screens).
 */
public final class PushService implements PushConnection, PushConnectionListener {

	static final String[] CHANNELS = { "all" };

	private static PushService instance;

	private final ArrayList<PushMessageListener> listeners = new ArrayList<PushMessageListener>();
	private PushPullThread thread;

	/**
	 * The context is not kept. PushRecordManager is always the first listener, and addListener
	 * never adds it twice.
	 */
	private PushService(Context context) {
		PushPrefs.init();
		listeners.add(PushRecordManager.getInstance());
	}

	public static synchronized PushService getInstance(Context context) {
		if (instance == null) {
			instance = new PushService(context);
		}
		return instance;
	}

	/** The id of this phone at the push server, made once. */
	@Override
	public String getPushId() {
		String id = PushPrefs.getPushServiceId();
		// An empty stored id counts as missing and is replaced, then saved.
		if (id == null || id.length() == 0) {
			id = UUID.randomUUID().toString();
			PushPrefs.setPushServiceId(id);
		}
		return id;
	}

	public synchronized void addListener(PushMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Starts the long poll unless it runs, with the push settings read afresh. */
	public synchronized void startConnection() {
		// A cancelled thread that is still alive does not count as running, so a new one starts.
		if (thread != null && thread.isAlive() && !thread.isCancelled()) {
			return;
		}
		// Read again so that a changed push setting takes effect on restart.
		PushPrefs.init();
		thread = new PushPullThread(CHANNELS, this);
		thread.setListener(this);
		thread.start();
	}

	public synchronized void stopConnection() {
		if (thread != null) {
			thread.setCancelled(true);
			thread.interrupt();
			// Dropping the reference lets the next startConnection create a fresh thread.
			thread = null;
		}
	}

	/** Whether the poll goes on while the app is in the background: on Wi-Fi, or when allowed on mobile data. */
	public boolean shouldKeepAlive() {
		return 3 == ConnectionChangedReceiver.networkType || PushPrefs.isPushForGprsEnabled();
	}

	@Override
	public void onStateChanged(int state) {
		Logger.debug("PushService", "push connection state " + state);
	}

	@Override
	public void onMessage(PushRecord record) {
		int notifyId = PushRecordStore.getInstance().queryRecord(0, record.getCreateTime(), record.getType());
		// The notification is shown before any listener runs, so it appears even if a listener
		// throws.
		NotificationUtil.showPushNotification(record.getType(), null, notifyId, record, null);
		ArrayList<PushMessageListener> copy;
		// The list is copied under the lock and the listeners are called outside it. A listener
		// can then call addListener without breaking the loop.
		synchronized (this) {
			copy = new ArrayList<PushMessageListener>(listeners);
		}
		for (PushMessageListener listener : copy) {
			listener.onMessage(record);
		}
	}
}
