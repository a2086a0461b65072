/*
 * Process-wide holder of the id of the last pushed message, created lazily with double-checked
 * locking. Callers record the id with setLastPushId and test new ids against it before pushing.
 */
package com.drarivik.export_jar.sms;

import com.drarivik.export_jar.common.log.Logger;

public class SmsPushIdManager {

	public static SmsPushIdManager instance = null;

	private long lastPushId = 0;

	private SmsPushIdManager() {
	}

	public static SmsPushIdManager getInstance() {
		if (instance == null) {
			synchronized (SmsPushIdManager.class) {
				if (instance == null)
					instance = new SmsPushIdManager();
			}
		}
		return instance;
	}

	public final void setLastPushId(long id) {
		lastPushId = id;
	}

	/**
	 * True only for a strictly larger id: with lastPushId 10, id 10 gives false and 11 gives true.
	 * checkType only changes the log label.
	 */
	public boolean checkNeedPush(int checkType, long id) {
		Logger.log("tag_sms", "SmsDbPUshIdManager checkNeedPush() msgId = " + id
				+ " lastId = " + lastPushId + " type = "
				+ (checkType == 1 ? "intent" : "db"));
		if (id > lastPushId) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 when equal, -1 when the argument is larger and 1 when it is smaller, the reverse
	 * sign of Long.compare.
	 */
	public int compareWithLastId(long threadId) {
		if (threadId == lastPushId) {
			return 0;
		}
		return threadId > lastPushId ? -1 : 1;
	}

}
