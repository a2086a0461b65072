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
	/** Who opened the page from a link, and that app's version. */
	public String callFrom;
	public String hostVersionCode;
	/** The user (uin) an outside caller credits. */
	public String uin;
	/** The search before the one that led here. */
	public long searchPreId;
	/** The data of the recommendation that led here, as the server gave it. */
	public byte[] recommendData;
	/** The recommendation the download came from. */
	public byte[] recommendId;
	/** The app the statistics are of. */
	public long appId;
	/** The click the download was started by, where the list tells it. */
	public String traceId;

	/**
	 * Every field stays 0 or null; callers fill the public fields themselves.
	 */
	public StatInfo() {
	}

	/** The statistics of a page's app: its apk, the page, the slot it sits in, and the content and search it came from. */
	public StatInfo(long apkId, int sourceScene, String slotId, long contentId, long searchId) {
		this.apkId = apkId;
		this.sourceScene = sourceScene;
		this.slotId = slotId;
		this.contentId = contentId;
		this.searchId = searchId;
	}

	/**
	 * This constructor takes searchId before contentId, while the page constructor above takes
	 * them the other way round. Swapping two longs compiles without a warning.
	 */
	public StatInfo(long apkId, int sourceScene, long searchId, String extraData, long contentId) {
		this.apkId = apkId;
		this.sourceScene = sourceScene;
		this.searchId = searchId;
		this.extraData = extraData;
		this.contentId = contentId;
	}

	/**
	 * Chains to the five-argument constructor, then adds the slot. Fields neither constructor
	 * takes stay 0 or null.
	 */
	public StatInfo(long apkId, int sourceScene, long searchId, String extraData, long contentId, String slotId) {
		this(apkId, sourceScene, searchId, extraData, contentId);
		this.slotId = slotId;
	}

	/** The statistics of a search result's app: its apk, the page, the search (id and key) and the recommendation it came with. */
	public StatInfo(long apkId, int sourceScene, long searchId, String extraData, byte[] recommendData) {
		this.apkId = apkId;
		this.sourceScene = sourceScene;
		this.searchId = searchId;
		this.extraData = extraData;
		this.recommendData = recommendData;
	}

	/**
	 * Chains to the recommendation constructor, then adds the slot. contentId stays 0 here.
	 */
	public StatInfo(long apkId, int sourceScene, long searchId, String extraData, byte[] recommendData, String slotId) {
		this(apkId, sourceScene, searchId, extraData, recommendData);
		this.slotId = slotId;
	}
}
