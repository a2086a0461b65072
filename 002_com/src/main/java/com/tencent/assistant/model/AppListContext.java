package com.tencent.assistant.model;

import java.util.ArrayList;

/** The apps a list loaded so far, with where the list came from for the statistics. */
public class AppListContext {
	/**
	 * Made once and never swapped: setAppList clears and refills it, so anyone holding
	 * getAppList() sees the new rows.
	 */
	private final ArrayList<SimpleAppModel> apps;
	private long statContext;
	private String statPath = "";
	private long statExtra;
	private long offset;
	private String sourceKey = "";
	private long cursor;
	private final ArrayList cards = new ArrayList();
	private final ArrayList colorCards = new ArrayList();
	private byte[] recommendData;

	public AppListContext() {
		this(new ArrayList<SimpleAppModel>());
	}

	/**
	 * The list passed in is used as it is, so changes to either show in the other.
	 */
	public AppListContext(ArrayList<SimpleAppModel> apps) {
		this.apps = apps;
	}

	public ArrayList<SimpleAppModel> getAppList() {
		return apps;
	}

	/** The list's source (its category or topic id). */
	public void setStatInfo(long statContext, String statPath, long statExtra) {
		this.statContext = statContext;
		// A null path is stored as empty.
		this.statPath = statPath == null ? "" : statPath;
		this.statExtra = statExtra;
	}

	public long getStatContext() {
		return statContext;
	}

	public String getStatPath() {
		return statPath;
	}

	public long getStatExtra() {
		return statExtra;
	}

	/** The list's apps become these. */
	public void setAppList(ArrayList<SimpleAppModel> list) {
		apps.clear();
		// A null list leaves the apps empty.
		if (list != null) {
			apps.addAll(list);
		}
	}

	/** Where in the whole list these apps start. */
	public void setOffset(long offset) {
		this.offset = offset;
	}

	/** What the list is of (its source and keyword), for the statistics. */
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	/** The server's cursor after these apps. */
	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	/** The list's cards (model.CardItem), as the card lists show them. */
	public ArrayList getCardItems() {
		return cards;
	}

	/** The colour cards (ColorCardItem) shown above the list. */
	public ArrayList getColorCards() {
		return colorCards;
	}

	/** The search the rows came from (its key), and the recommendation data the server sent with it. */
	public String getSearchKey() {
		// Returns what setSourceKey set.
		return sourceKey;
	}

	public byte[] getRecommendData() {
		return recommendData;
	}
}
