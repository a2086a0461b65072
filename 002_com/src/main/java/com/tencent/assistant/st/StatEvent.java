package com.tencent.assistant.st;

/** One statistics record: page, previous page, slot, action and extra data. */
public class StatEvent {
	public int pageId;
	public int prePageId;
	public String slot;
	public int action;
	public Object extra;
	public long value;
	public Object extraData;
	/** The key of the list the event's data belongs to. */
	public String extraKey;
	public boolean reportNow;
	/** The push the event came from, and the recommendation. */
	public long pushId;
	/** When the event happened, when the caller gives it. */
	public long time;
	public byte[] recommendId;
	/** The search the event belongs to (the search id, and the result's after "|"). */
	public String searchId;

	/**
	 * Only these five fields are set here; the others keep 0, false or null until a caller fills
	 * them.
	 */
	public StatEvent(int pageId, int prePageId, String slot, int action, Object extra) {
		this.pageId = pageId;
		this.prePageId = prePageId;
		this.slot = slot;
		this.action = action;
		this.extra = extra;
	}

	/**
	 * Leaves out every other field, so two events that differ only in those log the same text.
	 */
	public String toString() {
		return pageId + "|" + prePageId + "|" + slot + "|" + action + "|" + extra;
	}
}
