package com.tencent.assistant.model;

import java.io.Serializable;

/** Where an app was seen or fetched from, for the statistics of a download or page. */
public class StatInfo implements Serializable {
	public long apkId;
	public int sourceScene;
	public long searchId;
	public String extraData;
	public long contentId;
	public String slotId;
	/** The app's extra bytes from the server, and the list slot and source the download came from. */
	public byte[] extraBytes;
	public long sourceSlot;
	public long sourceId;
	/** The channel a page says the download came through. */
	public String via;
	/** The recommendation the download came from. */
	public byte[] recommendId;
	/** The app the statistics are of. */
	public long appId;

	public StatInfo() {
	}

	public StatInfo(long apkId, int sourceScene, long searchId, String extraData, long contentId) {
		this.apkId = apkId;
		this.sourceScene = sourceScene;
		this.searchId = searchId;
		this.extraData = extraData;
		this.contentId = contentId;
	}

	public StatInfo(long apkId, int sourceScene, long searchId, String extraData, long contentId, String slotId) {
		this(apkId, sourceScene, searchId, extraData, contentId);
		this.slotId = slotId;
	}
}
