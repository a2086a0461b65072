package com.tencent.assistant.page;

/**
 * The page a screen shows, for its statistics: the page id, whether it is counted, and whether it
 * is in front (between resume and pause).
 */
public class PageConfig {
	private int pageId;
	private boolean enabled;
	private boolean resumed;

	public PageConfig(int pageId) {
		this.pageId = pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void resume() {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}

	public void destroy() {
		resumed = false;
		enabled = false;
	}
}
