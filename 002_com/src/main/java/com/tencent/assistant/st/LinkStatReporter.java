package com.tencent.assistant.st;

import java.util.HashMap;
import java.util.Map;

/** Records a page opened from a link (page 2008 from page 2000), with where the link came from. */
public class LinkStatReporter {
	private static final LinkStatReporter instance = new LinkStatReporter();

	public static LinkStatReporter getInstance() {
		return instance;
	}

	/**
	 * Each argument goes under its own tma_st_ key. A null argument is kept as a null value, which
	 * HashMap allows.
	 */
	public void reportLinkOpen(String via, String uin, String callFrom, String appType, String linkInfo) {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("tma_st_via", via);
		extra.put("tma_st_uin", uin);
		extra.put("tma_st_cfr", callFrom);
		extra.put("tma_st_apptype", appType);
		extra.put("tma_st_extradata", linkInfo);
		StatReporter.getInstance().report(2008, 2000, "-1", 100, (byte) 1, extra);
	}
}
